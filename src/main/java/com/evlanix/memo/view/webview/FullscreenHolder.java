/*
 * Black full-screen container for a web page's video; returning true from onTouchEvent stops
 * touches that no child handles from reaching views behind it.
 */
package com.evlanix.memo.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 网页视频全屏播放时盛放视频View的黑底容器，吞掉全部触摸事件，不让下层收到。
 */
public class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
