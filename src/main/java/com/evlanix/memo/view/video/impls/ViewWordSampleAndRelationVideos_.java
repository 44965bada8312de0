/*
 * Hosts the sample-and-relation videos widget and binds its child views through the
 * org.androidannotations view API. Each constructor calls init_, which registers this instance as
 * a listener on its own notifier. Either build or the framework then calls onFinishInflate, which
 * inflates the layout once and fires the notifier. That triggers onViewChanged, which looks up the
 * three child views and refreshes the UI. The order matters: the listener must be registered
 * before onFinishInflate runs, or the views are never bound.
 */
package com.evlanix.memo.view.video.impls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewWordSampleAndRelationVideos_
        extends ViewWordSampleAndRelationVideos
        implements HasViews, OnViewChangedListener
{
    /**
     * Makes inflation happen at most once, even if onFinishInflate is reached twice, for example
     * by build and again by a parent layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordSampleAndRelationVideos_(Context context) {
        super(context);
        init_();
    }

    public ViewWordSampleAndRelationVideos_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordSampleAndRelationVideos_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Instances made in code are not inflated from XML, so build calls onFinishInflate itself to
     * inflate and bind the child views before returning.
     */
    public static ViewWordSampleAndRelationVideos build(Context context) {
        ViewWordSampleAndRelationVideos_ instance = new ViewWordSampleAndRelationVideos_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_common_word_sample_and_relation_video_infos, this);
            // Runs only on the first pass, after the children exist, so onViewChanged can find
            // them by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeated ones, so the parent's own setup is not skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener registers on whichever notifier is current, so this one is
        // swapped in for the call and the previous one is restored, leaving any outer registration
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T comes from the caller, and a view of another type fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public static ViewWordSampleAndRelationVideos build(Context context, AttributeSet attrs) {
        ViewWordSampleAndRelationVideos_ instance = new ViewWordSampleAndRelationVideos_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordSampleAndRelationVideos build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordSampleAndRelationVideos_ instance = new ViewWordSampleAndRelationVideos_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned before updateUis runs, so the refresh sees the inflated views;
        // an id missing from the layout leaves its field null.
        radioGroup = (CheckableImageViewRadioGroup) hasViews.internalFindViewById(R.id.radioGroup);
        viewVideoInfoRowThree = (ViewVideoInfoRowThree) hasViews.internalFindViewById(R.id.viewVideoInfoRowThree);
        sampleTextView = (TextView) hasViews.internalFindViewById(R.id.sampleTextView);
        updateUis();
    }
}
