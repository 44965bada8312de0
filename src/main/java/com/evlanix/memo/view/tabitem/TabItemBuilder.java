/*
 * Collects resource ids and the badge flag for a tab item, then builds the item in one step. Each
 * setter stores one value and returns the builder so calls can be chained.
 */
package com.evlanix.memo.view.tabitem;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class TabItemBuilder {
    Context context;
    /**
     * Fields that are never set stay 0 or false and are still passed to the item in build.
     */
    private int iconDrawableResId;
    private int captionStringResId;
    private int captionColorResId;
    private int badgeDrawableResId;
    private boolean badgeOnOff;

    public TabItemBuilder(Context context) {
        this.context = context;
    }

    public TabItemBuilder setIconDrawable(@DrawableRes int drawableResId) {
        iconDrawableResId = drawableResId;
        return this;
    }

    public TabItemBuilder setCaption(@StringRes int stringResId) {
        this.captionStringResId = stringResId;
        return this;
    }

    public TabItemBuilder setCaptionColor(@ColorRes int colorResId) {
        this.captionColorResId = colorResId;
        return this;
    }

    public TabItemBuilder setBadgeDrawable(@DrawableRes int badgeDrawableResId) {
        this.badgeDrawableResId = badgeDrawableResId;
        return this;
    }

    public TabItemBuilder setBadge(boolean onOff) {
        this.badgeOnOff = onOff;
        return this;
    }

    public ITabItemController build() {
        // BaseTabItem_.build inflates and binds the child views first, so the setters below reach
        // real views instead of skipping null fields.
        BaseTabItem baseTabItem = BaseTabItem_.build(context);

        baseTabItem.setDrawable(iconDrawableResId);
        baseTabItem.setBadgeDrawable(badgeDrawableResId);
        baseTabItem.setCaption(captionStringResId);
        baseTabItem.setCaptionColor(captionColorResId);
        baseTabItem.setBadge(badgeOnOff);

        return baseTabItem;
    }
}
