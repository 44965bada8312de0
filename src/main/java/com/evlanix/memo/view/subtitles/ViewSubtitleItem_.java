/*
 * Concrete subclass of ViewSubtitleItem that inflates the subtitle layout into itself, binds the
 * word group and the Chinese text view, and then calls updateUis. Each constructor registers the
 * instance with its own OnViewChangedNotifier and loads the text color list. onFinishInflate
 * inflates once and fires that notifier, which calls onViewChanged. The build methods create an
 * instance in code and call onFinishInflate themselves, since only XML inflation has the framework
 * make that call.
 */
package com.evlanix.memo.view.subtitles;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSubtitleItem_
        extends ViewSubtitleItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ViewSubtitleItem_(Context context) {
        super(context);
        init_();
    }

    public ViewSubtitleItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewSubtitleItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewSubtitleItem build(Context context) {
        ViewSubtitleItem_ instance = new ViewSubtitleItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_subtitles_items, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before inflation, so updateUis already has the color list when it first passes it
        // to the word group.
        textColor = ContextCompat.getColorStateList(getContext(), R.color.selector_selected_green_unselected_white_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewSubtitleItem build(Context context, AttributeSet attrs) {
        ViewSubtitleItem_ instance = new ViewSubtitleItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewSubtitleItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewSubtitleItem_ instance = new ViewSubtitleItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast requires the layout's view with this id to be a ClickableSubtitlesView.
        enClickableSubtitlesView = (ClickableSubtitlesView) hasViews.internalFindViewById(R.id.enClickableSubtitlesView);
        cnSubtitleTextView = (TextView) hasViews.internalFindViewById(R.id.cnSubtitleTextView);
        // Runs after both fields are set, so a line given before inflation is drawn now.
        updateUis();
    }
}
