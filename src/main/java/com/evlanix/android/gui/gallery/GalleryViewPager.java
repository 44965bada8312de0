/*
 * Passes multi-finger gestures to the current zoomable image instead of the pager. Interception is
 * declined whenever more than one pointer is down and a current view is set; otherwise normal
 * paging decides.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：多指手势交给当前图片缩放，不翻页；图片放大后
 * 拖动到图片边缘才继续翻页（ViewPager按TouchImageView.canScrollHorizontally判断）。
 */
public class GalleryViewPager extends ViewPager {

    /**
     * 当前主显示项的图片View，由GalleryViewPagerAdapter.setPrimaryItem设置
     */
    TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no current view set, multi-finger events still go to the pager's normal handling.
        if (ev.getPointerCount() > 1 && mCurrentView != null) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指切换时ViewPager可能拿到无效的pointer index
            return false;
        }
    }
}
