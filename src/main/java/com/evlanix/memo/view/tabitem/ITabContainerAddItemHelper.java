/*
 * Adds tab items from resource ids. The shorter overloads let callers omit the caption color and
 * badge drawable, leaving the implementation to pick defaults, and the last boolean sets whether
 * the badge starts visible.
 */
package com.evlanix.memo.view.tabitem;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public interface ITabContainerAddItemHelper {
    void addTabItem(@DrawableRes int iconDrawableResId, @StringRes int captionStringResId, boolean badgeOnOff);

    void addTabItem(@DrawableRes int iconDrawableResId, @StringRes int captionStringResId, @ColorRes int captionColorResId, boolean badgeOnOff);

    void addTabItem(@DrawableRes int iconDrawableResId, @StringRes int captionStringResId, @ColorRes int captionColorResId, @DrawableRes int badgeDrawableResId, boolean badgeOnOff);
}
