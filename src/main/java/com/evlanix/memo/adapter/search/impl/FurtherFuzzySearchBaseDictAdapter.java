/*
 * Extends the fuzzy dictionary search with a delayed exact lookup. After fuzzy results load, a
 * 2000 ms timer starts unless the top row already matches the typed keyword. When the timer fires,
 * a searching placeholder row goes to the top and an asynchronous exact search runs. Its results
 * are pushed in front of the fuzzy ones and the placeholder is removed, but only if the keyword is
 * still the one searched.
 */
package com.evlanix.memo.adapter.search.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.utils.StringUtils;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.task.BaseDictWordTask;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FurtherFuzzySearchBaseDictAdapter extends
		FuzzySearchBaseDictAdapter {

	public FurtherFuzzySearchBaseDictAdapter(Context context) {
		super(context);
	}

	@Override
	public void onLoaded(Object data) {
		super.onLoaded(data);
		// The exact search is skipped when the first fuzzy result equals the trimmed keyword. It
		// is also skipped when nothing loaded and the keyword is blank.
		if (!checkFirstItemIsExactlySearch()) {
			startToTryExactSearchDelayed();
		}
	}

	final int TRY_EXACT_SEARCH_SPAN = 2000;

	final BaseDictWord SEARCHING_PLACE_HOLDER = new BaseDictWord();
	Runnable tringToExactSearchTask = null;

	protected void startToTryExactSearchDelayed() {
		if (tringToExactSearchTask == null) {
			tringToExactSearchTask = new Runnable() {

				@Override
				public void run() {
					tryExactSearch();
				}
			};
		}
		// Removing before posting keeps at most one lookup pending, so each new load restarts the
		// 2000 ms wait and only the last load in a burst searches.
		ThreadUtility.removeRunnableOnUiThread(tringToExactSearchTask);
		ThreadUtility.postOnUiThreadDelayed(tringToExactSearchTask,
				TRY_EXACT_SEARCH_SPAN);
	}

	protected void tryExactSearch() {
		final String keyWord = textInput;
		BaseDictWordTask.exactSearchWordAsync(keyWord)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<BaseDictWord>>() {
					@Override
					public void call(List<BaseDictWord> t) {
						// ignore results for a keyword the user has already changed
						if (StringUtils.isEqual(keyWord, textInput, true, true)) {
							publishExactSearchResult(t);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						// drop the searching row for the current keyword
						if (StringUtils.isEqual(keyWord, textInput, true, true)) {
							publishExactSearchResult(null);
						}
					}
				});
		// Callbacks arrive through the main-thread scheduler, so this placeholder is already in
		// the list when publishExactSearchResult removes it. If the keyword changed, the
		// placeholder stays until onLoaded clears the list.
		list.add(0, SEARCHING_PLACE_HOLDER);
		notifyDataSetChanged();
	}

	private void publishExactSearchResult(List<BaseDictWord> baseDictWord) {
		if (baseDictWord != null) {
			list.addAll(0, baseDictWord);
		}
		if (list.contains(SEARCHING_PLACE_HOLDER)) {
			list.remove(SEARCHING_PLACE_HOLDER);
		}
		notifyDataSetChanged();
	}

	private boolean checkFirstItemIsExactlySearch() {
		boolean isExact;
		// With nothing loaded, a blank keyword counts as matched, so no exact search starts; any
		// other keyword triggers one.
		if (list.size() == 0) {
			isExact = (TextUtils.isEmpty(textInput) || TextUtils
					.isEmpty(textInput.trim()));
		} else {
			final BaseDictWord first = (BaseDictWord) list.get(0);
			isExact = StringUtils.isEqual(first.getWord(), textInput.trim(),
					true, true);
		}
		return isExact;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final Object aData = getLoadedItem(index);
		if (aData == SEARCHING_PLACE_HOLDER) {
			return LayoutInflater
					.from(mContext)
					.inflate(R.layout.view_word_search_list_placeholder, null);
		} else {
			return super.getView(index, convertView, parent);
		}
	}
}
