/*
 * Concrete full-screen player view for word learning. Each constructor loads the no-video tip
 * string and the green colour. The layout is inflated into this view once, either by the
 * framework's onFinishInflate call when declared in XML or by a build factory. Inflation notifies
 * this instance's notifier, whose onViewChanged binds the player, card, cover, subtitle pager,
 * operator and memo tips views, wires the mode switch click, then refreshes the content. Resource
 * fields are set before any child view exists, so bound views are usable only after
 * onFinishInflate has run.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.mainpage.videopageoperators.ViewVideoPageOperator;
import com.evlanix.memo.view.wordcard.ViewWordCard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_
    extends ViewFullScreenVideoPlayerWithSubtitlesInWordLearning
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout being inflated a second time when onFinishInflate is reached both from a
     * build factory and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_(Context context) {
        super(context);
        init_();
    }

    public ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Creates an instance in code and forces inflation and view binding at once, because no XML
     * inflater will call onFinishInflate for it.
     */
    public static ViewFullScreenVideoPlayerWithSubtitlesInWordLearning build(Context context) {
        ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_ instance = new ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds; later calls go straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_full_screen_video_player_in_word_learning_page, this);
            // Calls onViewChanged on this instance, which binds the child views and refreshes the
            // content.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so that the registration below attaches
        // to it, keeping the previous one to restore afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);      Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        noVideoBoundTips = resources_.getString(R.string.string_no_video_bound);
        greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
        // Puts back the earlier notifier so that views built after this one do not register on
        // this instance's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    public static ViewFullScreenVideoPlayerWithSubtitlesInWordLearning build(Context context, AttributeSet attrs) {
        ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_ instance = new ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewFullScreenVideoPlayerWithSubtitlesInWordLearning build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_ instance = new ViewFullScreenVideoPlayerWithSubtitlesInWordLearning_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wordVideoPlayer = ((WordsMemoVideoPlayer) hasViews.internalFindViewById(R.id.wordVideoPlayer));
        viewVideoCard = ((ViewWordCard) hasViews.internalFindViewById(R.id.viewVideoCard));
        inforCover = ((TextView) hasViews.internalFindViewById(R.id.inforCover));
        subtitlesViewPager = ((ViewSutitleViewPager) hasViews.internalFindViewById(R.id.subtitlesViewPager));
        viewVideoPageOperator = ((ViewVideoPageOperator) hasViews.internalFindViewById(R.id.viewVideoPageOperator));
        memoTipsLayout = hasViews.internalFindViewById(R.id.memoTipsLayout);
        memoTipsTextView = ((TextView) hasViews.internalFindViewById(R.id.memoTipsTextView));
        View view_changeModeTextView = hasViews.internalFindViewById(R.id.changeModeTextView);
        // The click listener is attached only when the inflated layout contains this view.
        if (view_changeModeTextView!= null) {
            view_changeModeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeModeTextView();
                }
            });
        }
        // Runs after every field above is bound, so the content update can use them.
        updateContent();
        updateContent();
    }

}
