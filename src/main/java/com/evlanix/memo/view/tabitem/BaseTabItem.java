/*
 * A single tab item view: a horizontal layout holding a checkable icon, a checkable caption and a
 * badge image, which the annotated subclass inflates and binds into the three view fields. Each
 * setter applies a resource to its child view and does nothing while that view is still unbound.
 * Checked state is pushed to both icon and caption but read back from the icon alone, and asView
 * returns the layout itself so containers can add it as a child.
 */
package com.evlanix.memo.view.tabitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.memo.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_base_tab_item)
public class BaseTabItem extends LinearLayout implements ITabItemController {
    public BaseTabItem(@NonNull Context context) {
        this(context, null);
    }

    public BaseTabItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are bound only after the layout is inflated and stay null until then, which is why
     * each setter below checks for null first.
     */
    @ViewById CheckableImageView icon;
    @ViewById CheckedTextView caption;
    @ViewById ImageView badge;

    @Override
    public void setDrawable(@DrawableRes int iconDrawableResId) {
        if (icon != null) {
            icon.setImageResource(iconDrawableResId);
        }
    }

    @Override
    public void setCaption(@StringRes int captionStringResId) {
        if (caption != null) {
            caption.setText(captionStringResId);
        }
    }

    @Override
    public void setCaptionColor(@ColorRes int captionColorResId) {
        if (caption != null) {
            // If the resource yields no color state list, the fallback wraps the plain color from
            // the same id in a single-state list, so the caption keeps one color in every state.
            ColorStateList colorStateList = getContext().getResources().getColorStateList(captionColorResId);

            caption.setTextColor(colorStateList == null ? ColorStateList
                    .valueOf(getContext().getResources().getColor(captionColorResId)) : colorStateList);
        }
    }

    @Override
    public void setBadgeDrawable(@DrawableRes int badgeDrawableResId) {
        if (badge != null) {
            badge.setImageResource(badgeDrawableResId);
        }
    }

    @Override
    public void setBadge(boolean badgeOnOff) {
        if (badge != null) {
            badge.setVisibility(badgeOnOff ? VISIBLE : GONE);
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setChecked(boolean checked){
        if(caption!=null){
            // Caption and icon are checked together so both parts of the tab show the same
            // selection.
            caption.setChecked(checked);
            icon.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return icon.isChecked();
    }

    @Override
    public void toggle() {
        // Toggling reads the icon's state, so the new state is the opposite of what the icon
        // shows.
        setChecked(!isChecked());
    }
}
