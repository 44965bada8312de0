/*
 * Latest-videos list item that inflates view_latest_video_info_item and otherwise keeps
 * ViewVideoInfo behavior, adding a typed getter for the bound video.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_latest_video_info_item)
public class ViewLatestVideoInfo extends ViewVideoInfo {

    public ViewLatestVideoInfo(@NonNull Context context) {
        super(context);
    }

    public ViewLatestVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLatestVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Exposes the base class's videoBaseInfo to list code as a MemoVideoInfo.
     */
    public  MemoVideoInfo getMemoVideoInfo() {
        return videoBaseInfo;
    }
}
