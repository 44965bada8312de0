/*
 * Lets the user drag a content child vertically to reveal a header above it or a footer below it,
 * with a ViewDragHelper tracking the drag and animating the settle. onFinishInflate assigns roles
 * from child order, and onLayout places the header at the top edge and the footer at the bottom
 * edge while keeping the content at its current offset. onInterceptTouchEvent decides whether a
 * touch goes to the drag helper or stays with a scrollable content child. The drag callback clamps
 * the offset to pullRange, snaps open or closed on release, and drives a state machine that
 * reports changes to the listener; computeScroll must keep stepping the settle animation.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToShowLayout extends FrameLayout
{
    /**
     * Drag states. STATUS_END is entered only when the content top equals pullRange, which happens
     * when the header is fully open, since the footer side always has a negative top.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_START_TO_PULL = 1;
    public static final int STATUS_PULLING = 2;
    public static final int STATUS_END = 4;

    /**
     * Values returned by getCurPos and accepted by settleCapturedViewTo: POS_BOTTOM means the
     * content moved down to show the header, and POS_TOP means it moved up to show the footer.
     */
    public static final int POS_TOP = -1;
    public static final int POS_ORIGINAL = 0;
    public static final int POS_BOTTOM = 1;

    public interface OnPullStatusChangedListener
    {
        void onPulling(int state, boolean isDown);
    }

    /**
     * The content child implements this so that interception can tell whether a vertical move
     * should scroll the child or drag the layout.
     */
    public interface IPullToShowLayoutScrollableChild
    {
        boolean isScrollable();
        boolean isAtTop();
        boolean isAtBottom();
    }

    private OnPullStatusChangedListener onPullStatusChangedListener;

    private View headerView;
    private View footerView;
    private View contentView;

    private int state = STATUS_IDLE;
    private int curPos = POS_ORIGINAL;

    /**
     * pullRange is the travel allowed on the current side: header height for top >= 0, footer
     * height for top < 0, or 0 when that view is absent. lastestTop is the last clamped top, which
     * onViewReleased reads.
     */
    private int pullRange = 0;
    private int lastestTop = 0;

    /**
     * Distance in px that decides, on release, whether the content snaps open or closed.
     */
    private final int startSettingDistance = 100;
    private final ViewDragHelper viewDragHelper;

    public PullToShowLayout(@NonNull Context context)
    {
        this(context, null);
    }

    public PullToShowLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PullToShowLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // callback is a field initializer, so it already exists when the constructor body runs. A
        // sensitivity of 0.9 makes the helper's touch slop slightly larger than the default of
        // 1.0.
        viewDragHelper = ViewDragHelper.create(this, 0.9f, callback);
    }

    /**
     * isPullingDown is recomputed on every clamped move, so it gives the direction of the latest
     * move, not of the whole gesture.
     */
    private boolean isPullingDown = false;
    private int childCount = 0;
    /**
     * Y of the last ACTION_DOWN seen while the content was at rest; MOVE events are compared with
     * it.
     */
    private float lastMouseDownPosition = 0.0f;
    private ViewDragHelper.Callback callback =
            new ViewDragHelper.Callback()
            {
                @Override
                public boolean tryCaptureView(View child, int pointerId)
                {
                    // Only the content can be captured, so the header and footer never move.
                    return contentView == child;
                }

                @Override
                public int getViewVerticalDragRange(View child)
                {
                    // Computes the range before the first drag, because the helper treats a range
                    // of 0 as not draggable. Passing 0 selects the header height, or 0 when there
                    // is no header.
                    if(pullRange == 0 && (supportPullUp() || supportPullDown()))
                    {
                        recalculatePullRange(0);
                    }

                    return pullRange;
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy)
                {
                    // For a 200 px header, top 50 returns 50 and top 250 returns 200. For a 150 px
                    // footer, top -180 returns -150. Without a footer, top -30 returns 0.
                    isPullingDown = top > lastestTop;
                    recalculatePullRange(top);
                    lastestTop = top < 0 ? supportPullUp()
                                                 ? Math.max(top, -pullRange) : 0 :
                                                 Math.min(top, pullRange);

                    return lastestTop;
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel)
                {
                    // Pulling down opens fully once at least 100 px are showing. Example: header
                    // 200, top 120 settles at 200; top 80 settles at 0. Moving down with the
                    // footer showing closes it once pushed back at least 100 px, as the header
                    // below.
                    if(isPullingDown)
                    {
                        // When moving down while the footer shows, pullRange is the footer height,
                        // and pullRange + lastestTop is how far it was pushed back. Example: with
                        // a 150 px footer, top -40 gives 110, which is at least 100, so it settles
                        // at 0. Top -60 gives 90, so it settles at -150.
                        viewDragHelper.settleCapturedViewAt(0,
                                lastestTop >= 0 ? lastestTop >= startSettingDistance ? pullRange : 0
                                : pullRange + lastestTop >= startSettingDistance ? 0 : -pullRange);
                        // Starts the computeScroll loop that animates the settle.
                        invalidate();
                    } else
                    {
                        // When moving up with the header showing, pullRange - lastestTop is how
                        // far it was pushed back. Example: with a 200 px header, top 90 gives 110,
                        // which closes it to 0; top 150 gives 50, which stays at 200. On the
                        // footer side the test is strict: with a 150 px footer, top -101 opens to
                        // -150, but -100 returns to 0.
                        viewDragHelper.settleCapturedViewAt(0,
                                lastestTop > 0 ? pullRange - lastestTop >= startSettingDistance
                                                       ? 0 : pullRange
                                : Math.abs(lastestTop) > startSettingDistance
                                          ? -pullRange : 0);
                        invalidate();
                    }
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
                {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);

                    // IDLE or END becomes START_TO_PULL on any nonzero top. The next position
                    // change always becomes PULLING, even if top is back at 0. PULLING ends at
                    // IDLE when top is 0, or at END when top reaches pullRange.
                    int newState = state;
                    switch(state)
                    {
                        case STATUS_IDLE:
                        case STATUS_END:
                            if(top != 0) newState = STATUS_START_TO_PULL;
                            break;
                        case STATUS_START_TO_PULL:
                            newState = STATUS_PULLING;
                            break;
                        case STATUS_PULLING:
                            if(top == 0) newState = STATUS_IDLE;
                            else if(top == pullRange) newState = STATUS_END;
                            break;
                    }

                    setState(newState, dy > 0);
                }
            };

    /**
     * The sign of top chooses which side's height bounds the drag.
     */
    private void recalculatePullRange(int top)
    {
        pullRange =
                top >= 0
                ? supportPullDown()
                          ? headerView.getMeasuredHeight() : 0
                : supportPullUp() ? footerView.getMeasuredHeight() : 0;
    }

    private boolean supportPullDown()
    {
        return headerView != null;
    }

    private boolean supportPullUp()
    {
        return footerView != null;
    }

    @Override
    protected void onFinishInflate()
    {
        // Roles follow child order: one child is the content; two are header and content; three
        // are header, footer and content.
        childCount = getChildCount();

        if(childCount > 3) throw new RuntimeException("support 3 children at most!");

        if(childCount == 0)
        {
            headerView = null;
            footerView = null;
            contentView = null;
        }

        if(childCount == 1)
        {
            headerView = null;
            footerView = null;
            contentView = getChildAt(0);
        } else if(childCount == 2)
        {
            headerView = getChildAt(0);
            footerView = null;
            contentView = getChildAt(1);
        } else if(childCount == 3)
        {
            headerView = getChildAt(0);
            footerView = getChildAt(1);
            contentView = getChildAt(2);
        }

        // Padding is cleared because onLayout places children from x 0 across the full width.
        // bringToFront draws the content above the header and footer, so they show only where the
        // content has moved away.
        if(contentView != null)
        {
            setPadding(0, 0, 0, 0);
            contentView.setPadding(0, contentView.getPaddingTop(), 0, contentView.getPaddingBottom());
            contentView.bringToFront();
        }

        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(getChildCount() > 0)
        {
            for(int i = 0; i < getChildCount(); i++)
            {
                final View child = getChildAt(i);
                // Each child gets the parent's specs, and onLayout uses these measured sizes.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if(contentView != null)
        {
            // Reusing the content's current top keeps a drag or open offset across layout passes.
            // Laying it out at 0 would snap it back.
            final int currentTop = contentView.getTop();

            if(headerView != null)
            {
                headerView.layout(0,
                                         0,
                                         getWidth(),
                                         headerView.getMeasuredHeight());
            }

            if(footerView != null)
            {
                footerView.layout(0,
                                         getHeight() - footerView.getMeasuredHeight(),
                                         getWidth(),
                                         getHeight());
            }

            contentView.layout(0, currentTop, contentView.getMeasuredWidth(),
                                      contentView.getMeasuredHeight() + currentTop);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final boolean shouldIntercept;

        // Touches that do not land on the content are never intercepted.
        if(contentView == null
                   || viewDragHelper.findTopChildUnder((int) ev.getX(),
                                                              (int) ev.getY())
                      != contentView)
        {
            shouldIntercept = false;
        }
        else
        {
            //if content-child is on move, always set true, no matter content-child is scrollable or not
            if(contentView.getTop() != 0) shouldIntercept = true;
                //if content-child is stationary
            else
            {
                //record original-position
                if(MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) lastMouseDownPosition = ev.getY();
                //scrollable child
                if(contentView instanceof IPullToShowLayoutScrollableChild
                           && ((IPullToShowLayoutScrollableChild) contentView).isScrollable())
                {
                    //check touch-move direction and current top-position
                    if(MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE)
                    {
                        // A positive offset means the finger moved down from the down position, so
                        // the layout takes over only when the child is scrolled to its top. A
                        // negative offset takes over only at the bottom. Zero falls through to the
                        // helper.
                        float touchOffset = ev.getY() - lastMouseDownPosition;
                        if(touchOffset > 0) return ((IPullToShowLayoutScrollableChild) contentView).isAtTop();
                        if(touchOffset < 0) return ((IPullToShowLayoutScrollableChild) contentView).isAtBottom();
                    }

                    // Non-move events such as ACTION_DOWN still reach the helper here, so it
                    // records where the gesture started.
                    shouldIntercept = viewDragHelper.shouldInterceptTouchEvent(ev);
                } else
                {
                    //hand over to viewDragHelper
                    shouldIntercept = viewDragHelper.shouldInterceptTouchEvent(ev);
                }
            }
        }

        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event is fed to the helper. Returning true keeps the rest of the gesture coming to
        // this view.
        viewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll()
    {
        // Each call advances the settle by one step, and the view redraws until the animation
        // finishes.
        if(viewDragHelper.continueSettling(true))
        {
            invalidate();
        }
    }

    /**
     * Moves the content programmatically: POS_BOTTOM goes to the header height, POS_TOP goes to
     * minus the footer height, and POS_ORIGINAL goes to 0. Any missing view resolves to 0. The
     * slide still passes through onViewPositionChanged, so the state and listener update.
     */
    public void settleCapturedViewTo(int pos)
    {
        int traget = 0;
        switch(pos)
        {
            case POS_BOTTOM:
                traget = supportPullDown() ? headerView.getMeasuredHeight() : 0;
                break;
            case POS_ORIGINAL:
                break;
            case POS_TOP:
                traget = supportPullUp() ? -footerView.getMeasuredHeight() : 0;
                break;
        }
        if(viewDragHelper.smoothSlideViewTo(contentView, 0, traget))
        {
            invalidate();
        }
    }

    public int getCurPos()
    {
        return curPos;
    }

    /**
     * The listener fires only when the state actually changes, but curPos is recomputed on every
     * move. Any state except IDLE takes the direction of the last move, so pushing an open header
     * back up reports POS_TOP.
     */
    private void setState(int newState, boolean isDown)
    {
        boolean shouldResponseListener = false;
        if(newState != state) shouldResponseListener = true;

        state = newState;
        curPos = state == STATUS_IDLE ? POS_ORIGINAL : isDown ? POS_BOTTOM : POS_TOP;

        if(shouldResponseListener && onPullStatusChangedListener != null) onPullStatusChangedListener.onPulling(state, isDown);
    }

    public void setOnPullStatusChangedListener(OnPullStatusChangedListener onPullStatusChangedListener)
    {
        this.onPullStatusChangedListener = onPullStatusChangedListener;
    }
}
