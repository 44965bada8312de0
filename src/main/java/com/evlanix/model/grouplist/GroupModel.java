package com.evlanix.model.grouplist;

/**
 * Description: 分组数据模型。
 * 提供大小判断，使其可以接受升序降序排列
 */
public interface GroupModel {
    /**
     * Returns negative, zero or positive, as Comparable does, so groups can be sorted.
     */
    int compareTo(GroupModel another);

}
