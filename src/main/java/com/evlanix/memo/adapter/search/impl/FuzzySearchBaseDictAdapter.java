/*
 * Loads fuzzy dictionary matches for the typed text and shows each one as a word card.
 * createRequestInfo names the WordRequest method and passes the keyword with a result limit from
 * limitOf. onLoaded replaces the list with the returned words, and getView binds them to recycled
 * or new cards.
 */
package com.evlanix.memo.adapter.search.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.adapter.search.interfaces.TextSearchAdapter;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchResultPageListCell;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchResultPageListCell_;

import java.util.List;

public class FuzzySearchBaseDictAdapter<BaseDictWord> extends
		TextSearchAdapter {
	public FuzzySearchBaseDictAdapter(Context context) {
		super(context);
	}

	@Override
	public RequestInfo createRequestInfo() {
		final RequestInfo requestInfo = new RequestInfo();
		requestInfo.mLoader = WordRequest.class;
		requestInfo.mLoadFunName = "fuzzySearchBaseWord";
		requestInfo.mParams = new Object[] { textInput, limitOf() };
		return requestInfo;
	}

	@Override
	public void onLoaded(Object data) {
		// Data that is not a List is ignored, leaving the previous results in place.
		if (data instanceof List) {
			list.clear();
			list.addAll((List<BaseDictWord>) data);
		}
	}

	static int[] LIMIT_OF_KEY_LENGTH = new int[] { 50, 100, 300, 3000, 50000 };

	// result limit grows with the length of the key
	protected int limitOf() {
		int lengthIndex = 0;
		// The index is the untrimmed length, capped at 4: blank text gives 50, "a" 100, "ab" 300,
		// "abc" 3000, and four or more characters 50000.
		if (!TextUtils.isEmpty(textInput) && !TextUtils.isEmpty(textInput.trim())) {
			lengthIndex = textInput.length();
			if (lengthIndex >= LIMIT_OF_KEY_LENGTH.length) {
				lengthIndex = LIMIT_OF_KEY_LENGTH.length - 1;
			}
		}
		return LIMIT_OF_KEY_LENGTH[lengthIndex];
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final ViewWordCardInSearchResultPageListCell viewWordCard;
		if (convertView != null
				&& (convertView instanceof ViewWordCardInSearchResultPageListCell)) {
			viewWordCard = (ViewWordCardInSearchResultPageListCell) convertView;
		} else {
			viewWordCard = ViewWordCardInSearchResultPageListCell_
					.build(mContext);
		}
		// The fully qualified name is needed because inside this class BaseDictWord names the type
		// parameter.
		viewWordCard.setBaseDictWord((com.evlanix.memo.modal.beans.words.BaseDictWord) getItem(index));
		return viewWordCard;
	}
}
