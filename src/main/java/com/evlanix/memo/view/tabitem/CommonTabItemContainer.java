/*
 * Tab container that adds a helper for creating tab items from resource ids. The helper's three
 * overloads fill in defaults and chain down to the five-argument form. That form builds an item
 * with TabItemBuilder and appends it through the container's controller.
 */
package com.evlanix.memo.view.tabitem;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;

import com.evlanix.memo.R;

public class CommonTabItemContainer extends BaseTabItemContainer {

    ITabContainerAddItemHelper iTabContainerAddItemHelper;

    public CommonTabItemContainer(Context context) {
        // Delegates to the two-argument constructor so the helper is created whichever constructor
        // is used.
        this(context, null);
    }

    public CommonTabItemContainer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        iTabContainerAddItemHelper = new ITabContainerAddItemHelper() {
            @Override
            public void addTabItem(@DrawableRes int iconDrawableResId, @StringRes int captionStringResId, boolean badgeOnOff) {
                // Defaults the caption color to R.color.text_color; the next overload then
                // supplies the badge drawable.
                addTabItem(iconDrawableResId,captionStringResId, R.color.text_color,badgeOnOff);
            }

            @Override
            public void addTabItem(@DrawableRes int iconDrawableResId, @StringRes int captionStringResId, @ColorRes int captionColorResId, boolean badgeOnOff) {
                // Defaults the badge image to R.drawable.ic_badge.
                addTabItem(iconDrawableResId,captionStringResId, captionColorResId,R.drawable.ic_badge,badgeOnOff);
            }

            @Override
            public void addTabItem(@DrawableRes int iconDrawableResId, @StringRes int captionStringResId, @ColorRes int captionColorResId, @DrawableRes int badgeDrawableResId, boolean badgeOnOff) {
                // Each built item is appended after existing children, so a sequence of calls
                // yields tabs in call order.
                getiTabItemContainerController().addTabItem(new TabItemBuilder(context)
                        .setIconDrawable(iconDrawableResId)
                        .setCaption(captionStringResId)
                        .setCaptionColor(captionColorResId)
                        .setBadgeDrawable(badgeDrawableResId)
                        .setBadge(badgeOnOff)
                        .build());
            }
        };
    }

    public ITabContainerAddItemHelper getTabContainerAddItemHelper() {
        return iTabContainerAddItemHelper;
    }
}
