/*
 * Supplies a ViewPager with one page per Uri in a list. The page count comes from the list, and
 * each page object is the page View itself, so removing and matching a page need no lookup.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以图片Uri列表为数据的PagerAdapter，子类在instantiateItem里创建并加入页面View。
 */
public class BasePagerAdapter extends PagerAdapter {

    protected final List<Uri> mResources;
    protected final Context mContext;

    public BasePagerAdapter(Context context, List<Uri> resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
