/*
 * A sectioned BaseQuickAdapter that turns a plain list into header and item wrappers. Each item's
 * key comes from getHeaderObjByData. createSectionMap groups the items by key in order of first
 * appearance, and createSectionList flattens the groups into the rows the adapter shows.
 * getDataRealPosition and isHeaderPosition map adapter positions back to the plain list. A layout
 * id that is not positive switches to custom item views.
 */
package com.evlanix.memo.adapter.base.impls;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.adapter.base.interfaces.ICommonBaseAdapter;
import com.evlanix.memo.adapter.base.interfaces.ICommonBaseSectionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonBaseSectionAdapter<T>
        extends BaseSectionQuickAdapter<ICommonBaseSectionAdapter.SectionWrapper<T>, BaseViewHolder>
        implements ICommonBaseAdapter, ICommonBaseSectionAdapter<T> {
    protected Context context;

    public CommonBaseSectionAdapter(Context context,int layoutRedId, int sectionHeadResId, @Nullable List<T> data) {
        // The base constructor gets no data. The sections are built only after context is set, so
        // subclass callbacks can already use it.
        super( layoutRedId, sectionHeadResId, null);
        this.context = context;
        setNewData(createSectionList(data));
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return  layoutResId > 0?super.getItemView( layoutResId,parent):onCreateCustomItemView();
    }

    @Override
    public Map<Object, List<ICommonBaseSectionAdapter.SectionWrapper<T>>>
            createSectionMap(List<T> originalDatas) {

        // A LinkedHashMap keeps groups in the order their keys first appear, without sorting. For
        // keys A, B, A the rows are header A, item 1, item 3, header B, item 2.
        Map<Object, List<ICommonBaseSectionAdapter.SectionWrapper<T>>>
                wrappersMap = new LinkedHashMap<>();

        if(null==originalDatas){
            return wrappersMap;
        }

        Object uniqueKeyObj;
        List<ICommonBaseSectionAdapter.SectionWrapper<T>> groupList;

        ICommonBaseSectionAdapter.SectionWrapper<T> sectionWrapper;
        for(T data: originalDatas){
            uniqueKeyObj = getHeaderObjByData(data);

            if(null==uniqueKeyObj){
                // Every item must yield a non-null key, or the whole build fails.
                throw new RuntimeException("Unique key should not be null!");
            }

            groupList = wrappersMap.get(uniqueKeyObj);
            if(null==groupList){
                groupList = new ArrayList<>();

                sectionWrapper=new ICommonBaseSectionAdapter.SectionWrapper<>(null);
                // The header text is the key's String.valueOf form. The key itself stays in
                // headerObj.
                sectionWrapper.header=String.valueOf(uniqueKeyObj);
                sectionWrapper.isHeader=true;
                sectionWrapper.headerObj =uniqueKeyObj;
                groupList.add(sectionWrapper);
                wrappersMap.put(uniqueKeyObj, groupList);
            }

            sectionWrapper=new ICommonBaseSectionAdapter.SectionWrapper<>(data);
            sectionWrapper.isHeader=false;
            // An item's headerObj points to its group's header wrapper, while a header's headerObj
            // holds the raw key.
            sectionWrapper.headerObj = groupList.get(0);
            groupList.add(sectionWrapper);
        }
        return wrappersMap;
    }

    public void setNewSectionData(@Nullable List<T> originalDatas) {
        super.setNewData(createSectionList(originalDatas));
    }

    public void addSectionData(@Nullable List<T> originalDatas) {
        // Only the new items are grouped, so a key already on screen gets a second header row.
        super.addData(createSectionList(originalDatas));
    }

    @Override
    public List<ICommonBaseSectionAdapter.SectionWrapper<T>> createSectionList(List<T> originalDatas) {
        List<ICommonBaseSectionAdapter.SectionWrapper<T>> result=new ArrayList<>();
        Map<Object, List<ICommonBaseSectionAdapter.SectionWrapper<T>>>
                map=createSectionMap(originalDatas);
        for(List<? extends  ICommonBaseSectionAdapter.SectionWrapper<T>> list:map.values()){
            result.addAll(list);
        }
        return result;
    }

    @Override
    public int getDataRealPosition(int pos) {
        // Counts the non-header rows before pos. For rows [H, a, b, H, c] and pos 4, the result is
        // 2, so c is item 2 of the plain list.
        int count=getData().size(),realIndex=0;
        ICommonBaseSectionAdapter.SectionWrapper<T> sectionWrapper;
        for(int i=0;i<count && i<pos;i++){
            sectionWrapper = getData().get(i);
            if(!sectionWrapper.isHeader){
                ++realIndex;
            }
        }
        return realIndex;
    }

    @Override
    public boolean isHeaderPosition(int pos) {
        // Out-of-range positions count as non-headers rather than throwing.
        if (pos < 0 || pos >= getData().size()) {
            return false;
        }
        ICommonBaseSectionAdapter.SectionWrapper<T> sectionWrapper;
        sectionWrapper=getData().get(pos);
        return sectionWrapper.isHeader;
    }

}
