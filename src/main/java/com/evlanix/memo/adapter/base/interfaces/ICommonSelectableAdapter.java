package com.evlanix.memo.adapter.base.interfaces;

import java.util.List;

/**
 * Selection contract for list adapters. Each add and remove method takes a resetSelectAll runnable
 * from the caller, to be run after the selection changes.
 */
public interface ICommonSelectableAdapter<T> {
    //enter edit mode
    void enterSelectMode(boolean selectAll);

    void setupDataList(List<T> dataList);

    //exit edit mode
    void exitSelectMode();

    boolean isInSelectMode();

    //add items into selected list
    void addBatchSelected(List<T> data, Runnable resetSelectAll);

    //add item into selected list
    void addSelected(T addData, int pos, Runnable resetSelectAll);

    //remove items from selected list
    void removeBatchSelected(List<T> data, Runnable resetSelectAll);

    //remove item from selected list
    void removeSelected(T removeData, int pos, Runnable resetSelectAll);

    //quick check weather a item is selected
    boolean isSelected(T data);

    //get selected list of current data list
    List<T> getSelectedDataList();

    //quick check is all items in a list are selected
    boolean isAllSelected(List<T> checkList);

    /**
     * The changed listener is told about the selection after changes, and the interceptor is asked
     * before items are added, one at a time or in a batch.
     */
    void setOnSelectionChangedListener(OnSelectionChangedListener<T> listener);

    OnSelectionChangedListener<T> getOnSelectionChangedListener();

    OnSelectableInterceptor<T> getOnAddSelectInterceptor();

    void setOnAddSelectInterceptor(OnSelectableInterceptor<T> onAddSelectInterceptor);

    /**
     * 多选操作执行前的监听接口，用来对每个item的选择能力进行拦截
     */
    interface OnSelectableInterceptor<I> {
        /**
         * 单个item的点击回调，判断是否可以进行多选操作
         *
         * @return 是否挡住本次进行选择的操作 true:允许进行 false:实现此回调的业务对本次操作进行了拦击
         */
        public boolean onSelectable(I data);

        /**
         * item批量选择回调
         *
         * @return 返回可选择的数据列表，false:实现此回调的业务对本次操作进行了拦击
         */
        public List<I> onSelectable(List<I> data);
    }

    /***
     * called after selections changed
     */
    interface OnSelectionChangedListener<I> {
        public void onSelectionChanged(List<I> data);
    }
}
