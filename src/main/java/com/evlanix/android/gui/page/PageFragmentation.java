package com.evlanix.android.gui.page;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.app.Application;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the pages shown by PageActivity (and of pages loaded as children of another page).
 * onCreateView delegates to onCreatePageView; onResumePage runs each time the page becomes visible
 * (after onResume, on show, after the page above is popped), so the views are bound by then.
 * onAddedToStack/onRemoveFromStack follow the page's own onCreate/onDestroy, once each.
 */
public class PageFragmentation extends SupportFragment implements ActivityPage {

    private boolean mFirstVisibility = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAddedToStack();
    }

    @Override
    public void onDestroy() {
        onRemoveFromStack();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreatePageView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        boolean first = mFirstVisibility;
        mFirstVisibility = false;
        onResumePage(first);
    }

    /**
     * firstVisibility is true only the first time the page becomes visible.
     */
    @Override
    public void onResumePage(boolean firstVisibility) {
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
    }

    @Override
    public void onSetuptActionBar(ActionBar actionBar) {
        // pages draw their own action bar; the system one stays hidden
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return onGoPreviousPage();
    }

    @Override
    public boolean onGoPreviousPage() {
        return false;
    }

    @Override
    public void onAddedToStack() {
    }

    @Override
    public void onRemoveFromStack() {
    }

    @Override
    public SupportFragment getSupportFragment() {
        return this;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    /**
     * Pages of this generation are support fragments: there is no platform Fragment behind them.
     */
    @Override
    public Fragment getRootFragment() {
        return null;
    }

    /**
     * The hosting activity, or the current one while the page is not attached.
     */
    public Activity getSafeActivity() {
        Activity activity = getActivity();
        return activity != null ? activity : Application.getCurrentActivity();
    }
}
