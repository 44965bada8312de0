/*
 * Lays tab item views side by side and exposes them through a controller object. The controller
 * keeps its own list of added items, used for badge lookups and duplicate checks. Check and query
 * calls are forwarded to the radio-group behaviour this class inherits. Items are added as
 * children with equal-weight layout params.
 */
package com.evlanix.memo.view.tabitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.memo.utils.L;

import java.util.ArrayList;

public abstract class BaseTabItemContainer extends CheckableImageViewRadioGroup {

    static final String TAG = BaseTabItemContainer.class.getCanonicalName();

    /**
     * The index in setBadgeByInde counts items in the order they were added, since the list always
     * appends, even when addTabItem placed the view at a different child position.
     */
    ITabItemContainerController iTabItemContainerController = new ITabItemContainerController() {
        final ArrayList<ITabItemController> tabItemControllers = new ArrayList<>();

        @Override
        public void setBadgeByInde(int index, boolean onOff) {
            // Indexes outside 0 to size minus one are only logged; with three items, index 3
            // changes nothing.
            if (index >= 0 && index < tabItemControllers.size()) {
                ITabItemController tabItemController = tabItemControllers.get(index);
                if (tabItemController != null) {
                    tabItemController.setBadge(onOff);
                }
            } else {
                L.d(TAG, "index is out of range!");
            }
        }

        @Override
        public void addTabItem(ITabItemController tabItemController) {
            // Using the current child count as the position puts the new view after every existing
            // child.
            addTabItem(tabItemController, BaseTabItemContainer.this.getChildCount());
        }

        @Override
        public void addTabItem(ITabItemController tabItemController, int index) {
            // Null controllers or null views are rejected with a log message. A controller already
            // in the list, found by indexOf and so by equals, is not added a second time.
            if (tabItemController == null || tabItemController.asView() == null) {
                L.d(TAG, "tabItemController or it's view can't be null!");
            } else if (tabItemControllers.indexOf(tabItemController) >= 0) {
                L.d(TAG, "tabItemController has already added!");
            } else {
                View view = tabItemController.asView();
                // The view is added before the controller is recorded, so if addView throws, the
                // list is left unchanged.
                BaseTabItemContainer.this.addView(view, index, generateDefaultChildLayoutParams());
                tabItemControllers.add(tabItemController);
            }
        }

        @Override
        public void check(int id) {
            BaseTabItemContainer.this.check(id);
        }

        @Override
        public void checkByIndex(int index) {
            BaseTabItemContainer.this.checkByIndex(index);
        }

        @Override
        public int getCheckedId() {
            return BaseTabItemContainer.this.getCheckedId();
        }

        @Override
        public int getCheckedIndex() {
            return BaseTabItemContainer.this.getCheckedIndex();
        }

        @Override
        public void clearCheck() {
            BaseTabItemContainer.this.clearCheck();
        }
    };

    public BaseTabItemContainer(Context context) {
        super(context);
    }

    public BaseTabItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ITabItemContainerController getiTabItemContainerController() {
        return iTabItemContainerController;
    }

    static LinearLayout.LayoutParams generateDefaultChildLayoutParams() {
        // Zero width plus weight 1 splits the row's width evenly among the children; four tabs
        // each get a quarter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        lp.gravity = Gravity.CENTER;
        return lp;
    }
}
