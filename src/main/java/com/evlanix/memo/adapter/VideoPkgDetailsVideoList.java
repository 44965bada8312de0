/*
 * Loads and shows the videos of one video package through the HttpBaseAapter request flow.
 * createRequestInfo names VideoRequest.getVideoPkgVideoList with the package as its only
 * parameter. onLoaded replaces the list with the result, stamps each video with the package, and
 * may append a placeholder entry. getView renders real videos with ViewVideoInfo and renders the
 * placeholder with one shared separator view, while the view-type methods report how many kinds of
 * row exist. A pull-to-refresh triggers a forced reload.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.view.video.ViewVideoInfo;
import com.evlanix.memo.view.video.ViewVideoInfo_;

import java.util.ArrayList;
import java.util.List;

public class VideoPkgDetailsVideoList extends HttpBaseAapter implements RefreshableListView.RefreshableListViewListener {

	@Override
	public int getViewTypeCount() {
		// A second view type is reported only while the placeholder is in the list.
		return items.contains(COMING_SOON_PLACEHOLDER) ?  2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The placeholder's position gets type 1 and every other position gets type 0. Without a
		// placeholder, indexOf returns -1, which no position matches.
		return items.indexOf(COMING_SOON_PLACEHOLDER) == position ? 1 : 0;
	}

	private final List<MemoVideoInfo> items = new ArrayList<>();
	private boolean isLoading = false;

	/**
	 * Sentinel instance appended after a lone trial video; it is never bound as a video and only
	 * marks the row where the separator goes.
	 */
	private final MemoVideoInfo COMING_SOON_PLACEHOLDER = new MemoVideoInfo();

	/**
	 * Inflated on first use, then returned for every separator row; convertView is ignored for
	 * that row.
	 */
	private View comingSoonSeperator;
	private final VideoPkgBean videoPkgBean;

	public VideoPkgDetailsVideoList(Context context, VideoPkgBean videoPkgBean) {
		super(context);
		this.videoPkgBean = videoPkgBean;
	}

	@Override
	public RequestInfo createRequestInfo() {
		RequestInfo info = new RequestInfo();
		info.mLoader = VideoRequest.class;
		info.mLoadFunName = "getVideoPkgVideoList";
		info.mParams = new Object[]{videoPkgBean};
		return info;
	}

	@Override
	public int getLoadedCount() {
		return items.size();
	}

	@Override
	public MemoVideoInfo getLoadedItem(int index) {
		return items.get(index);
	}

	@Override
	public void onLoaded(Object data) {
		// The list is cleared first, so a null or non-list result leaves it empty rather than
		// holding stale videos; the exception is only printed.
		items.clear();
		try {
			items.addAll((List<MemoVideoInfo>) data);
			attachVideoPkgId();
			// a single video of access type 1 is followed by a "coming soon" separator
			if (items.size() == 1 && items.get(0).getAccessType() == MemoVideoInfo.ACCESS_TYPE_VIDEO_PKG_TRAIL) {
				items.add(COMING_SOON_PLACEHOLDER);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Gives each loaded video a reference to this adapter's package. It runs before the
	 * placeholder is appended, so the sentinel never gets it.
	 */
	private void attachVideoPkgId() {
		for (MemoVideoInfo videoInfo : items) {
			videoInfo.setLocalVideoPkgBean(videoPkgBean);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View result;

		// Separator rows always use the one cached view. Other rows reuse convertView only if it
		// is a ViewVideoInfo and otherwise build a new one.
		if (getItemViewType(position) > 0) {
			if (null == comingSoonSeperator) {
				comingSoonSeperator = LayoutInflater.from(mContext).inflate(R.layout.view_video_pkg_comming_soon_seperator, null);
			}

			result = comingSoonSeperator;
		} else {
			ViewVideoInfo viewVideoInfo;
			if ((convertView != null) && (convertView instanceof ViewVideoInfo))
				viewVideoInfo = (ViewVideoInfo) convertView;
			else
				viewVideoInfo = ViewVideoInfo_.build(mContext);
			viewVideoInfo.setVideoBaseInfo(getLoadedItem(position));
			result = viewVideoInfo;
		}

		return result;
	}

	@Override
	public boolean onRefreshOrMore(RefreshableListView refreshableListView, boolean isRefresh) {
		// Only refreshes act, and only when a package is set; load-more does nothing, and true is
		// returned in every case.
		if(isRefresh && null != videoPkgBean) {
			isLoading = true;
			load(true);
		}

		return true;
	}

	@Override
	public boolean onQueryFinished(boolean isRefresh) {
		// Finished is the inverse of isLoading, which onRefreshOrMore sets when it starts a
		// refresh.
		return !isLoading;
	}
}
