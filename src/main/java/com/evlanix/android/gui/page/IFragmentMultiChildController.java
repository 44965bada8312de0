/*
 * Lets a caller choose in advance, by index, which child a multi-child fragment shows.
 */
package com.evlanix.android.gui.page;

/**有时同一个fragment会展示多个子警号，
 * 为其提供预定位的方法比较方便
 *
 */
public interface IFragmentMultiChildController {

	public void setPreCheckedIndex(int index);
}
