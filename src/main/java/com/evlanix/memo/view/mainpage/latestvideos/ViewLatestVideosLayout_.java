/*
 * Concrete subclass of ViewLatestVideosLayout that inflates view_latest_videos_layout into itself,
 * assigns hScrollViewContainer and wires moreTextView to onClickMore. Each constructor registers
 * the instance with a per-instance OnViewChangedNotifier, after the parent constructor has already
 * added its pre-draw listener. Inflation and view lookup happen in onFinishInflate, which the
 * framework calls for XML layouts and the build methods call for views made in code.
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

public final class ViewLatestVideosLayout_
        extends ViewLatestVideosLayout
        implements HasViews, OnViewChangedListener {

    /**
     * Repeat calls to onFinishInflate skip inflation, so the layout's children are added only
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier
            onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewLatestVideosLayout_(Context context) {
        super(context);
        init_();
    }

    public ViewLatestVideosLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewLatestVideosLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A constructor alone leaves the view without children. build runs onFinishInflate so the
     * layout is inflated and the fields are assigned before the instance is returned.
     */
    public static ViewLatestVideosLayout build(Context context) {
        ViewLatestVideosLayout_ instance = new ViewLatestVideosLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_latest_videos_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the static current notifier for this instance's own during registration, then
        // restoring it, ties this listener to this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewLatestVideosLayout build(Context context, AttributeSet attrs) {
        ViewLatestVideosLayout_ instance = new ViewLatestVideosLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewLatestVideosLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewLatestVideosLayout_ instance = new ViewLatestVideosLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hScrollViewContainer = (LinearLayout) hasViews.internalFindViewById(R.id.hScrollViewContainer);
        {
            // The click is wired only if the inflated layout contains moreTextView. Without that
            // view, onClickMore is never triggered.
            View view = hasViews.internalFindViewById(R.id.moreTextView);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ViewLatestVideosLayout_.this.onClickMore();
                    }
                });
            }
        }
    }
}
