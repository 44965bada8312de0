/*
 * Shows a word card on the learning page for a UserDictWord set through setUserDictWord, which
 * calls updateContent to reset the pull layout, scroll position, description toggle and
 * sample/video panel and to redraw today's memo count. Pulling the card pauses or resumes video
 * playback and hides or shows the memo tips, and a finished downward pull submits learning status
 * through WordLearningStatusManager. The showDesc toggle opens and closes the description area,
 * and the phonetics views play pronunciation audio through a cache proxy. The memo count also
 * refreshes on a learning-status event, which the card receives only while attached to a window.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.audioplayer.AudioPlayer;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.RelationVideosPage_;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.videocaches.VideoCacheManager;
import com.evlanix.memo.view.PullToShowLayout;
import com.evlanix.memo.view.video.impls.ViewWordSampleAndRelationVideos;

import java.util.ArrayList;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_word_card_in_learning_page)
public class ViewWordCardInLearning extends ViewWordCard {
    private static final String TAG = ViewWordCardInLearning.class.getCanonicalName();
    /**
     * One player per card, created in the constructor and used by playMp3 for both pronunciation
     * buttons.
     */
    final AudioPlayer audioPlayer;

    @ViewById
    View descArea;

    @ViewById
    PullToShowLayout pullToShowLayout;

    @ViewById
    TextView memoTipsTextView;

    @ViewById
    View memoTipsLayout;

    @ViewById
    CompoundButton showDesc;

    @ViewById
    ViewWordSampleAndRelationVideos viewWordSampleAndRelationVideos;

    @ViewById
    ScrollView scrollView;

    @ViewById
    TextView removeFromHereTextView;

    /**
     * Colour used to highlight the count inside the memo tips text.
     */
    @ColorRes(R.color.green_color)
    int greenColor;

    /**
     * Current word. It is null until setUserDictWord is called, and both getBaseDictWord and
     * getUserWordId allow for that.
     */
    UserDictWord userDictWord;

    public ViewWordCardInLearning(@NonNull Context context) {
        this(context, null);
    }

    public ViewWordCardInLearning(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewWordCardInLearning(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioPlayer = new AudioPlayer(context);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // Child views are null until the layout is bound, so each step here is skipped when its
        // view is missing.
        if (pullToShowLayout != null) {
            // A new word starts with the pulled panel back at its original position. The listener
            // is replaced on every call, so only the latest one is active.
            pullToShowLayout.settleCapturedViewTo(PullToShowLayout.POS_ORIGINAL);
            pullToShowLayout.setOnPullStatusChangedListener((status, isPullingDown) -> {
                if (status == PullToShowLayout.STATUS_START_TO_PULL) {
                    VideoPlayerUtils.pausePlayVideo();
                    updateMemoTipsVisibility(false);
                } else if (status == PullToShowLayout.STATUS_IDLE) {
                    VideoPlayerUtils.resumePlayVideo();
                    updateMemoTipsVisibility(true);
                } else if (status == PullToShowLayout.STATUS_END && isPullingDown) {
                    updateMemoTipsVisibility(false);
                    WordLearningStatusManager.singleton.subimitAndSyncServerAsync();
                }

            });
        }

        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        if (showDesc != null) {
            // Unchecking fires onShowDescChanged only when the box was checked, and that then
            // hides the description area; an already unchecked box leaves the area as it is.
            showDesc.setChecked(false);
        }

        setupWordSampleAndRelativeVideosView();
        updateMemoTimes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordLearningStatusChangedEvent(Events.OnWordLearningStatusChangedEvent event) {
        updateMemoTimes();
    }

    private void updateMemoTipsVisibility(boolean show) {
        if (memoTipsLayout != null) {
            // Uses alpha rather than visibility, so the tips keep their space in the layout while
            // they are hidden during a pull.
            memoTipsLayout.setAlpha(show ? 1 : 0);
        }
    }

    private void updateMemoTimes() {
        if (memoTipsTextView != null) {
            // Example: a count of 5 becomes the string "5", which is formatted into the fixed
            // message. That same substring is passed with greenColor to foregroundColorSpan.
            String todayMemoWordCountTips = String.valueOf(WordLearningStatusManager.singleton.getTodayMemoCount());
            memoTipsTextView.setText(SpanStringUtils.foregroundColorSpan(String.format("今天记住%s次", todayMemoWordCountTips), todayMemoWordCountTips, greenColor, true));
        }
    }

    protected void setupWordSampleAndRelativeVideosView() {
        if (viewWordSampleAndRelationVideos != null) {
            // The stored preference decides whether samples or videos are shown first, and the
            // selection listener below writes the user's later choice back to it.
            viewWordSampleAndRelationVideos.showSampleFirst(onSetupSampleOrVideoShowFirst());


            viewWordSampleAndRelationVideos.setOnVideoThreeClickListener((pos, memoVideoInfo) -> {
                VideoPlayerUtils.playMemoVideo(memoVideoInfo, getUserWordId());
            });

            viewWordSampleAndRelationVideos.setOnSampleOrRelationVideoSelectedListener(sampleShowFirst -> {
                //记住用户的选择
                onSampleOrVideoClicked(sampleShowFirst);
            });

            // The list is cast to ArrayList for memoVideoInfos, so it must be one at runtime or
            // the cast throws.
            viewWordSampleAndRelationVideos.setOnVideoCountTagClickedListener(videoInfoBeans -> {
                //要求单词的全部视频情况
                PageActivity.setPage(RelationVideosPage_.builder()
                        .memoVideoInfos((ArrayList<MemoVideoInfo>) videoInfoBeans)
                        .wordId(getUserWordId())
                        .build(), true);
            });
        }
    }

    @CheckedChange(R.id.showDesc)
    protected void onShowDescChanged(CompoundButton compoundButton, boolean newStateIsChecked) {
        // The identity check ignores calls for any other button. A null descArea means the layout
        // is not bound, and showDescArea or hideDescArea would fail in that case.
        if (descArea != null && showDesc == compoundButton) {
            if (!newStateIsChecked) {
                hideDescArea();
            } else {
                showDescArea();
            }
        }

    }

    @Click
    protected void removeFromHereTextView() {
        // Nothing happens without a word. Otherwise the word is switched with status true by
        // VideoWordTask, and a long toast confirms it.
        if (userDictWord != null) {
            VideoWordTask.switchVideoWordMasterStatus(userDictWord, true);
            T.showLong("移至熟词库");
        }
    }

    @Override
    protected void addWordToUserWordDict(View clickedView) {
        // After the base class handles the button, the description area is closed; the showDesc
        // toggle itself is not changed here.
        super.addWordToUserWordDict(clickedView);
        hideDescArea();
    }

    @Override
    public UserDictWord getUserDictWord() {
        return userDictWord;
    }

    @Override
    protected BaseDictWord getBaseDictWord() {
        // Returns null while no word is set. ukPhonetics and usPhonetics check for that.
        return userDictWord == null ? null : userDictWord.getBaseDictWord();
    }

    @Override
    protected boolean isPendingToSubmit() {
        return false;
    }

    @Override
    protected boolean showWordDesc() {
        return true;
    }

    protected void showDescArea() {
        // There are no null checks here, so callers must ensure descArea and
        // viewWordSampleAndRelationVideos are bound, as onShowDescChanged does for descArea.
        descArea.setVisibility(View.VISIBLE);
        viewWordSampleAndRelationVideos.setVisibility(View.VISIBLE);
        //补充样本和视频数据的展示
        int wordId = getUserWordId();
        // setWordId is called only when the id differs from the one the panel already holds, so
        // repeated toggles for the same word don't set it again. With no word, the id is -1.
        if (viewWordSampleAndRelationVideos.getWordId() != wordId) {
            viewWordSampleAndRelationVideos.setWordId(wordId);
        }
    }

    protected void onSampleOrVideoClicked(boolean param) {
        // Persisted under the learning-page setting, which onSetupSampleOrVideoShowFirst reads
        // back with false as its default.
        UserConfig.SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_LEARNING_OLD.putVal(param);
    }

    protected boolean onSetupSampleOrVideoShowFirst() {
        return UserConfig.SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_LEARNING_OLD.getVal(false);
    }

    protected void hideDescArea() {
        // The panel is removed from the layout (GONE), while descArea only turns INVISIBLE and
        // keeps its space.
        viewWordSampleAndRelationVideos.setVisibility(View.GONE);
        descArea.setVisibility(View.INVISIBLE);
    }


    @Click
    protected void ukPhonetics() {
        // Both phonetics handlers do nothing while no word is set.
        if (getBaseDictWord() != null) {
            playMp3(getBaseDictWord().getUkPronunciationMp3Url());
        }
    }

    @Click
    protected void usPhonetics() {
        if (getBaseDictWord() != null) {
            playMp3(getBaseDictWord().getUsPronunciationMp3Url());
        }
    }

    protected int getUserWordId() {
        // -1 stands for no word, and it is what the video player and the relation-videos page
        // receive in that case.
        return userDictWord == null ? -1 : userDictWord.getWordId();
    }

    protected void playMp3(String playMp3Url) {
        // The URL passes through VideoCacheManager's proxy first, so playback goes through that
        // cache.
        playMp3Url = VideoCacheManager.singleton.getProxyUrl(playMp3Url);
        audioPlayer.play(playMp3Url);
    }

    public void setUserDictWord(UserDictWord userDictWord) {
        this.userDictWord = userDictWord;
        // A null word is accepted; updateContent then runs with getBaseDictWord returning null.
        updateContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach pair up, so a detached card no longer
        // gets status events.
        EventBusUtils.safeResister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.safeUnresister(this);
    }
}
