/*
 * Operations on one tab item: set its icon, caption text, caption color and badge image from
 * resource ids, show or hide the badge, track checked state, and return the view that displays it.
 */
package com.evlanix.memo.view.tabitem;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Checkable;

public interface ITabItemController extends Checkable {
     void setDrawable(@DrawableRes int iconDrawableResId);

     void setCaption(@StringRes int captionStringResId);

     void setCaptionColor(@ColorRes int captionColorResId);

     void setBadgeDrawable(@DrawableRes int badgeDrawableResId);

     void setBadge(boolean badgeOnOff);

     View asView();
}
