/*
 * An item that reports the group it belongs to through getGroup.
 */
package com.evlanix.model.grouplist;

/**
 * Description: 分组项目
 */
public interface GroupItemModel {
    GroupModel  getGroup();
}
