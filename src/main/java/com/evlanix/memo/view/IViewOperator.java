/*
 * Lets a holder of this interface get the object as a View.
 */
package com.evlanix.memo.view;

import android.view.View;

public interface IViewOperator {
	View asView();
}
