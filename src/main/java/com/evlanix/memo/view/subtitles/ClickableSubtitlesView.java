/*
 * A radio-style group that turns an array of words into one CheckedTextView child per word, in
 * order, so child i shows subtitles[i]. Text color, size and background are read only while
 * children are built, so their setters must be called before setSubtitles to take effect.
 * setSubtitles rebuilds only when the new array differs by content. selectByIndex marks a child
 * selected through a list of weak references kept in the same order as the children.
 */
package com.evlanix.memo.view.subtitles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evlanix.android.gui.CheckableChildrenRadioGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClickableSubtitlesView extends CheckableChildrenRadioGroup {
    private ColorStateList textColor = ColorStateList.valueOf(Color.WHITE);

    private CharSequence[] subtitles;
    /**
     * Kept in the same order as the children, so a list index is also a word index.
     */
    private List<WeakReference<View>> childrens = new ArrayList<WeakReference<View>>();
    private int checkedDrawableResId;
    private int textSizeInSp = 14;

    public ClickableSubtitlesView(Context context) {
        this(context, null);
    }

    public ClickableSubtitlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.NO_GRAVITY);
    }

    private void updateUis() {
        // Drops the old check first, then the children and their references, so no stale index
        // survives a rebuild.
        clearCheck();

        removeAllViews();

        childrens.clear();

        int length = subtitles == null ? 0 : subtitles.length;
        for (int i = 0; i < length; i++) {

            final CheckedTextView checkText = new CheckedTextView(getContext());
            checkText.setBackgroundResource(checkedDrawableResId);
            checkText.setText(subtitles[i]);
            // Padding values are in pixels. The one-argument setTextSize treats the size as sp.
            checkText.setPadding(7, 5, 7, 5);
            checkText.setTextColor(textColor);
            checkText.setTextSize(textSizeInSp);

            childrens.add(new WeakReference<View>(checkText));
            addView(checkText, getDefaultLayoutParams());
        }
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setTextSizeInSp(int textSizeInSp) {
        this.textSizeInSp = textSizeInSp;
    }

    private static ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCheckedDrawableResId(int checkedDrawableResId) {
        this.checkedDrawableResId = checkedDrawableResId;
    }

    public void selectByIndex(int index, boolean isSelected) {
        // A bad index or a cleared reference throws here. The error is printed and nothing is
        // selected.
        try {
            WeakReference<View> view = childrens.get(index);
            view.get().setSelected(isSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubtitles(CharSequence[] subtitles) {
        if (isSubtitleChanges(subtitles)) {
            this.subtitles = subtitles;
            updateUis();
        }
    }

    /**
     * Arrays.equals compares element by element, so an array with the same words keeps the current
     * children and their states. Two nulls also count as equal.
     */
    private boolean isSubtitleChanges(CharSequence[] subtitles) {
        return !Arrays.equals(subtitles, this.subtitles);
    }
}
