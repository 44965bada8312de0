package com.evlanix.model.grouplist;

/**
 * Description: 分组描述对象，用于描述一个具体的分类规则
 */
public interface TextGroupModel extends GroupModel{
    /** 获取分组名 */
    String getText();
}
