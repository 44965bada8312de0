package com.evlanix.memo.gui.pages.base.toolbarpage.interfaces;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evlanix.memo.R;

/**
 * How a toolbar page's collapsing header looks: the scrims drawn over it once it is collapsed, the
 * height below which they show, and whether the status bar icons are dark (light status bar).
 */
public class CollapsingLayoutParams {
    private final boolean lightStatusBar;
    private final int contentScrimColor;
    private final int statusBarScrimColor;
    private final int scrimTriggerHeight;

    private CollapsingLayoutParams(Builder builder) {
        this.lightStatusBar = builder.lightStatusBar;
        this.contentScrimColor = builder.contentScrimColor;
        this.statusBarScrimColor = builder.statusBarScrimColor;
        this.scrimTriggerHeight = builder.scrimTriggerHeight;
    }

    /**
     * The scrims default to the page colours of the context's app.
     */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public int getContentScrimColor() {
        return contentScrimColor;
    }

    public int getStatusBarScrimColor() {
        return statusBarScrimColor;
    }

    /**
     * In pixels; -1 leaves it to the collapsing layout.
     */
    public int getScrimTriggerHeight() {
        return scrimTriggerHeight;
    }

    public static class Builder {
        boolean lightStatusBar = false;
        int contentScrimColor = 0;
        int statusBarScrimColor = 0;
        int scrimTriggerHeight = -1;

        Builder(Context context) {
            if (context != null) {
                contentScrimColor = ContextCompat.getColor(context, R.color.page_toolbar_color);
                statusBarScrimColor = ContextCompat.getColor(context, R.color.page_status_bar_color);
            }
        }

        public Builder isLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public Builder setContentScrimColor(int color) {
            this.contentScrimColor = color;
            return this;
        }

        public Builder setStatusBarScrimColor(int color) {
            this.statusBarScrimColor = color;
            return this;
        }

        public Builder scrimTriggerHeight(int heightPx) {
            this.scrimTriggerHeight = heightPx;
            return this;
        }

        public CollapsingLayoutParams build() {
            return new CollapsingLayoutParams(this);
        }
    }
}
