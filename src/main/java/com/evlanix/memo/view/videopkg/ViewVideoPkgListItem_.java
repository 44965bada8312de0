/*
 * Builds a video package list item: on first inflation it fills the row from its layout, binds the
 * image, text and mark views into the parent's fields, wires a click on the background image and
 * then redraws the content. Construction registers the item with its own view-change notifier and
 * preloads a price string and three colors, so they are ready before the first content update. The
 * static build methods construct the item and finish inflation at once, giving a fully bound view
 * without inflating it from XML.
 */
package com.evlanix.memo.view.videopkg;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoPkgListItem_ extends ViewVideoPkgListItem implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only once, even when
     * both build() and the framework's XML inflation call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoPkgListItem_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoPkgListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoPkgListItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ViewVideoPkgListItem build(Context context) {
        ViewVideoPkgListItem_ instance = new ViewVideoPkgListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_pkg_list_item, this);
            // Triggers onViewChanged on this item, which binds the fields and calls updateContent;
            // it must come after inflate so the ids resolve.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this item's notifier makes the static register call attach this item to its
        // own notifier; the previous notifier is restored afterwards so any outer view keeps its
        // own.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are read here, before any inflation, so updateContent already has them during
        // the first bind.
        freeVideoPkgPriceStr = resources_.getString(R.string.video_pkg_free_price_str);
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        blueColor = ContextCompat.getColor(getContext(), R.color.green_color);
        textColorLight = ContextCompat.getColor(getContext(), R.color.text_color_light);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    /**
     * The cast is unchecked: a caller expecting the wrong view type fails with a
     * ClassCastException where the result is assigned, not here.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewVideoPkgListItem build(Context context, AttributeSet attrs) {
        ViewVideoPkgListItem_ instance = new ViewVideoPkgListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewVideoPkgListItem build(Context context, AttributeSet attrs, int defStyle) {
        ViewVideoPkgListItem_ instance = new ViewVideoPkgListItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundImageView = (ImageView) hasViews.internalFindViewById(R.id.backgroundImageView);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        priceTextView = (TextView) hasViews.internalFindViewById(R.id.priceTextView);
        updateInfoTextView = (TextView) hasViews.internalFindViewById(R.id.updateInfoTextView);
        bookInfoTextView = (TextView) hasViews.internalFindViewById(R.id.bookInfoTextView);
        subscribedMark = hasViews.internalFindViewById(R.id.subscribedMark);
        // The click hook is attached only if the layout holds the background image; the other
        // views are assigned as found and may be null.
        if (backgroundImageView != null) {
            backgroundImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPkgListItem_.this.onVideoPkgClicked();
                }
            });
        }
        updateContent();
    }

}
