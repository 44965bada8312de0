/*
 * Plays the learning page's video and stops playback when the fragment is hidden. Both the
 * @AfterViews callback and setVideoInfoX run updateUis, so the video can be set before or after
 * the views are bound. If it is set early, it is only stored, and the @AfterViews call applies it
 * later. The player is the shared JCMediaManager instance, and it is released whenever the
 * fragment becomes invisible.
 */
package com.evlanix.memo.gui.pages.main.wordlearning;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.view.IViewController;
import com.evlanix.memo.view.wordcard.ViewPagerItem2InLearningPage;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class WordLearningFragmentNew extends SupportFragment implements IWordLearningFragment, IViewController {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_lerning_new, null);
    }

    @ViewById
    ViewPagerItem2InLearningPage viewPagerItem2InLearningPage;

    private VideoInfoX videoInfoX;

    @Override
    @AfterViews
    public void updateUis() {
        // The view is null until binding. An early setVideoInfoX therefore only stores the field.
        if (viewPagerItem2InLearningPage != null) {
            viewPagerItem2InLearningPage.setHomePageVideoInfo(videoInfoX);
            viewPagerItem2InLearningPage.startVideo();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Restarts the video on every return to visibility, because onSupportInvisible released
        // the player.
        if (viewPagerItem2InLearningPage != null) {
            viewPagerItem2InLearningPage.startVideo();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        JCMediaManager.instance().releaseMediaPlayer();
    }

    @Override
    public void setVideoInfoX(VideoInfoX videoInfoX) {
        this.videoInfoX = videoInfoX;
        updateUis();
    }

}
