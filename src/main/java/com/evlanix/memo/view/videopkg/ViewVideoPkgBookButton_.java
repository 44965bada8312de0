/*
 * Inflates the book button layout into this view, binds the bookButton text view and then applies
 * any caption stored before binding. The constructors only register the view with its own
 * notifier. The layout is inflated when onFinishInflate runs, either after XML inflation or from a
 * build factory.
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

public final class ViewVideoPkgBookButton_
        extends ViewVideoPkgBookButton
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated and bound twice when onFinishInflate is reached more
     * than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public ViewVideoPkgBookButton_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoPkgBookButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoPkgBookButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views created in code get no onFinishInflate from the framework, so it is called here to
     * inflate and bind before the view is returned.
     */
    public static ViewVideoPkgBookButton build(Context context) {
        ViewVideoPkgBookButton_ instance_ = new ViewVideoPkgBookButton_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_pkg_book_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier so the registration lands on it, then restores the
     * previous one for any enclosing view still being built.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewVideoPkgBookButton build(Context context, AttributeSet attrs) {
        ViewVideoPkgBookButton_ instance_ = new ViewVideoPkgBookButton_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewVideoPkgBookButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoPkgBookButton_ instance_ = new ViewVideoPkgBookButton_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no such id, which updateContent tolerates by skipping the text.
        bookButton = (TextView) hasViews.internalFindViewById(R.id.bookButton);
        updateContent();
    }
}
