/*
 * Inflates the description header layout, binds its desc text view and then shows any package bean
 * set before binding. Each constructor registers the view with its own notifier via init_.
 * Inflation and binding happen on the first onFinishInflate, which the framework calls after XML
 * inflation and each build factory calls directly for views made in code.
 */
package com.evlanix.memo.view.videopkg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoPkgDetailsDescHeader_
        extends ViewVideoPkgDetailsDescHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures inflation and binding happen only once even if onFinishInflate runs again; the super
     * call still runs each time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public ViewVideoPkgDetailsDescHeader_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoPkgDetailsDescHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoPkgDetailsDescHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewVideoPkgDetailsDescHeader build(Context context) {
        ViewVideoPkgDetailsDescHeader_ instance_ = new ViewVideoPkgDetailsDescHeader_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_pkg_details_desc_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier swap is limited to this call and the previous notifier is restored, so
     * registration attaches this view to its own notifier only.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type surfaces as ClassCastException in the caller.
        return (T) findViewById(id);
    }

    public static ViewVideoPkgDetailsDescHeader build(Context context, AttributeSet attrs) {
        ViewVideoPkgDetailsDescHeader_ instance_ = new ViewVideoPkgDetailsDescHeader_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewVideoPkgDetailsDescHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoPkgDetailsDescHeader_ instance_ = new ViewVideoPkgDetailsDescHeader_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks this id, desc stays null and setupDesc skips it.
        desc = (TextView) hasViews.internalFindViewById(R.id.desc);
        updateContent();
    }
}
