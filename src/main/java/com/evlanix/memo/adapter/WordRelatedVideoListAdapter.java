/*
 * Lists the videos related to one word. Each row is a ViewWordRelatedVideoInfo bound to the video
 * at that position and given the adapter's word id. The constructor throws on a null context, a
 * null list or a negative word id, so the later methods use these values without checks. The list
 * is kept by reference, so getCount follows its current size.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.video.ViewWordRelatedVideoInfo;
import com.evlanix.memo.view.video.ViewWordRelatedVideoInfo_;

import java.util.List;

public class WordRelatedVideoListAdapter extends BaseAdapter {

	Context context;
	List<MemoVideoInfo> wordRelatedVideoList;
	int wordId;

	public WordRelatedVideoListAdapter(Context context,
			List<MemoVideoInfo> wordRelatedVideoList, int wordId) {
		this.context = context;
		this.wordRelatedVideoList = wordRelatedVideoList;
		this.wordId = wordId;
		// check
		if (null == this.context)
			throw new RuntimeException("context should not be null");
		if (null == this.wordRelatedVideoList)
			throw new RuntimeException("wordRelatedVideoList should not be null");
		if (this.wordId < 0)
			throw new RuntimeException("wordId should >= 0");

	}

	public int getCount() {
		return this.wordRelatedVideoList.size();
	}

	public Object getItem(int position) {
		return this.wordRelatedVideoList.get(position);
	}

	public long getItemId(int position) {
		// Row ids are the videos' own ids rather than their positions.
		return this.wordRelatedVideoList.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWordRelatedVideoInfo viewWordRelatedVideoInfo;
		
		// Recycled views are reused only when they are a ViewWordRelatedVideoInfo. The word id is
		// set on every bind, whether the view is reused or new.
		if((convertView != null)&&(convertView instanceof ViewWordRelatedVideoInfo))
			viewWordRelatedVideoInfo = (ViewWordRelatedVideoInfo)convertView;
		else
			viewWordRelatedVideoInfo = ViewWordRelatedVideoInfo_.build(this.context);
		
		viewWordRelatedVideoInfo
				.setVideoBaseInfo((MemoVideoInfo) this.getItem(position));
		viewWordRelatedVideoInfo.setWordId(this.wordId);

		return viewWordRelatedVideoInfo;
	}
}
