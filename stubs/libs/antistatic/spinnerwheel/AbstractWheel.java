// Replacement for the spinnerwheel library (fork used by the app's date/time selectors): base of a wheel that
// shows an adapter's items around a current item, scrolls them by drag and fling, settles on the nearest
// item and tells its changing listeners whenever the current item changes.
package antistatic.spinnerwheel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends View {

    private static final int SETTLE_DURATION = 400;

    protected int mCurrentItem = 0;
    protected int mVisibleItems = 5;
    protected boolean mCyclic = false;
    /** Pixels the items are shifted from their rest place; positive = moved towards the end (earlier items show). */
    protected int mScrollingOffset = 0;

    private AbstractWheelTextAdapter mViewAdapter;
    private final SparseArray<View> mItemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private Scroller mScroller;
    private int mLastScrollerPos;
    private boolean mFlinging;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchPos;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Size of one item along the scroll direction, 0 while unknown. */
    protected abstract int getItemDimension();

    /** The position along the scroll direction of a touch. */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /** Called when the adapter changes, so that item sizes are measured again. */
    protected void onItemsChanged() {
        requestLayout();
        invalidate();
    }

    // ---- settings ----

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** The interpolator of the settle animation (and of animated setCurrentItem). */
    public void setInterpolator(Interpolator interpolator) {
        mScroller.forceFinished(true);
        mScroller = new Scroller(getContext(), interpolator);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mItemViews.clear();
        onItemsChanged();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return mViewAdapter;
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /** The view of item index, made once per adapter. */
    protected View getItemView(int index) {
        View view = mItemViews.get(index);
        if (view == null && mViewAdapter != null) {
            view = mViewAdapter.getItem(index, null, null);
            if (view != null) {
                mItemViews.put(index, view);
            }
        }
        return view;
    }

    /** Wraps index into range for a cyclic wheel; -1 when a non-cyclic wheel has no such item. */
    protected int toValidIndex(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    // ---- current item ----

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects item index (clamped to the items of a non-cyclic wheel, wrapped on a cyclic one), either at
     * once or by scrolling to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == mCurrentItem && mScrollingOffset == 0) {
            return;
        }
        int itemSize = getItemDimension();
        if (animated && itemSize > 0) {
            int steps = index - mCurrentItem;
            if (mCyclic) {
                // the shorter way round
                if (steps > count / 2) {
                    steps -= count;
                } else if (steps < -count / 2) {
                    steps += count;
                }
            }
            mFlinging = false;
            startScroll(-steps * itemSize - mScrollingOffset);
        } else {
            mScroller.forceFinished(true);
            mScrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    // ---- scrolling ----

    /** Moves the items by delta pixels; the current item follows the item nearest the middle. */
    protected void scrollItems(int delta) {
        int itemSize = getItemDimension();
        int count = getItemsCount();
        if (itemSize <= 0 || count == 0) {
            return;
        }
        int offset = mScrollingOffset + delta;
        int pos = mCurrentItem - offset / itemSize;
        int rest = offset % itemSize;
        if (rest > itemSize / 2) {
            pos--;
            rest -= itemSize;
        } else if (rest < -itemSize / 2) {
            pos++;
            rest += itemSize;
        }
        if (mCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0 || (pos == 0 && rest > 0)) {
            pos = 0;
            rest = 0;
            mScroller.forceFinished(true);
        } else if (pos > count - 1 || (pos == count - 1 && rest < 0)) {
            pos = count - 1;
            rest = 0;
            mScroller.forceFinished(true);
        }
        mScrollingOffset = rest;
        changeCurrentItem(pos);
        invalidate();
    }

    private void startScroll(int distance) {
        mScroller.forceFinished(true);
        mLastScrollerPos = 0;
        mScroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /** Brings the nearest item to rest in the middle. */
    private void settle() {
        if (mScrollingOffset != 0) {
            startScroll(-mScrollingOffset);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int pos = mScroller.getCurrY();
            int delta = pos - mLastScrollerPos;
            mLastScrollerPos = pos;
            if (delta != 0) {
                scrollItems(delta);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mFlinging) {
            mFlinging = false;
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFlinging = false;
                mLastTouchPos = getMotionEventPosition(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float position = getMotionEventPosition(event);
                int delta = (int) (position - mLastTouchPos);
                if (delta != 0) {
                    mLastTouchPos += delta;
                    scrollItems(delta);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) getVelocity(mVelocityTracker);
                releaseVelocityTracker();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mFlinging = true;
                    mLastScrollerPos = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    ViewCompat.postInvalidateOnAnimation(this);
                } else {
                    settle();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    /** Velocity along the scroll direction. */
    protected abstract float getVelocity(VelocityTracker tracker);

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
