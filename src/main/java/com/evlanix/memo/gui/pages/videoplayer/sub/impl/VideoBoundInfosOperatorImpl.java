/*
 * Holds the words bound to a video and answers lookups on them by word id, index and bind time.
 * setVideoBoundWordInfos replaces the contents of the same list object and then fires the change
 * listener. A list obtained earlier from getVideoBoundWordInfos therefore sees later replacements.
 * Lookups return -1 or null instead of throwing.
 */
package com.evlanix.memo.gui.pages.videoplayer.sub.impl;

import com.evlanix.memo.gui.pages.videoplayer.sub.interfaces.IVideoBoundInfosOperator;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoBoundInfosOperatorImpl implements IVideoBoundInfosOperator{
	final  List<VideoBoundWordInfo> videoBoundWordInfos = new ArrayList<VideoBoundWordInfo>();
	
	OnVideoBoundInfosChangedListener onVideoBoundInfosChangedListener;
	
	@Override
	public int getWordIndexInVideoBindedInfos(int wordId) {
		try{
			// Linear scan in which the first entry with a matching id wins; no match gives -1.
			for (VideoBoundWordInfo videoBoundWordInfo : videoBoundWordInfos) {
				if(videoBoundWordInfo.getWordId() == wordId){
					return videoBoundWordInfos.indexOf(videoBoundWordInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return -1;
	} 

	@Override
	public VideoBoundWordInfo getVideoBindedWordAt(int index) {
		VideoBoundWordInfo res = null ;
		try{
			// An out-of-range index is caught and gives null.
			res = videoBoundWordInfos.get(index);
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int getVideoBoundInfosCount() {
		return videoBoundWordInfos.size();
	}

	@Override
	public int getNearestBindedWordByBindTime(int bindTime) {
		// Returns the index of the closest entry within 180, or -1 if none is within 180.
		int nearest = -1;
		for (int i = 0 ; i< videoBoundWordInfos.size() ;i++) {
			VideoBoundWordInfo videoBoundWordInfo =videoBoundWordInfos.get(i);
			int distance = Math.abs(videoBoundWordInfo.getBindTime() - bindTime);
			// With entries at 100 and 350 and bindTime 300, the distances are 200, which is
			// skipped, and 50, so the result is 1. Because the comparison is strict, the earlier
			// index wins a tie.
			if(distance <= 180 && (nearest == -1 || distance < Math.abs(videoBoundWordInfos.get(nearest).getBindTime() - bindTime))){
				nearest = i;
			}
		}
		
		return nearest;
	}

	public List<VideoBoundWordInfo> getVideoBoundWordInfos() {
		return videoBoundWordInfos;
	}

	public void setVideoBoundWordInfos(List<VideoBoundWordInfo> videoBoundWordInfos) {
		this.videoBoundWordInfos.clear();
		// Passing null leaves the list empty.
		if(videoBoundWordInfos !=null)
			this.videoBoundWordInfos.addAll(videoBoundWordInfos);
		
		// The listener fires on every call, even when the new contents equal the old.
		if(onVideoBoundInfosChangedListener!=null)
		onVideoBoundInfosChangedListener.onVideoBoundInfosChanged();
		
	} 

	public void setOnVideoBoundInfosChangedListener(OnVideoBoundInfosChangedListener onVideoBoundInfosChangedListener) {
		this.onVideoBoundInfosChangedListener = onVideoBoundInfosChangedListener;
	}


}
