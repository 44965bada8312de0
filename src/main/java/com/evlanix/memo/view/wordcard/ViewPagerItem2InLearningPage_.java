/*
 * Completes the learning pager page: construction registers it with its own view-change notifier,
 * and the first onFinishInflate inflates the page layout, binds the player, pull layout, word card
 * and memo status views into the parent's fields, then runs updateUis. The build methods construct
 * the page and finish inflation at once, so callers get a bound page ready for
 * setHomePageVideoInfo.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evlanix.memo.R;
import com.evlanix.memo.view.PullToShowLayout;
import com.evlanix.memo.view.memo.ViewWordMemoStatus;
import com.evlanix.memo.view.video.videox.VideoXPlayerInLearning;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewPagerItem2InLearningPage_ extends ViewPagerItem2InLearningPage implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated only once, even if both build()
     * and the framework's XML inflation call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewPagerItem2InLearningPage_(Context context) {
        super(context);
        init_();
    }

    public ViewPagerItem2InLearningPage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewPagerItem2InLearningPage_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ViewPagerItem2InLearningPage build(Context context) {
        ViewPagerItem2InLearningPage_ instance = new ViewPagerItem2InLearningPage_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_pager_item_2_in_word_learing_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes registerOnViewChangedListener attach this page to its own notifier;
        // restoring the previous notifier leaves any outer view's registration untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    /**
     * Unchecked cast: a mismatched expected type surfaces as a ClassCastException at the caller's
     * assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewPagerItem2InLearningPage build(Context context, AttributeSet attrs) {
        ViewPagerItem2InLearningPage_ instance = new ViewPagerItem2InLearningPage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewPagerItem2InLearningPage build(Context context, AttributeSet attrs, int defStyle) {
        ViewPagerItem2InLearningPage_ instance = new ViewPagerItem2InLearningPage_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToShowLayout = (PullToShowLayout) hasViews.internalFindViewById(R.id.pullToShowLayout);
        viewWordMemoStatus = (ViewWordMemoStatus) hasViews.internalFindViewById(R.id.viewWordMemoStatus);
        wordCardInLearning = (ViewWordCard2BottomInLearning) hasViews.internalFindViewById(R.id.wordCardInLearning);
        videoXPlayerInLearning = (VideoXPlayerInLearning) hasViews.internalFindViewById(R.id.videoXPlayerInLearning);
        // Called after all four fields are assigned, so updateUis sees the bound views; with no
        // video info yet it only sets up the pull layout.
        updateUis();
    }

}
