/*
 * A vertical wheel whose items are the entries of a string array; the base class reads the count
 * and each item's text through the two overrides.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import com.evlanix.memo.R;
import com.evlanix.memo.view.AbsCommonWheelVerticalView;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_common_wheel_selector)
public class ArrayWheelView extends AbsCommonWheelVerticalView {
    /**
     * Null until setItemArray is called, and a null array shows as an empty wheel with zero items.
     */
    String[] itemArray = null;

    public ArrayWheelView(Context context) {
        super(context);
    }

    public ArrayWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getItemsCount() {
        return itemArray == null ? 0 : itemArray.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Out-of-range indexes give an empty string instead of throwing; for example, index 3 on a
        // three-item array returns "".
        return (itemArray == null || index < 0 || index >= getItemsCount()) ? ""
                : itemArray[index];
    }

    /**
     * The array is stored by reference, and updateAdapter then rebuilds the wheel from it.
     */
    public void setItemArray(String[] itemArray) {
        this.itemArray = itemArray;
        updateAdapter();
    }
}
