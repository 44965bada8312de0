package com.evlanix.memo.gui.pages.base.toolbarpage.interfaces;

import android.graphics.Color;

/**
 * The colours a toolbar page gives the status bar and its toolbar while it is visible.
 */
public class BarsColor {
    public static final BarsColor TRANSPARENT_BARS = new BarsColor(Color.TRANSPARENT, Color.TRANSPARENT);

    private final int statusBarColor;
    private final int toolbarColor;

    public BarsColor(int statusBarColor, int toolbarColor) {
        this.statusBarColor = statusBarColor;
        this.toolbarColor = toolbarColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }
}
