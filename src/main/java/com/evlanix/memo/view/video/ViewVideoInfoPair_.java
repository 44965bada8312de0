/*
 * Concrete row of two video info cells. Its constructors load the padding dimension and the
 * divider drawable before any child exists. onFinishInflate then inflates the pair layout once and
 * triggers onViewChanged, which binds both cells and calls updateContent to apply the divider and
 * padding. Because the resources are loaded first, updateContent always finds them set. The build
 * factories force this step for instances made in code.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoInfoPair_
    extends ViewVideoInfoPair
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflating twice would add a second pair of cells, so this flag limits inflation to the first
     * onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoInfoPair_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoInfoPair_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoInfoPair_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Forces inflation right away, so the returned row already has its cells bound and its padding
     * applied.
     */
    public static ViewVideoInfoPair build(Context context) {
        ViewVideoInfoPair_ instance = new ViewVideoInfoPair_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_info_pair_layout, this);
            // Starts binding the cells and applying the divider and padding through onViewChanged.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current while registering, and keeps the previous one to
        // restore at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);      Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both paddings read the same dimension, giving equal spacing on every side.
        tbPadding = resources_.getDimensionPixelOffset(R.dimen.double_default_margin);
        lrPadding = resources_.getDimensionPixelOffset(R.dimen.double_default_margin);
        // Loaded here so that updateContent can set it as the divider between the cells.
        divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_10dp);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewVideoInfoPair build(Context context, AttributeSet attrs) {
        ViewVideoInfoPair_ instance = new ViewVideoInfoPair_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewVideoInfoPair build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoInfoPair_ instance = new ViewVideoInfoPair_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewVideoInfo1 = ((ViewVideoInfoV2) hasViews.internalFindViewById(R.id.viewVideoInfo1));
        viewVideoInfo2 = ((ViewVideoInfoV2) hasViews.internalFindViewById(R.id.viewVideoInfo2));
        // Applies the divider and padding only after both cells are bound.
        updateContent();
    }

}
