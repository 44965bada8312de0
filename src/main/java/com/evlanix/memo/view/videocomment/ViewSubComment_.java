/*
 * Concrete view behind ViewSubComment that inflates view_sub_comment into itself, binds
 * replyerTextView and then calls updateContent. init_, run by every constructor, registers this
 * object with its own notifier and reads the nickname colour into blueColor. The first
 * onFinishInflate inflates the layout and fires the notifier, which invokes onViewChanged. The
 * build methods are for creating the view in code and run that inflation before returning.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSubComment_
    extends ViewSubComment
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSubComment_(Context context) {
        super(context);
        init_();
    }

    public ViewSubComment_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewSubComment_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code gets no framework onFinishInflate call, so it is made here to inflate
     * and bind immediately.
     */
    public static ViewSubComment build(Context context) {
        ViewSubComment_ instance = new ViewSubComment_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sub_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier takes the static slot only long enough to register this
        // listener, then the previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // blueColor is set in the constructor, before binding, so the first updateContent after
        // onViewChanged already colours the names.
        blueColor = ContextCompat.getColor(getContext(), R.color.sub_comment_name_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewSubComment build(Context context, AttributeSet attrs) {
        ViewSubComment_ instance = new ViewSubComment_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewSubComment build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewSubComment_ instance = new ViewSubComment_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If a bean was set before inflation, this updateContent is what first shows its text.
        replyerTextView = ((TextView) hasViews.internalFindViewById(R.id.replyerTextView));
        updateContent();
    }

}
