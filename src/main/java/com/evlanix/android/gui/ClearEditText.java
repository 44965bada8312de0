/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties the text when that icon is tapped. Both the text watcher and the focus
 * change call setClearIconVisible, which swaps only the right drawable and keeps the other three.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带清除图标的输入框：有焦点且有内容时显示图标，点击图标清空内容。
 * 图标取XML里的drawableRight，没有时用系统的清除图标。
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are set here from its
        // intrinsic size or the icon would not show.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden even when the XML set a right drawable.
        setClearIconVisible(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check is whether the icon is showing, so while it is hidden that area behaves like
        // normal text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在右侧图标范围内
            boolean touchIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // The icon lies between the width minus the total right padding, which includes the
            // drawable, and the width minus the plain right padding. For example, width 400,
            // padding 10 and total padding 60 give x between 340 and 390.
            if (touchIcon) {
                // Clearing the text fires onTextChanged with an empty string, which hides the
                // icon. Returning true consumes the tap so it does not reach the text field.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
