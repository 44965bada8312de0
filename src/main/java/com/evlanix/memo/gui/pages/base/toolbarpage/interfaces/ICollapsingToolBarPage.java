/*
 * Lets a page react as its collapsing toolbar moves between collapsed, changing and expanded,
 * given the current and previous percentages.
 */
package com.evlanix.memo.gui.pages.base.toolbarpage.interfaces;

public interface ICollapsingToolBarPage {
    enum State {
        COLLAPSED,
        CHANGING,
        EXPANDED
    }

    void onCollapsingToolBarStatusChanging(State state, float percentage, float lastPercentage);
}
