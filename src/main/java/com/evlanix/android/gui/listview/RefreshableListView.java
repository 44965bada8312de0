package com.evlanix.android.gui.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that asks its adapter for more rows when the last row comes into view, and for a
 * refresh when the list is pulled down at its top. The adapter takes part by implementing
 * RefreshableListViewListener. Scroll listeners are added rather than set, so several can listen.
 */
public class RefreshableListView extends ListView {

    /**
     * Implemented by adapters of a RefreshableListView.
     */
    public interface RefreshableListViewListener {
        /**
         * isRefresh true: reload from the start; false: load more. Returns false when a query was
         * started (the list then waits for onQueryFinished), true when there is nothing to wait for.
         */
        boolean onRefreshOrMore(RefreshableListView refreshableListView, boolean isRefresh);

        /**
         * Asked after each data change while a query runs; true once it has finished.
         */
        boolean onQueryFinished(boolean isRefresh);
    }

    /** Pull distance, in dp, that starts a refresh. */
    private static final int PULL_TO_REFRESH_DP = 80;

    private final List<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
    private RefreshableListViewListener mRefreshListener;
    private ListAdapter mObservedAdapter;
    private boolean mQuerying = false;
    private boolean mQueryIsRefresh = false;
    /** Item count when more rows were last asked for; asked again only after the count changed. */
    private int mLastMoreTotal = -1;
    private float mPullStartY = -1;
    private int mPullThreshold;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            checkQueryFinished();
        }

        @Override
        public void onInvalidated() {
            checkQueryFinished();
        }
    };

    private final OnScrollListener mScrollDispatcher = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
                l.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
                l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                    && totalItemCount != mLastMoreTotal) {
                mLastMoreTotal = totalItemCount;
                // not from inside layout: the adapter may change its data
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestRefreshOrMore(false);
                    }
                });
            }
        }
    };

    public RefreshableListView(Context context) {
        super(context);
        init();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPullThreshold = (int) (PULL_TO_REFRESH_DP * getResources().getDisplayMetrics().density);
        super.setOnScrollListener(mScrollDispatcher);
    }

    public void addOnScrollListener(OnScrollListener l) {
        if (l != null && !mScrollListeners.contains(l)) {
            mScrollListeners.add(l);
        }
    }

    public void removeOnScrollListener(OnScrollListener l) {
        mScrollListeners.remove(l);
    }

    /**
     * Adds l to the scroll listeners (the list's own listener stays in place).
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // called by the ListView constructor before the fields exist
        if (mScrollListeners == null) {
            super.setOnScrollListener(l);
            return;
        }
        addOnScrollListener(l);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
            mObservedAdapter = null;
        }
        super.setAdapter(adapter);
        mRefreshListener = adapter instanceof RefreshableListViewListener ? (RefreshableListViewListener) adapter : null;
        mQuerying = false;
        mLastMoreTotal = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
            mObservedAdapter = adapter;
        }
    }

    /**
     * Asks the adapter to refresh (true) or load more (false), unless a query is running.
     */
    public void requestRefreshOrMore(boolean isRefresh) {
        if (mRefreshListener == null || mQuerying) {
            return;
        }
        if (isRefresh) {
            mLastMoreTotal = -1;
        }
        boolean nothingToWaitFor = mRefreshListener.onRefreshOrMore(this, isRefresh);
        if (!nothingToWaitFor) {
            mQuerying = true;
            mQueryIsRefresh = isRefresh;
        }
    }

    private void checkQueryFinished() {
        if (mQuerying && mRefreshListener != null && mRefreshListener.onQueryFinished(mQueryIsRefresh)) {
            mQuerying = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullStartY < 0 && isAtTop()) {
                    mPullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPullStartY >= 0 && isAtTop() && ev.getY() - mPullStartY >= mPullThreshold) {
                    requestRefreshOrMore(true);
                }
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first.getTop() >= getListPaddingTop();
    }
}
