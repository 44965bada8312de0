/*
 * Vertical paging on top of ViewPager, which only knows horizontal swipes. Touch coordinates are
 * swapped in both intercept and touch handling, so vertical drags read as horizontal ones. The
 * transformer then turns each page's horizontal offset into a vertical one.
 */
package com.evlanix.memo.view.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager：触摸事件的x/y互换后交给ViewPager处理，
 * 页面再用PageTransformer从水平位移换成垂直位移。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one position away are made transparent instead of being moved.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // 抵消ViewPager的水平位移，改为垂直位移
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    /**
     * 把事件坐标按比例在宽高之间互换
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // A view with no size yet is left unscaled, which also avoids dividing by zero.
        if (width > 0 && height > 0) {
            // In a 1080x1920 view, (270, 1440) becomes (810, 480); swapping again gives (270,
            // 1440) back.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // swapXY changes the event in place, so the same object must be swapped back before
        // returning.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 换回来，子View收到的仍是原坐标
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swapped event is handed to ViewPager, which scrolls as if the drag were horizontal.
        return super.onTouchEvent(swapXY(ev));
    }
}
