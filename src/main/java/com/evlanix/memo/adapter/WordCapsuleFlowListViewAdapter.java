/*
 * Feeds a FlowListView with word capsules. For every position, getView builds a new capsule
 * through the overridable onCreateNewItem hook and binds the VideoBoundWordInfo at that position.
 * The constructor rejects a null context, because every capsule is built from it.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;

import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.view.flowlayout.FlowListView;
import com.evlanix.memo.view.flowlayout.FlowListViewAdapter;
import com.evlanix.memo.view.wordcapsule.ViewWordCapsule;
import com.evlanix.memo.view.wordcapsule.ViewWordCapsuleFactory;

import java.util.List;

/**
 * provide ViewWordCapsule view
 */
public class WordCapsuleFlowListViewAdapter extends FlowListViewAdapter {

	private final Context context;

	public WordCapsuleFlowListViewAdapter(Context context, List datas) {
		super(datas);


		this.context = context;
		if (null == this.context) {
			throw new RuntimeException("context should not be null!");
		}
	}

	@Override
	public View getView(FlowListView parent, int position) {
		// No view is reused, so each call creates a new one. The cast requires any override of
		// onCreateNewItem to return a ViewWordCapsule.
		ViewWordCapsule capsule = (ViewWordCapsule) onCreateNewItem(context);
		capsule.setVideoBoundWordInfo((VideoBoundWordInfo) getItem(position));

		return capsule;
	}

	/**
	 * Hook that subclasses override to change how each capsule view is built.
	 */
	protected View onCreateNewItem(Context context) {
		return ViewWordCapsuleFactory.getInstance(context, 1);
	}
}
