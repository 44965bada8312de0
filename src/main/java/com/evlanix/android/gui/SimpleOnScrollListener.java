package com.evlanix.android.gui;

import android.widget.AbsListView;

/**
 * AbsListView.OnScrollListener with empty methods; override only what is needed.
 */
public class SimpleOnScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
