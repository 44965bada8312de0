/*
 * Selection contract for radio groups, by view id or position.
 */
package com.evlanix.android.gui;

public interface ICheckableRadioGroup {
	int getCheckedId();
    int getCheckedIndex();
    void clearCheck();
    void check(int id);
    void checkByIndex(int index);
}
