/*
 * Declares the hook a subclass implements to supply item views built in code rather than inflated
 * from a layout.
 */
package com.evlanix.memo.adapter.base;

import android.view.View;

public interface ICommonBaseAdapter {
    View onCreateCustomItemView();
}
