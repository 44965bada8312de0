/*
 * Contract for keeping video playback position and the word card pager in step.
 */
package com.evlanix.memo.interfaces;

/***
 * 控制视频及单词卡片联动播放控制器.
 */
public interface IVideoWordPlayController {
    public void seekPlayerToPos(int pos);

    public void scrollWordCardToPage(int pageId);
}
