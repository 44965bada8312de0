/*
 * Lets a ViewPager keep paging forward through a list: with more than one item the page count is
 * Integer.MAX_VALUE and each page shows the item at its position modulo the list size. Page views
 * come from the subclass's onCreateView, are added to the container on instantiate and removed on
 * destroy, and each view is its own page key.
 */
package com.evlanix.memo.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 可以一直向后翻页的PagerAdapter：多于一项时页数极大，第position页显示第
 * position % 实际数量 项数据。notifyDataSetChanged()会重建全部页面。
 */
public abstract class InfinitiViewPagerAdapter<T> extends PagerAdapter implements IInfinitiViewPagerAdapter<T> {

    protected final Context mContext;
    protected final List<T> mDatas;

    public InfinitiViewPagerAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getActualCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getCount() {
        int count = getActualCount();
        // One item reports a single page, so it doesn't loop; a null or empty list reports zero
        // pages.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. with 3 items, position 7 shows item 1.
        int index = position % getActualCount();
        View view = onCreateView(mContext, index, mDatas.get(index));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so edits to
        // mDatas appear.
        return POSITION_NONE;
    }
}
