/*
 * A ListView adapter that sorts the given items with the subclass's compare and puts a header row
 * before each run of items that compare equal. The rows are built once, in the constructor, as a
 * flat list of wrappers. Ordinary items are wrapped in TWrapper and headers in THeaderWrapper.
 * getView checks the wrapper type to choose between getHeaderView and getNormalView, and both
 * receive the unwrapped item.
 */
package com.evlanix.memo.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract  class HeaderGroupAdapter<T> extends BaseAdapter implements IHeaderGroupAdapter<T> {

    Context  context;
    List<TWrapper>  datas = new ArrayList<>();

    public HeaderGroupAdapter(Context context, List<T> _datas) {
        this.context=context;
        buildupHeaderConnections(_datas);
    }

    private  void  buildupHeaderConnections(List<T> _datas){
        // Drops any rows built earlier, so building again never duplicates them.
        if(datas.size()>0){
            datas.clear();
        }
        if(null==_datas || _datas.size()<=0){
            return ;
        }

        // Sorts the caller's list in place. Equal items must sit next to each other, or the same
        // group would get a header at each separate run.
        Collections.sort(_datas, (lhs, rhs) -> compare(lhs, rhs));

        boolean needInsertSectionHeader=false ;
        T headeData=null;
        for(int i=0;i<_datas.size();i++){
            needInsertSectionHeader=true;
            // A header is skipped only when this item equals the previous one. For sorted keys A,
            // A, B the rows are header(A), A, A, header(B), B.
            if(null!=headeData && compare(headeData, _datas.get(i))==0){
                needInsertSectionHeader=false;
            }
            headeData=_datas.get(i);
            if(needInsertSectionHeader){
                // The header carries the first item of its group as its data.
                datas.add(new THeaderWrapper(headeData));
            }
            datas.add(new TWrapper(headeData));
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TWrapper data= (TWrapper) getItem(position);
        // This must be tested against the subclass, since every header is also a TWrapper.
        if(data instanceof  HeaderGroupAdapter.THeaderWrapper){
            return getHeaderView(data.getData(), convertView);
        }
        return getNormalView(data.getData(), convertView, parent);
    }

    private class TWrapper {
        T  data;
        public TWrapper (T _data){
            data=_data;
        }
        public T getData(){
            return data;
        }
    }

    private class THeaderWrapper extends TWrapper {
        public THeaderWrapper (T _data){
            super(_data);
        }
    }
}
