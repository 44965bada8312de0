/*
 * Builds the list cell either in code or from XML. Each constructor runs init_, which loads the
 * free-price string and three colors into inherited fields and registers the view as a listener on
 * its own notifier. onFinishInflate then inflates the layout once and fires that notifier. This
 * makes onViewChanged bind the inherited view fields, wire the background click and call the
 * subclass updateContent. The build factories call onFinishInflate themselves, because the
 * framework invokes it only for views inflated from XML.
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

public final class ViewHotestVideoPkgListItem_
        extends ViewHotestVideoPkgListItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation, so a repeat onFinishInflate call (from build and later from the
     * framework) does not add the layout's children again or rebind. super.onFinishInflate still
     * runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public ViewHotestVideoPkgListItem_(Context context) {
        super(context);
        init_();
    }

    public ViewHotestVideoPkgListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewHotestVideoPkgListItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewHotestVideoPkgListItem build(Context context) {
        ViewHotestVideoPkgListItem_ instance_ = new ViewHotestVideoPkgListItem_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_pkg_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the shared current one just long enough for
     * registerOnViewChangedListener to attach this view to it. It then restores the previous
     * notifier, so an enclosing view still under construction keeps its own. The resource fields
     * are filled here, before inflation, so updateContent already sees them.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        freeVideoPkgPriceStr = resources_.getString(R.string.video_pkg_free_price_str);
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        blueColor = ContextCompat.getColor(getContext(), R.color.green_color);
        textColorLight = ContextCompat.getColor(getContext(), R.color.text_color_light);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    public static ViewHotestVideoPkgListItem build(Context context, AttributeSet attrs) {
        ViewHotestVideoPkgListItem_ instance_ = new ViewHotestVideoPkgListItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewHotestVideoPkgListItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewHotestVideoPkgListItem_ instance_ = new ViewHotestVideoPkgListItem_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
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
        // Looks up the background image again by the same id; if the layout lacks it, no click
        // handler is set.
        View view_course_item = hasViews.internalFindViewById(R.id.backgroundImageView);
        if (view_course_item!= null) {
            view_course_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHotestVideoPkgListItem_.this.onVideoPkgClicked();
                }
            });
        }
        // Dispatches to the subclass override, which does nothing until both the background image
        // and the package data exist.
        updateContent();
        updateContent();
    }
}
