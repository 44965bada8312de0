/*
 * Concrete full-screen player view with subtitles. Its constructors load the no-video tip string,
 * and onFinishInflate inflates the player layout once. Inflation then triggers onViewChanged,
 * which binds the player, word card, cover, subtitle pager and page operator, and then refreshes
 * the content. Instances created in code should come from a build factory, which forces this
 * inflation step immediately.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.mainpage.videopageoperators.ViewVideoPageOperator;
import com.evlanix.memo.view.wordcard.ViewWordCard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewFullScreenVideoPlayerWithSubtitles_
    extends ViewFullScreenVideoPlayerWithSubtitles
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single run even if onFinishInflate is called more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewFullScreenVideoPlayerWithSubtitles_(Context context) {
        super(context);
        init_();
    }

    public ViewFullScreenVideoPlayerWithSubtitles_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewFullScreenVideoPlayerWithSubtitles_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * No XML inflater calls onFinishInflate for an instance made in code, so the factory calls it
     * to get bound child views.
     */
    public static ViewFullScreenVideoPlayerWithSubtitles build(Context context) {
        ViewFullScreenVideoPlayerWithSubtitles_ instance = new ViewFullScreenVideoPlayerWithSubtitles_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_full_screen_video_player, this);
            // Leads to onViewChanged, which fills the view fields before the superclass finishes
            // inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This notifier must be current while registering, so that this view, not an outer one,
        // receives the view-changed callback.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);      Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        noVideoBoundTips = resources_.getString(R.string.string_no_video_bound);
        // Restoring the previous notifier keeps registrations from views created later on their
        // own notifiers.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewFullScreenVideoPlayerWithSubtitles build(Context context, AttributeSet attrs) {
        ViewFullScreenVideoPlayerWithSubtitles_ instance = new ViewFullScreenVideoPlayerWithSubtitles_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewFullScreenVideoPlayerWithSubtitles build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewFullScreenVideoPlayerWithSubtitles_ instance = new ViewFullScreenVideoPlayerWithSubtitles_(context, attrs, defStyleAttr);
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
        // Called only after all five fields are bound, because the update reads them.
        updateContent();
    }

}
