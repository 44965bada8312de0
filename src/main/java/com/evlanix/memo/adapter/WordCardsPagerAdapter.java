/*
 * Pages through word cards in a ViewPager. instantiateItem builds a ViewWordCard, binds the word
 * at that position, adds the card to the container and returns the view itself as the page key,
 * which isViewFromObject matches by identity. destroyItem removes that view again. The list is
 * kept by reference, so changes to the caller's list drive getCount.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.view.wordcard.ViewWordCard;
import com.evlanix.memo.view.wordcard.ViewWordCard_;

import java.util.ArrayList;
import java.util.List;

public class WordCardsPagerAdapter extends PagerAdapter {

	Context context;
	final List<VideoBoundWordInfo> videoBoundWordInfos;

	public WordCardsPagerAdapter(Context context) {
		// Starts with an empty list. The field is final, so only the contents of the held list can
		// change.
		this(context, new ArrayList<VideoBoundWordInfo>());
	}

	public WordCardsPagerAdapter(Context context, List<VideoBoundWordInfo> wordBindToVideoFullInfos) {
		this.context = context;
		this.videoBoundWordInfos = wordBindToVideoFullInfos;
		if(null == this.context) {
			throw new RuntimeException("context can't be null!");
		}

		if(null == this.videoBoundWordInfos) {
			throw new RuntimeException("memoVideoInfo can't be null!");
		}
	}

	@Override
	public int getCount() {
		return videoBoundWordInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// A failure during removal is printed and swallowed, so paging carries on.
			container.removeView((View) object);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page rather than keep
		// existing ones.
		return POSITION_NONE;
	}

	public Object getItem(int position) {
		return videoBoundWordInfos.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewWordCard viewWordCard = ViewWordCard_.build(context);
		viewWordCard.setVideoBoundWordInfo((VideoBoundWordInfo) getItem(position));
		container.addView(viewWordCard);

		return viewWordCard;
	}
}
