package com.evlanix.memo.gui.pages.videoplayer.sub.interfaces;

import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;

public interface IVideoBoundInfosOperator {

	/**
	 * Returns the position of the word with this id, or -1 when none matches.
	 */
	public abstract int getWordIndexInVideoBindedInfos(int boundWordId);

	public abstract VideoBoundWordInfo getVideoBindedWordAt(int i);

	public abstract int getVideoBoundInfosCount();

	/**
	 * @param bindTime the video current bind time
	 * @return -1 if no bound word lies near the given bind time
	 */
	public abstract int getNearestBindedWordByBindTime(int bindTime);

	/**
	 * Fired after the operator's bound word infos are replaced.
	 */
	public interface OnVideoBoundInfosChangedListener{
		public void onVideoBoundInfosChanged();
	}
}
