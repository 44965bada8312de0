/*
 * Controls a group of tabs: adds tab items, optionally at a child position, and turns an item's
 * badge on or off by index.
 */
package com.evlanix.memo.view.tabitem;

import com.evlanix.android.gui.ICheckableRadioGroup;

public interface ITabItemContainerController extends ICheckableRadioGroup {
    void setBadgeByInde(int index, boolean onOff);

    void addTabItem(ITabItemController tabItemController);

    void addTabItem(ITabItemController tabItemController, int index);
}
