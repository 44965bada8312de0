/*
 * Shows pages of short videos loaded by a ShortVideoPageLoader. Each loaded item is bound into a
 * ViewVideoInfo row, and the row is reused when the recycled view has that type.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.memo.adapter.loader.ShortVideoPageLoader;
import com.evlanix.memo.view.video.ViewVideoInfo;
import com.evlanix.memo.view.video.ViewVideoInfo_;

@SuppressWarnings("rawtypes")
public class ShortVideoPageList extends RefreshableAdapter {
	
	/**
	 * Protected, so subclasses can build their rows with the same context.
	 */
	protected Context mContext;

	public ShortVideoPageList(Context context) {
		super(new ShortVideoPageLoader());
		mContext = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewVideoInfo vie  = null;
		
		// Any other kind of recycled view is dropped and a new row is built.
		if(convertView != null && (convertView instanceof ViewVideoInfo)) {
			vie = (ViewVideoInfo) convertView;
		} else {
			vie = ViewVideoInfo_.build(mContext);
		}

		vie.setVideoBaseInfo(((ShortVideoPageLoader) mPageLoader).getLoadedItem(position));
		return vie;
	}
}
