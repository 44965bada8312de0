/*
 * Lists the video packages bound to one package group id. createRequestInfo asks
 * VideoRequest.listBindingPackages with the group id, onLoaded replaces the list when the result
 * is a List, and getView binds each package into a ViewVideoPkgListItem. The isLoading flag spans
 * these calls: load sets it, onLoaded clears it, and the refresh callbacks read it to avoid
 * starting overlapping loads.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.view.videopkg.ViewVideoPkgListItem;
import com.evlanix.memo.view.videopkg.ViewVideoPkgListItem_;

import java.util.ArrayList;
import java.util.List;

public class VideoPkgListV2 extends HttpBaseAapter implements RefreshableListView.RefreshableListViewListener {

	public VideoPkgListV2(Context context, int videoPkgGroupId) {
		super(context);
		this.videoPkgGroudId = videoPkgGroupId;
	}

	final List<VideoPkgBean> videoPkgBeen = new ArrayList<>();

	boolean isLoading = false;
	final int videoPkgGroudId;

	@Override
	public RequestInfo createRequestInfo() {
		RequestInfo info = new RequestInfo();
		info.mLoader = VideoRequest.class;
		info.mLoadFunName = "listBindingPackages";
		info.mParams = new Object[]{videoPkgGroudId};
		return info;
	}

	@Override
	public void load(boolean force, OnDataLoadedListener loadedListener) {

		// A call through this overload while isLoading is set is dropped, even when force is true.
		if(!isLoading) {
			isLoading = true;
			super.load(force, loadedListener);
		}
	}

	@Override
	public int getLoadedCount() {
		return videoPkgBeen.size();
	}

	@Override
	public Object getLoadedItem(int index) {
		return videoPkgBeen.get(index);
	}

	@Override
	public void onLoaded(Object data) {
		// A result that is not a List keeps the previous packages. The flag is cleared either way
		// so the next refresh can start.
		if(data instanceof List) {
			videoPkgBeen.clear();
			videoPkgBeen.addAll((List<VideoPkgBean>)data);
		}

		isLoading = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewVideoPkgListItem viewVideoInfo;
		if((convertView != null)&&(convertView instanceof ViewVideoPkgListItem))
			viewVideoInfo = (ViewVideoPkgListItem)convertView;
		else
			viewVideoInfo = ViewVideoPkgListItem_.build(mContext);

		viewVideoInfo.setVideoPkgInfo((VideoPkgBean)getLoadedItem(position));
		return viewVideoInfo;
	}

	@Override
	public boolean onRefreshOrMore(RefreshableListView refreshableListView, boolean isRefresh) {
		// A refresh starts a forced load and returns false. Load-more, or a refresh arriving while
		// a load runs, returns true and does nothing.
		if(isRefresh && !isLoading) {
			load(true);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onQueryFinished(boolean isRefresh) {
		return !isLoading;
	}
}
