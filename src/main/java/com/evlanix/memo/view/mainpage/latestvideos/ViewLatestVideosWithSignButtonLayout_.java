/*
 * Inflates view_latest_videos_layout into this ViewLatestVideosWithSignButtonLayout subclass,
 * binds its child views into the parent's fields and sends clicks on the "more" view to
 * onClickMore. Each constructor registers this object as a listener on its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and fires that notifier, so
 * onViewChanged binds the fields and calls updateContent. The static build methods call
 * onFinishInflate right after construction, so views created from code get the same setup as views
 * inflated from XML.
 */
package com.evlanix.memo.view.mainpage.latestvideos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewLatestVideosWithSignButtonLayout_
    extends ViewLatestVideosWithSignButtonLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate the layout only once, even if build() has already called it
     * and the framework calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewLatestVideosWithSignButtonLayout_(Context context) {
        super(context);
        init_();
    }

    public ViewLatestVideosWithSignButtonLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewLatestVideosWithSignButtonLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewLatestVideosWithSignButtonLayout build(Context context) {
        ViewLatestVideosWithSignButtonLayout_ instance = new ViewLatestVideosWithSignButtonLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Using this as the root attaches the layout's views as children of this view, so
            // findViewById on this view can find them.
            inflate(getContext(), R.layout.view_latest_videos_layout, this);
            // Fires onViewChanged on this object, which was registered as the notifier's listener
            // in init_.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the registration below attaches to it,
        // then restores the previous notifier so any other object under construction still
        // registers with its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewLatestVideosWithSignButtonLayout build(Context context, AttributeSet attrs) {
        ViewLatestVideosWithSignButtonLayout_ instance = new ViewLatestVideosWithSignButtonLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewLatestVideosWithSignButtonLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewLatestVideosWithSignButtonLayout_ instance = new ViewLatestVideosWithSignButtonLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // The cast requires the hScrollViewContainer element in the layout to be a LinearLayout.
        hScrollViewContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.hScrollViewContainer));
        captionTextView = hasViews.internalFindViewById(R.id.captionTextView);
        moreTextView = hasViews.internalFindViewById(R.id.moreTextView);
        // If the layout has no moreTextView the field stays null and no click handler is attached.
        if (moreTextView!= null) {
            moreTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideosWithSignButtonLayout_.this.onClickMore();
                }

            });
        }
        // Runs only after all three fields are assigned, so updateContent can use them.
        updateContent();
    }

}
