/*
 * One page of the word learning pager: a video player over a pull-to-show layout with a bottom
 * word card. Setting the home page video info passes it to the player and fills the card with the
 * first bound word of its subtitle, then resets the pull layout to its original position and wires
 * pull states to pausing, resuming, memo tips and submitting learning status. While attached to a
 * window it listens on the event bus for toggle events aimed at its own video.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.view.PullToShowLayout;
import com.evlanix.memo.view.memo.ViewWordMemoStatus;
import com.evlanix.memo.view.video.IViewFullScreenVideoPlayer;
import com.evlanix.memo.view.video.videox.VideoXPlayerInLearning;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_pager_item_2_in_word_learing_page)
public class ViewPagerItem2InLearningPage extends FrameLayout implements IViewFullScreenVideoPlayer {

    @ViewById
    VideoXPlayerInLearning videoXPlayerInLearning;

    @ViewById
    PullToShowLayout pullToShowLayout;

    @ViewById
    ViewWordCard2BottomInLearning wordCardInLearning;

    @ViewById
    ViewWordMemoStatus viewWordMemoStatus;

    /**
     * Set through setHomePageVideoInfo; it also identifies which toggle events belong to this
     * page.
     */
    VideoInfoX homePageVideoInfo;

    public ViewPagerItem2InLearningPage(@NonNull Context context) {
        super(context);
    }

    public ViewPagerItem2InLearningPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerItem2InLearningPage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the views are bound and again on each setHomePageVideoInfo, so a new video resets
     * the pull position and replaces the pull listener.
     */
    @AfterViews
    protected void updateUis() {
        if (homePageVideoInfo != null) {

            videoXPlayerInLearning.setHomePageVideoInfo(homePageVideoInfo);

            // Only the first bound word of the subtitle is used; the subtitle must hold at least
            // one, and that word's user dictionary word must be non-null.
            UserDictWord userDictWord =
                    ((VideoBoundWordInfo)homePageVideoInfo.getSubtitle().getBindWords().get(0)).getUserDictWord();

            // The card needs the base dictionary word, so it is copied from the bound word when
            // the user word lacks it; this sets it on the object returned by getUserDictWord.
            if(userDictWord.getBaseDictWord() == null){
                userDictWord.setBaseDictWord(((VideoBoundWordInfo)homePageVideoInfo.getSubtitle().getBindWords().get(0)).getBaseDictWord());
            }

            wordCardInLearning.setUserDictWord(userDictWord);
            wordCardInLearning.show();
        }

        if (pullToShowLayout != null) {
            /** set pos to semi show */
            pullToShowLayout.settleCapturedViewTo(PullToShowLayout.POS_ORIGINAL);
            // status 1 pauses, 0 resumes, 4 while pulling down submits learning status
            pullToShowLayout.setOnPullStatusChangedListener((pos, semiShowPosDistance) -> {
                if(pos == PullToShowLayout.STATUS_START_TO_PULL) {
                    pause();
                    updateMemoTipsVisibility(false);
                } else if (pos == PullToShowLayout.STATUS_IDLE) {
                    resume();
                    updateMemoTipsVisibility(true);
                } else if (pos == PullToShowLayout.STATUS_END && semiShowPosDistance) {
                    updateMemoTipsVisibility(false);

                    WordLearningStatusManager.singleton.subimitAndSyncServerAsync();
                }
            });

        }
    }

    private void updateMemoTipsVisibility(boolean isShowingUp) {
        if(videoXPlayerInLearning != null) {
            videoXPlayerInLearning.setMemoTipsShow(isShowingUp);
        }
    }

    @Override
    public void setHomePageVideoInfo(VideoInfoX videoInfoX) {
        this.homePageVideoInfo = videoInfoX;
        updateUis();
    }

    @Override
    public void startVideo() {
        if (videoXPlayerInLearning != null) {
            videoXPlayerInLearning.startVideo();
        }
    }

    @Override
    public void startVideo(int toMs) {
        if (videoXPlayerInLearning != null) {
            videoXPlayerInLearning.startVideo(toMs);
        }
    }

    /**
     * Returns false when no player is bound, otherwise whatever the player reports; resume follows
     * the same rule.
     */
    @Override
    public boolean pause() {
        return ( (videoXPlayerInLearning != null) && videoXPlayerInLearning.pause() );
    }

    @Override
    public boolean resume() {
        return ( (videoXPlayerInLearning != null) && videoXPlayerInLearning.resume() );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnToggleWordSampleShowHideEvent(final Events.OnToggleWordSampleShowHideEvent event) {
        // toggle between position -1 and 0
        int pos = PullToShowLayout.POS_TOP;
        // Compares by reference, so only an event carrying this page's own video info object moves
        // this page; from POS_TOP it settles to POS_ORIGINAL, and from any other position to
        // POS_TOP.
        if(pullToShowLayout != null && event.getVideoInfoX() == homePageVideoInfo) {
            if (pullToShowLayout.getCurPos() == PullToShowLayout.POS_TOP) {
                pos = PullToShowLayout.POS_ORIGINAL;
            }
            pullToShowLayout.settleCapturedViewTo(pos);
        }
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Registration follows the window, so bus events reach the page only while it is attached, and
     * it unregisters on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtils.safeResister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.safeUnresister(this);
    }
}
