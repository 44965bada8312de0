/*
 * A ListView that notices when the user drags past the top or bottom edge of its content and
 * reports the drag distance to overridable hooks. onScroll sorts the visible window into a
 * position flag. onTouchEvent records a start Y only while the list sits at an edge with normal
 * status, turns later movement into a damped offset, and sets the dragging status once that offset
 * passes mDraggingFactor. On release it runs the end hook that matches the status. The list
 * listens to its own scroll events and forwards them to a listener stored by setOnScrollListener.
 */
package com.evlanix.android.gui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class ExtendableListView extends ListView implements AbsListView.OnScrollListener {

    public ExtendableListView(Context context) {
        super(context);
        initThis(context);
    }

    public ExtendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public ExtendableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    /**
     * Position flags written by onScroll: FIRST when the top item shows, LAST when the last item
     * shows and the first does not, PENDING when every item fits on screen so the drag direction
     * decides, NONE otherwise.
     */
    static final public int ITEM_FLAG_NONE = 0;
    static final public int ITEM_FLAG_FIRST = 1;
    static final public int ITEM_FLAG_LAST = -1;
    static final public int ITEM_FLAG_PENDING = 2;

    /**
     * Starts as LAST, so before any onScroll callback an upward drag is handled as if the list
     * were at its bottom.
     */
    protected int mItemFlag = ITEM_FLAG_LAST;
    /**
     * True from the recorded start Y until ACTION_UP; mDownY holds that start position.
     */
    protected boolean mIsRecorded = false;
    protected float mDownY = -1;

    protected DraggingStatus mDraggingStatus = DraggingStatus.normal;

    enum DraggingStatus {
        none, normal, upping, downing
    }

    /**
     * Lets onScroll call onDragUpEnd when scrolling reaches the bottom.
     */
    protected boolean isDoDown = true;

    protected void initThis(Context context) {
        // Calls the superclass setter because this class's override only stores the listener; the
        // list reports to itself, and its callbacks forward to mOnScrollListener.
        super.setOnScrollListener(this);
    }

    /**
     * Threshold in damped units (raw pixels divided by 2.5), so 90 means about 225 pixels of
     * finger travel.
     */
    protected float mDraggingFactor = 90;


    protected AbsListView.OnScrollListener mOnScrollListener = null;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0) {
            // Example: first 5, visible 10, total 15 means the last item is on screen.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (firstVisibleItem != 0) {
                    mItemFlag = ITEM_FLAG_LAST;
                    if (this.isDoDown) {
                        if (mDraggingStatus != DraggingStatus.downing) {
                            onDragUpEnd();
                        }
                    }
                } else {
                    mItemFlag = ITEM_FLAG_PENDING;
                }
            } else if (firstVisibleItem == 0) {
                mItemFlag = ITEM_FLAG_FIRST;
            } else {
                mItemFlag = ITEM_FLAG_NONE;
            }
        }

        if (mOnScrollListener != null) {

            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only an edge position with normal status starts a record; ACTION_MOVE repeats
                // this test so a drag that reaches the edge mid-gesture still gets a start point.
                if (!mIsRecorded && ((mItemFlag == ITEM_FLAG_FIRST || this.mItemFlag == ITEM_FLAG_FIRST)
                        && mDraggingStatus == DraggingStatus.normal
                        || (mItemFlag == ITEM_FLAG_LAST || mItemFlag == ITEM_FLAG_PENDING)
                        && mDraggingStatus == DraggingStatus.normal)
                        ) {
                    // The cast drops the fraction here, while ACTION_MOVE keeps the float.
                    mDownY = (int) ev.getY();
                    mIsRecorded = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Ends the gesture; the end hook is chosen from the status left by the last move.
                mIsRecorded = false;
                if (mDraggingStatus == DraggingStatus.downing) {
                    onDragDownEnd();
                } else if (mDraggingStatus == DraggingStatus.upping) {
                    onDragUpEnd();
                } else {
                    this.onDragEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsRecorded && ((mItemFlag == ITEM_FLAG_FIRST || this.mItemFlag == ITEM_FLAG_FIRST)
                        && mDraggingStatus == DraggingStatus.normal
                        || (mItemFlag == ITEM_FLAG_LAST || mItemFlag == ITEM_FLAG_PENDING)
                        && mDraggingStatus == DraggingStatus.normal)
                        ) {
                    mDownY = ev.getY();
                    mIsRecorded = true;
                } else if (mIsRecorded) {
                    float nowY = ev.getY();
                    // Damping example: the finger moves 300 px down, so the offset is 120, which
                    // passes 90 and gives downing.
                    float offset = (nowY - mDownY) / 2.5f;
                    if (mItemFlag == ITEM_FLAG_PENDING) {
                        // The first move settles a PENDING list: a positive offset (finger down)
                        // means FIRST, otherwise LAST.
                        mItemFlag = (offset > 0) ? ITEM_FLAG_FIRST : ITEM_FLAG_LAST;
                    }
                    if (offset > 0 && mItemFlag == ITEM_FLAG_FIRST) {
                        // Keeps the list pinned at the top while it is pulled down.
                        this.setSelection(0);
                        if (offset >= mDraggingFactor) {
                            mDraggingStatus = DraggingStatus.downing;
                        } else {
                            mDraggingStatus = DraggingStatus.normal;
                        }
                        this.onDraggingDown(offset);
                    } else if (mItemFlag == ITEM_FLAG_LAST && offset < 0) {
                        this.setSelection(this.getCount());
                        // Example: offset -100 plus 90 is -10, which is at most 0, so the status
                        // becomes upping.
                        if ((offset + mDraggingFactor) <= 0) {
                            mDraggingStatus = DraggingStatus.upping;
                        } else {
                            mDraggingStatus = DraggingStatus.normal;
                        }
                        this.onDraggingUp(offset);
                    }
                }

                break;
        }
        // Super still gets every event, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored for forwarding; passing it to super would replace the list's own listener
        // and stop the edge tracking.
        mOnScrollListener = l;
    }

    /**
     * Receives the positive damped offset while the top is pulled down; empty here for subclasses
     * to override.
     */
    protected void onDraggingDown(float offset) {

    }

    /**
     * Receives the negative damped offset while the bottom is pulled up.
     */
    protected void onDraggingUp(float offset) {

    }

    protected void onDragDownEnd() {
    }

    protected void onDragUpEnd() {
    }

    /**
     * Runs on release when the status is neither downing nor upping.
     */
    protected void onDragEnd() {
    }
}
