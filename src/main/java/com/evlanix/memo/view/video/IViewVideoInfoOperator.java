/*
 * Generic operator for video info item views. It binds and reads a video of type T, sets one of
 * four selection modes and sets the download status text.
 */
package com.evlanix.memo.view.video;

import com.evlanix.memo.view.IViewOperator;

public interface IViewVideoInfoOperator<T>  extends IViewOperator{
    public enum SelectedMode {
        NONE, UNSELECTABLE, UNSELECTED, SELECTED
    }

    void setVideoInfo( T videoInfo);

    T getVideoInfo();

    void setSelectMode(SelectedMode selectedMode);

    void setDownloadStatusStr(String downloadStatusStr);
}
