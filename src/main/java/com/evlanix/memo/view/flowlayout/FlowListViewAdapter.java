/*
 * The data side of FlowListView: it holds the list, creates a view for each position, and relays
 * notifyDataSetChanged to the bound view through a DataSetObservable, which then rebuilds every
 * child.
 */
package com.evlanix.memo.view.flowlayout;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.List;

/**
 * {@link FlowListView}的数据适配器：每个位置由getView创建一个子View。
 * 数据变动后调用notifyDataSetChanged()，绑定的FlowListView会重建全部子View。
 */
public abstract class FlowListViewAdapter<T> {

    protected List<T> mDatas;

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public FlowListViewAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so the view builds no children.
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowListView parent, int position);

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     * Package-private so that only FlowListView binds itself. DataSetObservable throws if the same
     * observer is registered twice, which is why the view unregisters from the old adapter first.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
