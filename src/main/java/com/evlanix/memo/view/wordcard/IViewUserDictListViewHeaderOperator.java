/*
 * Contract for a user dictionary list header with three toggles: selection mode and select-all
 * each have a query, a setter and a checked-change listener, while description visibility has only
 * a setter and a listener.
 */
package com.evlanix.memo.view.wordcard;

import android.widget.CompoundButton;

interface IViewUserDictListViewHeaderOperator {
    boolean isSelectionMode();
    void setEnterSelectionMode(boolean selectionMode);
    void setOnEnterSelectionModeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener);

    boolean isSelectAll();
    void setSelectAll(boolean selectAll);
    void setOnSelectAllListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener);

    void setShowDesc(boolean show);
    void setOnShowHideListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener);
}
