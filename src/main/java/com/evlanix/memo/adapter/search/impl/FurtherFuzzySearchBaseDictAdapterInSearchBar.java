/*
 * Search-bar variant of the delayed exact-search adapter that shows at most one row. Exact results
 * and the searching placeholder are both inserted at index 0. So that single row is the
 * placeholder while the lookup runs and the top exact match afterwards.
 */
package com.evlanix.memo.adapter.search.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchBarResult;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchBarResult_;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchResultPageListCell;

public class FurtherFuzzySearchBaseDictAdapterInSearchBar extends
		FurtherFuzzySearchBaseDictAdapter {

	final int MAX_SEARCH_RESULT_LIMIT = 1;

	public FurtherFuzzySearchBaseDictAdapterInSearchBar(Context context) {
		super(context);
	}

	@Override
	public int getLoadedCount() {
		// Caps the row count at MAX_SEARCH_RESULT_LIMIT: with three words loaded, the list still
		// reports 1.
		return Math
				.min(super.getLoadedCount(), MAX_SEARCH_RESULT_LIMIT);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final Object aData = getLoadedItem(index);
		final View retView;
		// Placeholder rows are inflated fresh each time; only word rows try to reuse convertView.
		if (aData == SEARCHING_PLACE_HOLDER) {
			retView = LayoutInflater
					.from(mContext)
					.inflate(R.layout.view_word_search_list_placeholder, null);
		} else {
			final ViewWordCardInSearchBarResult viewWordCard;
			if (convertView != null
					&& (convertView instanceof ViewWordCardInSearchResultPageListCell)) {
				viewWordCard = (ViewWordCardInSearchBarResult) convertView;
			} else {
				viewWordCard = ViewWordCardInSearchBarResult_.build(mContext);
			}
			viewWordCard.setBaseDictWord((BaseDictWord) getItem(index));
			retView = viewWordCard;
		}
		return retView;
	}
}
