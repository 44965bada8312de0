/*
 * Adds to the action bar page contract the toolbar options a page reports: a collapsing view and
 * its layout parameters, immersive mode and bar colors.
 */
package com.evlanix.memo.gui.pages.base.toolbarpage.interfaces;

import android.view.View;

import com.evlanix.android.gui.page.IActionBarPage;

public interface IToolbarPage extends IActionBarPage {
    boolean supportCollapsingView();

    View getCollapsingView();

    boolean supportImmersiveMode();

    BarsColor getBarsColor();

    CollapsingLayoutParams getCollapsingLayoutParams();
}
