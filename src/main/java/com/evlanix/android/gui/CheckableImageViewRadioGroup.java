/*
 * A LinearLayout that keeps at most one Checkable child checked and exposes the choice by index or
 * by id. Clicks, check and clearCheck all lead into checkByIndex, which normalises the index,
 * rewrites every child's checked state and notifies the listener only when the index changed.
 * mCheckedIndex is kept in step with insertions and removals by re-finding the checked view after
 * each change.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 单选组：直接子View中实现了Checkable的（CheckableImageView、CheckedTextView、Tab项等）
 * 点击即被选中，其余自动取消。下标为子View在本组中的位置，子View可以没有id
 * （此时getCheckedId()为View.NO_ID）。选中项变化时才通知监听器。
 */
public class CheckableImageViewRadioGroup extends LinearLayout implements ICheckableRadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageViewRadioGroup group, int checkedId);
    }

    private int mCheckedIndex = -1;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            checkByIndex(indexOfChild(v));
        }
    };

    public CheckableImageViewRadioGroup(Context context) {
        super(context);
    }

    public CheckableImageViewRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 插入会移动已选中项的位置，先记下它
        View checkedView = mCheckedIndex >= 0 ? getChildAt(mCheckedIndex) : null;
        super.addView(child, index, params);
        mCheckedIndex = checkedView != null ? indexOfChild(checkedView) : -1;

        if (child instanceof Checkable) {
            child.setOnClickListener(mChildClickListener);
            // XML里预先勾选的子View成为选中项（不通知）
            if (((Checkable) child).isChecked()) {
                // If several children arrive already checked, each one unchecks the others, so the
                // last one added wins.
                setCheckedStates(indexOfChild(child));
            }
        }
    }

    @Override
    public void removeViewAt(int index) {
        View checkedView = mCheckedIndex >= 0 ? getChildAt(mCheckedIndex) : null;
        super.removeViewAt(index);
        // Removing the checked child makes indexOfChild return -1, which clears the selection
        // without notifying.
        mCheckedIndex = checkedView != null ? indexOfChild(checkedView) : -1;
    }

    @Override
    public void removeView(View view) {
        View checkedView = mCheckedIndex >= 0 ? getChildAt(mCheckedIndex) : null;
        super.removeView(view);
        mCheckedIndex = checkedView != null ? indexOfChild(checkedView) : -1;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCheckedIndex = -1;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedStates(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == index);
            }
        }
        mCheckedIndex = index;
    }

    /**
     * @param index 子View下标；超出范围（如-1）表示全部不选
     */
    @Override
    public void checkByIndex(int index) {
        if (index < 0 || index >= getChildCount() || !(getChildAt(index) instanceof Checkable)) {
            // An index past the end, a negative index or a non-Checkable child all mean nothing is
            // checked; for example, index 5 in a group of 3 clears the selection.
            index = -1;
        }
        boolean changed = index != mCheckedIndex;
        // 即使选中项未变也重设一次状态，点击可能已经改变了子View自己的勾选状态
        setCheckedStates(index);
        if (changed && mOnCheckedChangeListener != null) {
            // The id is read after the state change, so it reflects the new selection, or
            // View.NO_ID when the selection was cleared.
            mOnCheckedChangeListener.onCheckedChanged(this, getCheckedId());
        }
    }

    /**
     * @param id 子View的id；-1或找不到表示全部不选
     */
    @Override
    public void check(int id) {
        int index = -1;
        if (id != View.NO_ID) {
            // The first child with a matching id wins; an id that is not found leaves index at -1
            // and clears the selection.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getId() == id) {
                    index = i;
                    break;
                }
            }
        }
        checkByIndex(index);
    }

    @Override
    public int getCheckedId() {
        return mCheckedIndex >= 0 ? getChildAt(mCheckedIndex).getId() : View.NO_ID;
    }

    @Override
    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    @Override
    public void clearCheck() {
        checkByIndex(-1);
    }
}
