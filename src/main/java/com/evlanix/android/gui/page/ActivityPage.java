package com.evlanix.android.gui.page;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for pages hosted by a page activity; each page exposes both a platform Fragment and a
 * Fragmentation SupportFragment.
 */
public interface ActivityPage extends IFragmentationPage {

	/**
	 * PageFragment.onResume passes false on every resume.
	 */
	public void onResumePage(boolean isFirstResume);

	public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public void onSetuptActionBar(ActionBar actionBar);

	public Fragment getRootFragment();

	public void onAddedToStack();

	public void onRemoveFromStack();

	/**
	 * return true for consume back key. return false to do default processing or tell
	 * the previous page to process back key.
	 * 
	 * @return whether goes previous page.
	 */
	public boolean onGoPreviousPage();
}
