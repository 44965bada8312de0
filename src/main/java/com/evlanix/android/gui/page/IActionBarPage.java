/*
 * Contract for action-bar pages: resource lookup with a fallback value, host activity access, a
 * layout-inflated check, and page title setting or supply.
 */
package com.evlanix.android.gui.page;

import android.app.Activity;

public interface IActionBarPage {

	public <T> T getResById(int id, T defaultVal );
public Activity getSafeActivity();	
	
	public boolean isLayoutInflated();

	public void updatePageTitle(CharSequence title);

	public void updatePageTitle(int stringId);

	/**
	 * 返回页面标题.
	 */
	public CharSequence onSetupPageTitle();

}
