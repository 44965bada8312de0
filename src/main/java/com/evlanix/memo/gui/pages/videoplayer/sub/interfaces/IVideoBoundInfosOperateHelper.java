/*
 * Contract for the video player's bound-word store: fill it by loading or by setting a list, then
 * query it by index, by word id or by bind time. OnVideoBoundInfosChangedListener is the callback
 * fired after the list changes.
 */
package com.evlanix.memo.gui.pages.videoplayer.sub.interfaces;

import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;

import java.util.List;

public interface IVideoBoundInfosOperateHelper {

    /**
     * 加载指定视频的所有绑定单词,并通知监听者数据改变
     */
    public void loadByVideoInfo(MemoVideoInfo videoInfo);

    /**
     * 手动设置绑定单词信息列表并通知数据改变
     */
    public void setVideoBoundWordInfos(List<VideoBoundWordInfo> videoBoundWordInfos);

    public int getWordIndexInVideoBindedInfos(int wordId);

    public VideoBoundWordInfo getVideoBindedWordAt(int i);

    public VideoBoundWordInfo getFirstVideoBindedWord();

    public int getVideoBoundInfosCount();

    /**
     * Returns a position in the list, not the word itself.
     */
    public int getNearestBindedWordByBindTime(int bindTime);

    public interface OnVideoBoundInfosChangedListener {
        void onVideoBoundInfosChanged();
    }
}
