package com.evlanix.memo.gui.pages.base.toolbarpage.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * A page laid out under the status bar (immersive mode) is not resized by the window when the soft
 * keyboard opens. While started, this pads the bottom of the container by the part of it the
 * keyboard covers, so its content stays above the keyboard.
 */
public class FullScreenSoftInputResizer {
    private final Activity activity;
    private final ViewGroup container;
    private final int originalBottomPadding;
    private int appliedCover = 0;
    private View observedView = null;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::resize;

    public FullScreenSoftInputResizer(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.originalBottomPadding = container.getPaddingBottom();
    }

    public void start() {
        if (observedView != null || activity == null) {
            return;
        }
        observedView = activity.getWindow().getDecorView();
        observedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        resize();
    }

    public void stop() {
        if (observedView == null) {
            return;
        }
        observedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        observedView = null;
        setCover(0);
    }

    private void resize() {
        if (observedView == null) {
            return;
        }
        View root = observedView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getHeight();
        int cover = 0;
        // less than a quarter of the window hidden at the bottom is the navigation bar, not a keyboard
        if (rootHeight - visible.bottom > rootHeight / 4) {
            int[] location = new int[2];
            container.getLocationOnScreen(location);
            cover = Math.max(0, location[1] + container.getHeight() - visible.bottom);
        }
        setCover(cover);
    }

    private void setCover(int cover) {
        if (cover == appliedCover) {
            return;
        }
        appliedCover = cover;
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                container.getPaddingRight(), originalBottomPadding + cover);
    }
}
