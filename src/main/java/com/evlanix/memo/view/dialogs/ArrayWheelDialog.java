/*
 * A dialog view holding one wheel of strings that ends its modal session with the selected index
 * when the confirm button is clicked.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_array_wheel)
public class ArrayWheelDialog extends BaseDialogView {

    @ViewById
    ArrayWheelView arrayWheel;

    public ArrayWheelDialog(Context context) {
        super(context);
    }

    /**
     * arrayWheel is bound only after the layout is inflated, so calls made before then are
     * ignored.
     */
    public void setArrayWheelItems(String[] itemArray) {
        if (arrayWheel != null) {
            arrayWheel.setItemArray(itemArray);
        }
    }

    public void setCurrentItem(int pos, boolean animated) {
        if (arrayWheel != null) {
            arrayWheel.setCurrentItem(pos, animated);
        }
    }

    /**
     * Returns -1 when the wheel view is not bound, and onConfirmClicked passes that -1 straight to
     * endModal.
     */
    public int getCurrentItem() {
        return arrayWheel == null ? -1 : arrayWheel.getScrolledIndex();
    }

    @Click({R.id.confirmBtn})
    protected void onConfirmClicked() {
        endModal(getCurrentItem());
    }
}
