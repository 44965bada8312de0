/*
 * A ScrollView that hands each onOverScrolled call, with the scroll position and whether it was
 * clamped at an edge, on to one optional listener after the platform's own handling.
 */
package com.evlanix.android.gui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时（ScrollView每次滚动都会经过onOverScrolled）把滚动位置通知监听器的ScrollView。
 */
public class ExtendableScrollView extends ScrollView {

    public interface OnOverScrolledListener {
        void OnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    /**
     * Only one listener is kept: setting another replaces it, and null stops the notifications.
     */
    private OnOverScrolledListener mOnOverScrolledListener;

    public ExtendableScrollView(Context context) {
        super(context);
    }

    public ExtendableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        mOnOverScrolledListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // The platform handling runs first, then the listener is told.
        if (mOnOverScrolledListener != null) {
            mOnOverScrolledListener.OnOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
