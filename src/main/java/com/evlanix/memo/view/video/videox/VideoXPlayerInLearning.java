/*
 * A learning-mode player that uses its own layout, shows today's memo count, and offers a button
 * to switch learning mode and another to mark the video's first bound word as mastered. After the
 * base setup it shows the card for the first bound word at once, and it hides the description only
 * when the card shows that word. Unlike the base player, it shows cards whatever the
 * show-word-card setting is and never starts pre-download.
 */
package com.evlanix.memo.view.video.videox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.video.IViewFullScreenVideoPlayerInWordLearning;
import com.evlanix.memo.view.wordcard.IWordCardExternalOperator;

import org.greenrobot.eventbus.EventBus;

public class VideoXPlayerInLearning extends VideoXPlayer
        implements IViewFullScreenVideoPlayerInWordLearning {
    View memoTipsLayout;
    TextView memoTipsTextView;
    View changeModeTextView;
    View removeFromHereTextView;

    public VideoXPlayerInLearning(Context context) {
        // Passes null attributes to the two-argument constructor.
        super(context, null);
    }

    public VideoXPlayerInLearning(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_videox_player_in_learning;
    }

    @Override
    public void init(Context context) {
        // The base views are looked up by super.init, so these extra lookups and the card's
        // learning mode are added on top of them.
        super.init(context);
        memoTipsLayout = findViewById(R.id.memoTipsLayout);
        memoTipsTextView = (TextView) findViewById(R.id.memoTipsTextView);
        changeModeTextView = findViewById(R.id.changeModeTextView);
        removeFromHereTextView = findViewById(R.id.removeFromHereTextView);

        changeModeTextView.setOnClickListener(v -> {
            // The mode toggle is only posted as an event; it is handled by subscribers of that
            // event.
            EventBus.getDefault().post(new Events.OnToggleWordLearningModeEvent());
        });

        removeFromHereTextView.setOnClickListener(v -> {
            ExceptionCatchRun.run(()->{
                // Marks the first bound word as mastered; any failure on the way, such as a
                // missing bound word, is run inside ExceptionCatchRun.
                VideoWordTask.switchVideoWordMasterStatus(videoInfoXHelper.getVideoBoundInfosOperator().getFirstVideoBindedWord().getUserDictWord(), true);
                T.showLong("移至熟词库");
            });
        });

        if (viewVideoPageOperator != null) {
            viewVideoPageOperator.setFromMainPage(false);
        }

        if (viewVideoCard instanceof IWordCardExternalOperator) {
            ((IWordCardExternalOperator) viewVideoCard).setLearningMode(true);
        }
    }

    @Override
    protected void setupUisByVideoInfoX() {
        // The base setup runs first so the helper's new info is in place before the memo count and
        // the first word's card are shown.
        super.setupUisByVideoInfoX();
        updateMemoTips();
        showLearningWordAtFirst();
    }

    protected void updateMemoTips() {
        if (memoTipsTextView != null) {
            String memoCount = String.valueOf(WordLearningStatusManager.singleton.getTodayMemoCount());
            // Colours the count inside the text with the opaque ARGB value given.
            memoTipsTextView.setText(SpanStringUtils.foregroundColorSpan("今天记住" + memoCount + "次", memoCount, 0xFF1BC389, true));
        }
    }

    protected void showLearningWordAtFirst() {
        // Null when the video has no bound word, and then no card is shown.
        VideoBoundWordInfo videoBoundWordInfo = videoInfoXHelper.getVideoBoundInfosOperator().getFirstVideoBindedWord();
        if (videoBoundWordInfo != null) {
            showWordCard(videoBoundWordInfo);
        }
    }

    @Override
    protected void showWordCard(VideoBoundWordInfo wordInfo) {
        // Example: if the first bound word has base id 42, a card for id 42 hides the description
        // and a card for id 7 shows it, overriding the user setting that resetWordDescStatus
        // applied.
        super.showWordCard(wordInfo);
        if (viewVideoCard instanceof IWordCardExternalOperator) {
            // Hide the description only for the word this page is learning
            ((IWordCardExternalOperator) viewVideoCard).showHideWordDesc(!(
                    wordInfo != null && wordInfo.getBaseDictWord()!=null && wordInfo.getBaseDictWord().getWordId() == videoInfoXHelper.getVideoBoundInfosOperator().getFirstVideoBindedWord().getBaseDictWord().getWordId()
            ));
        }
    }

    @Override
    public void setMemoTipsShow(boolean show) {
        if (memoTipsLayout != null) {
            // INVISIBLE keeps the layout's space, so hiding the tips doesn't shift the other
            // views.
            memoTipsLayout.setVisibility(show ? VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setMemoTipsAlpha(float alpha) {
        if (memoTipsLayout != null) {
            memoTipsLayout.setAlpha(alpha);
        }
    }

    @Override
    public void startCache() {
    }

    @Override
    protected boolean shouldShowWordCard(VideoBoundWordInfo info) {
        return info != null && !UserDictWord.Utils.isMastered(info.getUserDictWord());
    }
}
