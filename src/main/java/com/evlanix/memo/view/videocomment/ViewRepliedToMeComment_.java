/*
 * Concrete view behind ViewRepliedToMeComment that inflates view_replied_to_me_comment into itself
 * and binds the avatar, name, date and comment views to the parent's fields. Every constructor
 * registers this object with its own notifier through init_. The first onFinishInflate inflates
 * the layout and fires that notifier, which calls onViewChanged to bind the views and then
 * updateContent. The build methods run this whole sequence for views created in code.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.RoundFigureImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewRepliedToMeComment_
    extends ViewRepliedToMeComment
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate so the layout is added and bound only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewRepliedToMeComment_(Context context) {
        super(context);
        init_();
    }

    public ViewRepliedToMeComment_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewRepliedToMeComment_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * No XML inflater runs for a view made in code, so onFinishInflate is called here to inflate
     * and bind before returning.
     */
    public static ViewRepliedToMeComment build(Context context) {
        ViewRepliedToMeComment_ instance = new ViewRepliedToMeComment_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_replied_to_me_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier into the shared static slot so the registration targets it,
        // then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewRepliedToMeComment build(Context context, AttributeSet attrs) {
        ViewRepliedToMeComment_ instance = new ViewRepliedToMeComment_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewRepliedToMeComment build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewRepliedToMeComment_ instance = new ViewRepliedToMeComment_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups give null for ids absent from the layout. The fields are filled before
        // updateContent so it can draw into them.
        roundFigureImageView = ((RoundFigureImageView) hasViews.internalFindViewById(R.id.roundFigureImageView));
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        dateTextView = ((TextView) hasViews.internalFindViewById(R.id.dateTextView));
        commentTextView = ((TextView) hasViews.internalFindViewById(R.id.commentTextView));
        updateContent();
    }

}
