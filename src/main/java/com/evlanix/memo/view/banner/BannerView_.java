/*
 * Subclass of BannerView that inflates view_banner into itself and binds the pager and the
 * indicator text view by id. Each constructor registers the view with its own notifier. The first
 * onFinishInflate inflates the layout and fires the notifier, which runs onViewChanged. Until that
 * has run, both fields are null and setBannerViewAdapter returns without doing anything.
 */
package com.evlanix.memo.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerView_
    extends BannerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so that when both a build method and the framework call
     * it, the layout is inflated only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerView_(Context context) {
        super(context);
        init_();
    }

    public BannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BannerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * For creating the view in code: onFinishInflate is called by hand because no XML inflater
     * will call it.
     */
    public static BannerView build(Context context) {
        BannerView_ instance = new BannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyInflated_) {
            super.onFinishInflate();
            return ;
        }
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.view_banner, this);
        onViewChangedNotifier_.notifyViewChanged(this);
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the static register call attaches the listener to it,
        // then restores the previous notifier for any other view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static BannerView build(Context context, AttributeSet attrs) {
        BannerView_ instance = new BannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerView build(Context context, AttributeSet attrs, int defStyle) {
        BannerView_ instance = new BannerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Only binds the views; nothing is refreshed here, so the adapter has to be set after this has
     * run.
     */
    public void onViewChanged(HasViews hasViews) {
        bannerViewPager = ((BannerViewPager) hasViews.internalFindViewById(R.id.bannerViewPager));
        bannerIndicatorTextview = ((TextView) hasViews.internalFindViewById(R.id.bannerIndicatorTextview));
    }

}
