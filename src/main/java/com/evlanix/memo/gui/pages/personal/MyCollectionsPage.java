/*
 * Lists the user's collected videos in a three-column grid that loads more in pages of 20. On
 * first resume it builds the adapter, the dividers and the load-more and click listeners, then
 * loads page 0 as new data. For load-more, the next page index comes from how many items are
 * already held, and the reply replaces any items from its start onward before being appended. The
 * page is registered on the event bus only while it is on the page stack, and a like or unlike
 * event reloads page 0 from scratch.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.ViewVideoInfosListAdapterV2;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.task.MyCollectionTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class MyCollectionsPage extends ToolbarPage {
	/**
	 * Page size shared by the offset math in the load-more listener and by the end-of-data check.
	 */
	protected final int SIZE_PER_PAGE = 20;
	@ViewById
	protected RecyclerView recylerView;
	protected ViewVideoInfosListAdapterV2 myCollectionsAdapter;
	
	@Override
	public View onCreatePageView(final LayoutInflater inflater, final ViewGroup container, final Bundle b) {
		mTitleResId = R.string.my_collections_title;
		return inflater.inflate(R.layout.fragment_my_collection, null);
	}
	
	@Override
	public void onResumePage(boolean firstVisibility) {
		// Setup runs only on the first visibility; later resumes keep the adapter and its data.
		if (firstVisibility) {
			myCollectionsAdapter = new ViewVideoInfosListAdapterV2(new ArrayList<>());
			recylerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
			DividerItemDecoration itemDecoration1 = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.VERTICAL);
			itemDecoration1.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp_vertical));
			
			DividerItemDecoration itemDecoration2 = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.HORIZONTAL);
			itemDecoration2.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));
			
			recylerView.addItemDecoration(itemDecoration1);
			recylerView.addItemDecoration(itemDecoration2);
			myCollectionsAdapter.bindToRecyclerView(recylerView);
			myCollectionsAdapter.setEnableLoadMore(true);
			myCollectionsAdapter.setEmptyView(R.layout.layout_list_empty);
			myCollectionsAdapter.setOnLoadMoreListener(() -> {
				final int count = myCollectionsAdapter.getData().size();
				// Integer division gives the page to load: with 40 items held it loads page 2
				// (start 40), and with 45 items it also loads page 2, so the partial last page is
				// fetched again.
				final int offset = (count / SIZE_PER_PAGE);
				loadDataForPage(offset, false);
			}, recylerView);
			
			myCollectionsAdapter.setOnItemClickListener((adapter, view, position) -> {
				// Only items whose tag is a MemoVideoInfo start playback.
				if (view.getTag() instanceof MemoVideoInfo) {
					VideoPlayerUtils.playMemoVideo((MemoVideoInfo) view.getTag());
				}
			});
			
			loadDataForPage(0, true);
		}
	}
	
	protected void loadDataForPage(final int pageIndex, final boolean setAsNew) {
		// Converts the page index to an item offset, for example page 2 becomes start 40.
		final int start = (pageIndex * SIZE_PER_PAGE);
		MyCollectionTask.getMyCollectionsAsync(true, true, start, SIZE_PER_PAGE, new DefaultTaskEndListener() {
			@Override
			public void onTaskEnd(Object message) {
				// Replies that arrive before the adapter exists are ignored; a non-list load-more
				// reply ends the load, so it can be asked for again.
				if (message instanceof List && myCollectionsAdapter != null) {
					List<MemoVideoInfo> videoInfos = (List<MemoVideoInfo>) message;
					if (setAsNew)
						myCollectionsAdapter.setNewData(videoInfos);
					else {
						final int cur_size = myCollectionsAdapter.getData().size();
						// When start lies inside the current data (start 40 with 45 items), items
						// 40 to 44 are removed first so the reloaded page is not duplicated.
						if (start >= cur_size) {
							myCollectionsAdapter.addData(videoInfos);
						} else {
							myCollectionsAdapter.getData().subList(start, cur_size).clear();
							myCollectionsAdapter.addData(videoInfos);
						}
						// A full page of 20 keeps load-more enabled; fewer items, zero included,
						// end it.
						if (videoInfos.size() == SIZE_PER_PAGE)
							myCollectionsAdapter.loadMoreComplete();
						else
							myCollectionsAdapter.loadMoreEnd();
					}
				} else if (!setAsNew && myCollectionsAdapter != null) {
					myCollectionsAdapter.loadMoreComplete();
				}
			}
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnVideoLikeOrUnLikeEvent(Events.OnVideoLikeOrUnLikeEvent onVideoLikeOrUnLikeEvent) {
		// Any like or unlike event replaces the data with page 0, so the list matches the new
		// collection state.
		loadDataForPage(0, true);
	}
	
	@Override
	public void onAddedToStack() {
		super.onAddedToStack();
		// Registration follows stack membership: the page is registered when added to the stack
		// and unregistered when it is removed.
		EventBusUtils.safeResister(this);
	}
	
	@Override
	public void onRemoveFromStack() {
		super.onRemoveFromStack();
		EventBusUtils.safeUnresister(this);
	}
}
