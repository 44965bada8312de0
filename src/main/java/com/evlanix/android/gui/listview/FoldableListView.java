/*
 * A subclass of ExtendableListView with the same constructors that adds a status field holding one
 * of two first-line states, starting with the show state.
 */
package com.evlanix.android.gui.listview;

import android.content.Context;
import android.util.AttributeSet;

public class FoldableListView extends ExtendableListView {

	public FoldableListView(Context context) {
		super(context);

	}

	public FoldableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoldableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	final int S_SHOW_FIRST_LINE = 1;
	final int S_HIDE_FIRST_LINE = 2;
	protected int mStatus = S_SHOW_FIRST_LINE;
	
	
}
