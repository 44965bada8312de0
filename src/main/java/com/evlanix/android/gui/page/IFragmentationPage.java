package com.evlanix.android.gui.page;

import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * notice! this class is base Activity page for me, should be changed for you if
 * using fragmentation.
 * 
 * @see SupportFragment
 */
public interface IFragmentationPage {
	/**
	 * The Fragmentation fragment behind this page; ActivityPage adds the platform Fragment through
	 * getRootFragment.
	 */
	public SupportFragment getSupportFragment();
	
	public String getFragmentTag();
	
	/**
	 * user should decided what to do for the actionbar, it may not use the system
	 * actionbar.
	 * 
	 * @param actionBarView
	 */
	public void onSetuptActionBar(ViewGroup actionBarView);
}
