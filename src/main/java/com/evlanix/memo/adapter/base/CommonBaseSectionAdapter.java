/*
 * Turns a flat item list into a sectioned list for BaseSectionQuickAdapter. Each item is grouped
 * under the key that the subclass's getHeaderObjByData returns, each group starts with a header
 * wrapper, and groups keep the order in which their keys first appear. The constructor passes null
 * to the base class and then installs the built list with setNewData. Positions in that list count
 * headers too: getDataRealPosition maps a slot back to an item index, and isHeaderPosition tests a
 * slot.
 */
package com.evlanix.memo.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonBaseSectionAdapter<T> extends BaseSectionQuickAdapter<ICommonBaseSectionAdapter.SectionWrapper<T>, BaseViewHolder> implements ICommonBaseAdapter, ICommonBaseSectionAdapter<T> {

    protected Context context;

    public CommonBaseSectionAdapter(Context context, int layoutRedId, int sectionHeadResId, @Nullable List<T> data) {
        super(layoutRedId, sectionHeadResId, null);
        this.context = context;
        setNewData(createSectionList(data));
    }


    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // A layout id of zero or less means the subclass supplies the view from
        // onCreateCustomItemView instead of a layout resource being inflated.
        return layoutResId > 0 ? super.getItemView(layoutResId, parent) : onCreateCustomItemView();
    }

    @Override
    public Map<Object, List<SectionWrapper<T>>> createSectionMap(List<T> originalDatas) {
        // LinkedHashMap keeps groups in first-seen key order. Keys are matched with equals and
        // hashCode, so equal keys share one header even when the items are not adjacent.
        Map<Object, List<SectionWrapper<T>>> wrappersMap = new LinkedHashMap<>();
        if (originalDatas != null) {
            for (T data : originalDatas) {
                Object key = getHeaderObjByData(data);
                // A null key throws and aborts building the whole list, including from the
                // constructor.
                if (key == null)
                    throw new RuntimeException("Unique key should not be null!");
                List<SectionWrapper<T>> group = wrappersMap.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    // The header wrapper carries no data. Its title is String.valueOf(key), and
                    // its headerObj is the key itself.
                    SectionWrapper<T> header = new SectionWrapper<>(null);
                    header.header = String.valueOf(key);
                    header.isHeader = true;
                    header.headerObj = key;
                    group.add(header);
                    wrappersMap.put(key, group);
                }
                SectionWrapper<T> dataWrapper = new SectionWrapper<>(data);
                dataWrapper.isHeader = false;
                // A data wrapper's headerObj points at its group's header wrapper, not at the raw
                // key.
                dataWrapper.headerObj = group.get(0);
                group.add(dataWrapper);
            }
        }
        return wrappersMap;
    }

    @Override
    public List<SectionWrapper<T>> createSectionList(List<T> originalDatas) {
        List<SectionWrapper<T>> result = new ArrayList<>();
        Map<Object, List<SectionWrapper<T>>> map = createSectionMap(originalDatas);
        for (List<? extends SectionWrapper<T>> list : map.values()) {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public int getDataRealPosition(int pos) {
        int count = getData().size();
        int realPos = 0;
        // Counts the non-header slots before pos. With [H, a, b, H, c], pos 4 gives 2, which is
        // c's item index. A header slot maps to the index of the item after it, and a pos past the
        // end is capped at the list size.
        for (int i = 0; i < count && i < pos; i++) {
            SectionWrapper<T> t = getData().get(i);
            if (!t.isHeader)
                realPos++;
        }
        return realPos;
    }

    @Override
    public boolean isHeaderPosition(int pos) {
        // An out-of-range position returns false instead of indexing the list.
        return pos < 0 || pos >= this.getItemCount() ? false : getData().get(pos).isHeader;
    }
}
