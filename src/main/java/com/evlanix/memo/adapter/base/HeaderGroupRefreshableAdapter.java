/*
 * A refreshable list adapter that shows the page loader's items grouped under header rows. After
 * each load, rebuildDataSets copies every loaded item into a new InnerHeaderGroupAdapter, and
 * every count, item and view call is passed on to it. The inner adapter sends header views, normal
 * views and comparisons back to this class's abstract methods. Until the first load, it falls back
 * to empty defaults.
 */
package com.evlanix.memo.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.android.gui.task.PageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderGroupRefreshableAdapter<T> extends RefreshableAdapter implements IHeaderGroupAdapter<T> {
    protected Context context;
    private InnerHeaderGroupAdapter  innerHeaderGroupAdapter;

    public HeaderGroupRefreshableAdapter(Context context, PageLoader pageLoader) {
        super(pageLoader);
        this.context = context;
    }

    @Override
    public void onLoaded(int onLoadResult) {
        // The rows are rebuilt before the base class handles the result, so they are already in
        // place when it runs.
        rebuildDataSets();
        super.onLoaded(onLoadResult);
    }

    private  void rebuildDataSets(){
        // Every item loaded so far is copied, not just the latest page, so each load rebuilds the
        // whole grouped list.
        int loadedCount=mPageLoader.getLoadedCount();
        List<T>  dataSets=new ArrayList<>();
        for(int i=0;i<loadedCount;i++){
            // This is an unchecked cast: every loaded item must be a T.
            dataSets.add((T) mPageLoader.getLoadedItem(i));
        }
        innerHeaderGroupAdapter=new InnerHeaderGroupAdapter(context, dataSets);
    }

    @Override
    public int getCount() {
        // Before the first load there is no inner adapter, so the list is empty.
        return null==innerHeaderGroupAdapter?0:innerHeaderGroupAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        if(null==innerHeaderGroupAdapter){
            return null;
        }
        return innerHeaderGroupAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if(null==innerHeaderGroupAdapter){
            return 0;
        }
        return innerHeaderGroupAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if(null==innerHeaderGroupAdapter){
            return 0;
        }
        // HeaderGroupAdapter keeps BaseAdapter's defaults of type 0 and a single view type. Header
        // and normal rows therefore share one type, and the convertView passed in may be either
        // kind.
        return innerHeaderGroupAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if(null==innerHeaderGroupAdapter){
            // Reports one view type before loading, because a ListView requires at least one.
            return 1;
        }
        return innerHeaderGroupAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null==innerHeaderGroupAdapter){
            return null;
        }
        return innerHeaderGroupAdapter.getView(position, convertView, parent);
    }

    /**
     * Gives HeaderGroupAdapter its abstract methods by forwarding each to the enclosing adapter.
     */
    private class InnerHeaderGroupAdapter extends HeaderGroupAdapter<T> {
        public InnerHeaderGroupAdapter(Context context, List<T> datas) {
            super(context, datas);
        }

        @Override
        public View getHeaderView(T data, View convertView) {
            return HeaderGroupRefreshableAdapter.this.getHeaderView(data, convertView);
        }

        @Override
        public View getNormalView(T data, View convertView, ViewGroup parent) {
            return  HeaderGroupRefreshableAdapter.this.getNormalView(data, convertView, parent);
        }

        @Override
        public int compare(T o1, T o2) {
            return HeaderGroupRefreshableAdapter.this.compare(o1, o2);
        }
    }
}
