/*
 * A grouped item that also supplies its own text and a text-named group.
 */
package com.evlanix.model.grouplist;

/**
 * Description: 带文本的分组项目
 */
public interface TextGroupItemModel extends GroupItemModel {
    String getText();
    TextGroupModel getTextGroup();
}
