/*
 * Contract for views that show themselves modally, end with an int result, and set placement and
 * window animation.
 */
package com.evlanix.android.gui.dialogview;

public interface IBlockDialog {

    public int doModal();

    public void endModal(int result);

    public void setGravity(int gravity);

    public void  setWindowAnimations(int windowAnimation);

}
