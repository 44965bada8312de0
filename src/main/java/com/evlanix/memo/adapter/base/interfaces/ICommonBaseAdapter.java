package com.evlanix.memo.adapter.base.interfaces;

import android.view.View;

/**
 * Adapters implementing this build the view for each item themselves in onCreateCustomItemView.
 */
public interface ICommonBaseAdapter {
    /***
     * get custom item view of the adapter
     */
    View onCreateCustomItemView();
}
