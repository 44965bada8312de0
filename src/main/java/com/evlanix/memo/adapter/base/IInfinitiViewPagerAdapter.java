/*
 * Contract for pager adapters: build the view for a position's data and report the real item
 * count.
 */
package com.evlanix.memo.adapter.base;

import android.content.Context;
import android.view.View;

public interface IInfinitiViewPagerAdapter<T> {
    public View     onCreateView(Context context, int position, T data);
    public int      getActualCount();
}
