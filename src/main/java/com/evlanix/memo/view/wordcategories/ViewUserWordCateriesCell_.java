/*
 * Does the wiring the annotations on the row class declare: it inflates the row layout into
 * itself, binds the four child views, attaches the two click handlers and then calls
 * updateContent. Every constructor runs init_, which registers the instance with its own notifier
 * and loads the word-count caption. That notifier fires only when onFinishInflate inflates the
 * layout. Rows should be made through a build method, which constructs and then calls
 * onFinishInflate, because the plain constructors leave the views unbound.
 */
package com.evlanix.memo.view.wordcategories;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewUserWordCateriesCell_ extends ViewUserWordCateriesCell implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewUserWordCateriesCell_(Context context) {
        super(context);
        init_();
    }

    public ViewUserWordCateriesCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewUserWordCateriesCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewUserWordCateriesCell build(Context context) {
        ViewUserWordCateriesCell_ instance = new ViewUserWordCateriesCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating first and notifying second means onViewChanged can find the child views by
            // id.
            inflate(getContext(), R.layout.view_user_word_category_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier so the registration below attaches to it, then
        // restores the previous notifier afterwards so the global one is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before any inflation, so the caption is ready when updateContent first draws.
        wordCountCaption = resources_.getString(R.string.wordCountCaption);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewUserWordCateriesCell build(Context context, AttributeSet attrs) {
        ViewUserWordCateriesCell_ instance = new ViewUserWordCateriesCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewUserWordCateriesCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewUserWordCateriesCell_ instance = new ViewUserWordCateriesCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and the click handler is then simply not attached
        // for that view.
        name = (CheckedTextView) hasViews.internalFindViewById(R.id.name);
        description = (TextView) hasViews.internalFindViewById(R.id.description);
        removeFromHereTextView = (CheckedTextView) hasViews.internalFindViewById(R.id.removeFromHereTextView);
        priceTextView = (TextView) hasViews.internalFindViewById(R.id.priceTextView);

        View view_removeFromHereTextView = removeFromHereTextView;
        if (view_removeFromHereTextView != null) {
            view_removeFromHereTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUserWordCateriesCell_.this.onRemoveFromHereClicked();
                }
            });
        }
        View view_priceTextView = priceTextView;
        if (view_priceTextView != null) {
            view_priceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUserWordCateriesCell_.this.priceTextView();
                }
            });
        }
        // Runs the @AfterViews method once views and listeners are in place.
        updateContent();
    }

}
