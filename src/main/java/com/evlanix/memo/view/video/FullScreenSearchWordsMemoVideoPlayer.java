/*
 * Adds nothing of its own to WordsMemoVideoPlayer: both constructors pass their arguments straight
 * to the parent, so all behaviour comes from that class.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 旧版播放页（PortraitVideoPlayPage）用的播放器：播放位置事件、按单词跳转、
 * 单词弹窗都来自{@link WordsMemoVideoPlayer}。
 */
public class FullScreenSearchWordsMemoVideoPlayer extends WordsMemoVideoPlayer {

    public FullScreenSearchWordsMemoVideoPlayer(Context context) {
        super(context);
    }

    public FullScreenSearchWordsMemoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
