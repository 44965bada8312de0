/*
 * Shows a paged list of video packages. A VideoPkgPageLoader handed to the RefreshableAdapter base
 * fetches the data, and getView binds each loaded package into a ViewVideoPkgListItem, reusing
 * convertView when the instanceof check passes and otherwise building a new view.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.memo.adapter.loader.VideoPkgPageLoader;
import com.evlanix.memo.view.video.ViewVideoInfo;
import com.evlanix.memo.view.videopkg.ViewVideoPkgListItem;
import com.evlanix.memo.view.videopkg.ViewVideoPkgListItem_;

public class VideoPkgList extends RefreshableAdapter {
	private Context mContext;

	public VideoPkgList(Context context) {
		super(new VideoPkgPageLoader());
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewVideoPkgListItem viewVideoInfo;
		if((convertView != null)&&(convertView instanceof ViewVideoInfo))
			viewVideoInfo = (ViewVideoPkgListItem)convertView;
		else
			viewVideoInfo = ViewVideoPkgListItem_.build(mContext);

		// Items are read from the loader given to the superclass, so mPageLoader must remain a
		// VideoPkgPageLoader for this cast to hold.
		viewVideoInfo.setVideoPkgInfo(((VideoPkgPageLoader)mPageLoader).getLoadedItem(position));
		return viewVideoInfo;
	}
}
