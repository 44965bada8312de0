/*
 * Overrides only the item factory hook of WordCapsuleFlowListViewAdapter, passing the same
 * argument 1 to ViewWordCapsuleFactory that the parent passes.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;

import com.evlanix.memo.view.wordcapsule.ViewWordCapsuleFactory;

import java.util.List;

public class WordCapsule2FlowListViewAdapter extends WordCapsuleFlowListViewAdapter {
	public WordCapsule2FlowListViewAdapter(Context context, List datas) {
		super(context, datas);
	}

	@Override
	protected View onCreateNewItem(Context context) {
		return ViewWordCapsuleFactory.getInstance(context, 1);
	}
}
