/*
 * Concrete subclass of ViewHotestVideoPkgs that inflates view_hotest_video_pkgs into itself and
 * assigns the pager and the two text fields. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and notifies, which calls
 * onViewChanged to look up the views. The build methods call onFinishInflate themselves, since a
 * constructor alone leaves the view without children.
 */
package com.evlanix.memo.view.mainpage.hotestvideopkgs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.banner.BannerViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewHotestVideoPkgs_
        extends ViewHotestVideoPkgs
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeat calls to onFinishInflate skip both inflation and notification.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewHotestVideoPkgs_(Context context) {
        super(context);
        init_();
    }

    public ViewHotestVideoPkgs_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewHotestVideoPkgs_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewHotestVideoPkgs build(Context context) {
        ViewHotestVideoPkgs_ instance = new ViewHotestVideoPkgs_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_hotest_video_pkgs, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own just long enough to
        // register, then restored, so the registration lands on this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewHotestVideoPkgs build(Context context, AttributeSet attrs) {
        ViewHotestVideoPkgs_ instance = new ViewHotestVideoPkgs_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewHotestVideoPkgs build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewHotestVideoPkgs_ instance = new ViewHotestVideoPkgs_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * These fields stay null until this runs, which is why the parent class checks them before
     * use.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        descTextViewView = (TextView) hasViews.internalFindViewById(R.id.descTextViewView);
        indexTextViewView = (TextView) hasViews.internalFindViewById(R.id.indexTextViewView);
        viewPager = (BannerViewPager) hasViews.internalFindViewById(R.id.viewPager);
    }
}
