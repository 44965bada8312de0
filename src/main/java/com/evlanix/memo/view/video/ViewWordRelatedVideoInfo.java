/*
 * A ViewVideoInfo item bound to a vocabulary word. When wordId is positive, each bean is copied
 * into a MemoViedeoInfoWiteTargetId that carries the word id before it is handed to the parent.
 * The play count and share views are hidden, the item always reports itself playable, and a click
 * marks the video played and opens it through VideoPlayerUtils with the word id. setWordId and
 * setVideoBaseInfo can come in either order: a later positive word id wraps the stored bean again.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.MemoViedeoInfoWiteTargetId;
import com.evlanix.memo.utils.VideoPlayerUtils;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_video_info_item)
public class ViewWordRelatedVideoInfo extends ViewVideoInfo {
    /**
     * -1 means no word; any value of 0 or less skips the wrapping.
     */
    private int wordId = -1;

    public ViewWordRelatedVideoInfo(@NonNull Context context) {
        super(context);

    }

    public ViewWordRelatedVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordRelatedVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // Runs after the parent has filled the views, so hiding here wins over whatever the parent
        // set.
        if (videoPlayCount != null) {
            videoPlayCount.setVisibility(INVISIBLE);
            videoShare.setVisibility(INVISIBLE);
        }
    }


    @Override
    protected void playThisVideo() {
        // Any exception from marking the video played or starting playback is printed and
        // swallowed, so a failed click does not crash the list.
        try {
            this.videoBaseInfo.setToPlayed();
            VideoPlayerUtils.playMemoVideo(this.videoBaseInfo, wordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isVideoCanBePlay() {
        return true;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
        // Re-feeds the stored bean, which may already be a wrapped copy, so it is wrapped again
        // with the new id; for example, setWordId(12) after a bean is stored hands the parent a
        // copy whose target word id is 12.
        if (videoBaseInfo != null && wordId > 0) {
            setVideoBaseInfo(videoBaseInfo);
        }
    }

    @Override
    public void setVideoBaseInfo(MemoVideoInfo videoBaseInfo) {
        // Setting 0 or -1 later does not unwrap a bean that was wrapped earlier; only beans that
        // come in after that pass through as they are.
        if (wordId > 0) {
            MemoViedeoInfoWiteTargetId videoInfoBoundToWord = new MemoViedeoInfoWiteTargetId();
            videoInfoBoundToWord.cloneAMemoVideoInfo(videoBaseInfo);
            videoInfoBoundToWord.setTargetWordId(wordId);
            super.setVideoBaseInfo(videoInfoBoundToWord);
        } else {
            super.setVideoBaseInfo(videoBaseInfo);
        }
    }
}
