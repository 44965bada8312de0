/*
 * Adapts the subtitled full-screen player for the word-learning page, where the card stays on the
 * page's own bound word. It shows the first bound word after each content update, and turns both
 * dismiss paths into no-ops, so base-class handlers can no longer hide the card. It also shows
 * today's memo count and refreshes it on learning-status events. The mode-switch click is posted
 * as an event.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.SubtitleWordSearchTask;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.view.wordcard.ViewWordCard2InLearning;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_full_screen_video_player_in_word_learning_page)
public class ViewFullScreenVideoPlayerWithSubtitlesInWordLearning extends ViewFullScreenVideoPlayerWithSubtitles implements IViewFullScreenVideoPlayerInWordLearning {
    @ViewById
    View memoTipsLayout;

    @ViewById
    TextView memoTipsTextView;

    @ColorRes(R.color.green_color)
    int greenColor;

    public ViewFullScreenVideoPlayerWithSubtitlesInWordLearning(@NonNull Context context) {
        super(context);
    }

    public ViewFullScreenVideoPlayerWithSubtitlesInWordLearning(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewFullScreenVideoPlayerWithSubtitlesInWordLearning(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    @Override
    protected void updateContent() {
        // The base setup runs first. The card and memo tips are then refreshed even when the base
        // guard skipped its setup.
        super.updateContent();
        updateWordCardInLearningMode();

        updateMemoTips();
    }

    private void updateMemoTips() {
        if (memoTipsTextView != null) {
            // Formats today's count into the tip text and colors the count with `greenColor`.
            final String todayMemoTipStr = String.valueOf(WordLearningStatusManager.singleton.getTodayMemoCount());
            final CharSequence tipsSpanString = SpanStringUtils.foregroundColorSpan(String.format("今天记住%s次", todayMemoTipStr), todayMemoTipStr, greenColor, true);
            memoTipsTextView.setText(tipsSpanString);
        }
    }

    private void updateWordCardInLearningMode() {
        // The first bound word is shown with its description hidden; with no bound word, the card
        // is left as it is.
        VideoBoundWordInfo currentVideoBindedWord = getVideoInfoXOperatorHelper().getVideoBoundInfosOperator().getFirstVideoBindedWord();
        if (currentVideoBindedWord != null) {
            showWordCard(currentVideoBindedWord, false);
        }
    }

    @Click(R.id.changeModeTextView)
    protected void onChangeModeTextView() {
        EventBus.getDefault().post(new Events.OnToggleWordLearningModeEvent());
    }

    /**
     * Disabled, so the delayed and immediate dismissals from the base dictionary-event handlers
     * never hide the card here.
     */
    @Override
    protected void dismissWordsCardDelayed(int delay) {
        //do nothing
    }

    /**
     * Disabled, so the prepared, toggle-off and deselect paths of the base class leave the card
     * visible.
     */
    @Override
    protected void dissmissWordCard(boolean showAnimCard) {
        //do nothing
    }

    /**
     * Description visibility is applied only when the card is a `ViewWordCard2InLearning`; other
     * card types just get the word.
     */
    protected void showWordCard(final VideoBoundWordInfo videoBoundWordInfo, boolean showWordCardDesc) {
        showWordCard(videoBoundWordInfo);
        if (viewVideoCard instanceof ViewWordCard2InLearning) {
            ((ViewWordCard2InLearning) viewVideoCard).showHideWordDesc(showWordCardDesc);
        }
    }

    @Override
    public void onSubtitleWordSelectedEvent(Events.OnSubtitleWordSelectedEvent onSubtitleWordSelectedEvent) {
        if (onSubtitleWordSelectedEvent.getVideoId() == getVideoId()) {
            // Deselecting resumes playback and restores the page's own word, instead of dismissing
            // the card.
            if (onSubtitleWordSelectedEvent.isDeselected()) {
                resume();
                updateWordCardInLearningMode();
            } else {
                pause();
                final String wordText = onSubtitleWordSelectedEvent.getWord();
                SubtitleWordSearchTask.searchForWord(false, wordText, false, new DefaultTaskEndListener() {

                    @Override
                    public void onTaskEnd(Object message) {
                        if (message instanceof VideoBoundWordInfo) {
                            boolean showDesc = false;
                            VideoBoundWordInfo videoBoundWordInfo = (VideoBoundWordInfo) message;
                            try {
                                // Tapping the page's own word keeps the description hidden, and
                                // any other word shows it. If any lookup in the comparison throws,
                                // `showDesc` stays false.
                                final boolean sameWord = videoBoundWordInfo.getBaseDictWord().getWordId() == getVideoBoundWordInfoOfThisPage().getBaseDictWord().getWordId();
                                showDesc = sameWord ? false : true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showWordCard(videoBoundWordInfo, showDesc);
                        } else {
                            T.showShort("没有找到该词!");
                        }
                    }
                });
            }
        }
    }

    protected VideoBoundWordInfo getVideoBoundWordInfoOfThisPage() {
        return getVideoInfoXOperatorHelper().getVideoBoundInfosOperator().getFirstVideoBindedWord();
    }

    @Override
    public void setMemoTipsShow(boolean memoTipsShow) {
        // `INVISIBLE` rather than `GONE`, so hiding the tips keeps their layout space.
        if (memoTipsLayout != null) {
            memoTipsLayout.setVisibility(memoTipsShow ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setMemoTipsAlpha(float alpha) {
        if (memoTipsLayout != null) {
            memoTipsLayout.setAlpha(alpha);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordLearningStatusChangedEvent(Events.OnWordLearningStatusChangedEvent onWordLearningStatusChangedEvent) {
        // Recomputes the tip text so the displayed count follows learning-status changes.
        updateMemoTips();
    }

    /**
     * Keeps this view's subscriptions, including the memo-tip refresh, active only while it is
     * attached to a window.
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
