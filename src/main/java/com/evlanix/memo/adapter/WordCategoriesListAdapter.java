/*
 * Loads the user's word categories and lists them. createRequestInfo names
 * WordCategoryRequest.getWordCategoryList with no parameters. onLoaded copies the categories into
 * the list and posts an OnUserWordCategoryLoadedEvent on the default EventBus, and getView binds
 * each category into a ViewUserWordCateriesCell. The isLoading flag links onRefreshOrMore, which
 * sets it when a refresh starts, to onQueryFinished, which reports done once onLoaded clears it.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.WordCategoryRequest;
import com.evlanix.memo.modal.beans.wordcategory.UserWordCategoryBean;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell;
import com.evlanix.memo.view.wordcategories.ViewUserWordCateriesCell;
import com.evlanix.memo.view.wordcategories.ViewUserWordCateriesCell_;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WordCategoriesListAdapter extends HttpBaseAapter implements RefreshableListView.RefreshableListViewListener {

	final List<UserWordCategoryBean.WordCategoriesBean> wordCategoriesBeanList = new ArrayList<>();

	public WordCategoriesListAdapter(Context cx) {
		super(cx);
	}

	boolean isLoading = false;

	@Override
	public boolean onRefreshOrMore(RefreshableListView refreshableListView, boolean isRefresh) {
		// Every refresh forces a reload and returns false; load-more is ignored and returns true.
		if (isRefresh) {
			load(true);
			isLoading = true;
			return false;
		}
		return true;
	}

	@Override
	public boolean onQueryFinished(boolean isRefresh) {
		return !isLoading;
	}

	@Override
	public RequestInfo createRequestInfo() {
		RequestInfo info = new RequestInfo();
		info.mLoader = WordCategoryRequest.class;
		info.mLoadFunName = "getWordCategoryList";
		// With null parameters, the request method is called with no arguments.
		info.mParams = null;

		return info;
	}

	@Override
	public int getLoadedCount() {
		return wordCategoriesBeanList.size();
	}

	@Override
	public Object getLoadedItem(int index) {
		return wordCategoriesBeanList.get(index);
	}

	@Override
	public void onLoaded(Object data) {
		// The list changes and the event is posted only when the result is a UserWordCategoryBean
		// whose category list is not null. Otherwise the old categories stay and no event is
		// posted, but isLoading is still cleared.
		if (data instanceof UserWordCategoryBean)
			if ((((UserWordCategoryBean) data).getWordCategories() != null)) {
				wordCategoriesBeanList.clear();
				wordCategoriesBeanList.addAll(((UserWordCategoryBean) data).getWordCategories());

				// Subscribers receive the whole bean, not just the copied list.
				EventBus.getDefault().post(new Events.OnUserWordCategoryLoadedEvent((UserWordCategoryBean) data));
			}

		isLoading = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewUserWordCateriesCell viewUserWordCateriesCell;
		if ((convertView != null) && (convertView instanceof ViewWordListViewCell))
			viewUserWordCateriesCell = (ViewUserWordCateriesCell) convertView;
		else
			viewUserWordCateriesCell = ViewUserWordCateriesCell_.build(mContext);

		viewUserWordCateriesCell.setWordCategoriesBean((UserWordCategoryBean.WordCategoriesBean) getLoadedItem(position));

		return viewUserWordCateriesCell;
	}
}
