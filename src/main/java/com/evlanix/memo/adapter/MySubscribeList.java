/*
 * Lists subscribed video packages, one per row. Each item comes from the page loader set in the
 * constructor and is bound into a ViewVideoPkgListItem, either recycled or newly built.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.memo.adapter.loader.MySubscribePageLoader;
import com.evlanix.memo.adapter.loader.VideoPkgPageLoader;
import com.evlanix.memo.view.videopkg.ViewVideoPkgListItem;
import com.evlanix.memo.view.videopkg.ViewVideoPkgListItem_;

public class MySubscribeList extends RefreshableAdapter {

	private Context mContext;


	public MySubscribeList(Context context) {
		super(new MySubscribePageLoader());
		mContext = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewVideoPkgListItem vie  = null;
		
		if(convertView != null && (convertView instanceof ViewVideoPkgListItem)) {
			vie = (ViewVideoPkgListItem) convertView;
		} else {
			vie = ViewVideoPkgListItem_.build(mContext);
		}

		// This cast relies on the MySubscribePageLoader installed by the constructor being a
		// VideoPkgPageLoader.
		vie.setVideoPkgInfo(((VideoPkgPageLoader) mPageLoader).getLoadedItem(position));
		return vie;
	}
}
