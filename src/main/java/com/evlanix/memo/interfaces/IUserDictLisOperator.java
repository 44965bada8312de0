/*
 * Contract for a user dictionary word list with a compact or detailed display, and a selection
 * mode that supports select-all and returns the chosen words. A single OnSelectionChangedListener
 * is told when the selection, the count or the select-all state changes.
 */
package com.evlanix.memo.interfaces;

import com.evlanix.memo.modal.beans.words.UserDictWord;

import java.util.List;

public interface IUserDictLisOperator {
    /**
     * 是否显示单词详情（简洁模式)
     */
    boolean isShowDesc();

    /**
     * 是否处于选中状态
     */
    boolean isSelectionMode();


    /**
     * 是否处于全选状态
     */
    boolean isSelectedAll();


    /**
     * 设置全选状态
     */
    void setSelectAll(boolean isSelectedAll);


    /**
     * 设置SELECTION模式
     */
    void setSelectingMode(boolean isSelecting);


    /**
     * 获取已选中单词列表
     */
    List<UserDictWord> getSelectedUserDictWords();

    /**
     * 设置单词详情显示
     */
    void setShowDesc(boolean showDesc);

    void setOnSelectionChangedListener(OnSelectionChangedListener l);

    public static interface OnSelectionChangedListener {
        void onSelectionChanged(/*表示：selected改变、数量改变、或者全选到反选转换*/);
    }
}
