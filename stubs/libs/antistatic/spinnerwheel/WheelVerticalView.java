// Replacement for the spinnerwheel library (fork used by the app's date/time selectors): the vertical wheel.
// Shows mVisibleItems rows with the current item in the middle, framed by the bound drawable (a fork addition:
// setBoundDrawable / mBoundDrawable), and scrolls up and down.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class WheelVerticalView extends AbstractWheel {

    /** Drawn around the middle (current) row. */
    protected Drawable mBoundDrawable;

    private int mItemHeight;
    private int mItemMaxWidth;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only passes attrs to the base class and reads no wheel attributes from XML, such as the
     * selection divider, unlike the spinnerwheel library's vertical wheel, which takes them from
     * its styleable attributes.
     */
    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBoundDrawable(Drawable boundDrawable) {
        mBoundDrawable = boundDrawable;
        invalidate();
    }

    @Override
    protected void onItemsChanged() {
        mItemHeight = 0;
        mItemMaxWidth = 0;
        super.onItemsChanged();
    }

    @Override
    protected int getItemDimension() {
        measureItems();
        return mItemHeight;
    }

    /** Row height = the tallest item, content width = the widest item, both at their natural size. */
    private void measureItems() {
        if (mItemHeight > 0) {
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            View item = getItemView(i);
            if (item == null) {
                continue;
            }
            item.measure(unspecified, unspecified);
            mItemHeight = Math.max(mItemHeight, item.getMeasuredHeight());
            mItemMaxWidth = Math.max(mItemMaxWidth, item.getMeasuredWidth());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureItems();
        int width = mItemMaxWidth + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemDimension();
        if (itemHeight <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - contentTop - getPaddingBottom();
        int middleTop = contentTop + (contentHeight - itemHeight) / 2;

        // rows above and below the middle one, plus one on each side coming into view while scrolling
        int half = contentHeight / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = toValidIndex(mCurrentItem + i);
            if (index < 0) {
                continue;
            }
            View item = getItemView(index);
            if (item == null) {
                continue;
            }
            if (item.getWidth() != width || item.getHeight() != itemHeight || item.isLayoutRequested()) {
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, itemHeight);
            }
            int save = canvas.save();
            canvas.clipRect(left, contentTop, left + width, contentTop + contentHeight);
            canvas.translate(left, middleTop + i * itemHeight + mScrollingOffset);
            item.draw(canvas);
            canvas.restoreToCount(save);
        }

        if (mBoundDrawable != null) {
            mBoundDrawable.setBounds(left, middleTop, left + width, middleTop + itemHeight);
            mBoundDrawable.draw(canvas);
        }
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected float getVelocity(VelocityTracker tracker) {
        return tracker.getYVelocity();
    }
}
