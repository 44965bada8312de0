/*
 * Shows a paged short-video list with two items per row. The inherited page loader holds the flat
 * list of loaded items. getCount halves the parent's count, rounding up, and getView fills each
 * row view with the items at indexes 2*position and 2*position+1.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.adapter.loader.ShortVideoPageLoader;
import com.evlanix.memo.view.video.ViewVideoInfoPair;
import com.evlanix.memo.view.video.ViewVideoInfoPair_;

public class ShortVideoPageDoubleColumnList extends ShortVideoPageList {
    public ShortVideoPageDoubleColumnList(Context c) {
        super(c);
    }

    public Object getItem(int position) {
        return super.getItem(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewVideoInfoPair vitem;
        // A recycled row is reused only when it is already a ViewVideoInfoPair; otherwise a new
        // one is built from the inherited context.
        if (convertView != null
                && convertView instanceof ViewVideoInfoPair) {
            vitem = (ViewVideoInfoPair) convertView;
        } else {
            vitem = ViewVideoInfoPair_
                    .build(mContext);
        }

        // each row shows two consecutive loaded items
        vitem.setMemeVideoInfos(
                ((ShortVideoPageLoader) mPageLoader).getLoadedItem(position * 2),
                ((ShortVideoPageLoader) mPageLoader).getLoadedItem(position * 2 + 1));

        return vitem;
    }

    @Override
    public int getCount() {
        // Rounding up gives an odd count a last row. For example, 5 items give (5+1)/2 = 3 rows,
        // and the last row asks the loader for indexes 4 and 5.
        return (super.getCount() + 1) / 2;
    }
}
