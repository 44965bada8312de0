/*
 * An ImageView that carries a checked flag and adds state_checked to its drawable state while
 * checked, so state lists in its drawables can show a checked image. setChecked refreshes the
 * drawable state only on a real change, and onCreateDrawableState adds the extra state.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.evlanix.android.R;

/**
 * 可勾选的ImageView：勾选时drawable状态带state_checked，供selector图片切换。
 * 点击不会自动切换状态。XML中可用android:checked设置初始状态。
 */
public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked = false;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // android:checked is read through the view's styleable and applied as the initial
            // state, and the array is recycled after use.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView);
            setChecked(a.getBoolean(R.styleable.CheckableImageView_android_checked, false));
            a.recycle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
