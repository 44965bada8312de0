/*
 * Concrete view behind ViewVideoCommentInputer that inflates view_at_who_edittext_area into
 * itself, binds videoCommentEditText and sends clicks on sendCommentButton to the parent's send
 * method. Construction runs the parent constructor, which records the instance for getInstance,
 * and then init_, which registers this object with its own notifier. The first onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged. Until then the parent's
 * forwarding methods have no edit text to use.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoCommentInputer_
    extends ViewVideoCommentInputer
    implements HasViews, OnViewChangedListener
{

    /**
     * Set once the layout is inflated, so later onFinishInflate calls only reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoCommentInputer_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoCommentInputer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoCommentInputer_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * For views made in code: calling onFinishInflate here inflates and binds before returning,
     * since no XML inflater will.
     */
    public static ViewVideoCommentInputer build(Context context) {
        ViewVideoCommentInputer_ instance = new ViewVideoCommentInputer_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_at_who_edittext_area, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Routes the registration to this view's own notifier and then puts the previous static
        // notifier back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewVideoCommentInputer build(Context context, AttributeSet attrs) {
        ViewVideoCommentInputer_ instance = new ViewVideoCommentInputer_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewVideoCommentInputer build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoCommentInputer_ instance = new ViewVideoCommentInputer_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoCommentEditText = ((VideoCommentEditText) hasViews.internalFindViewById(R.id.videoCommentEditText));
        View _view_sendCommentButton = hasViews.internalFindViewById(R.id.sendCommentButton);
        // The send listener is attached only if the layout has the button.
        if (_view_sendCommentButton!= null) {
            _view_sendCommentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewVideoCommentInputer_.this.sendCommentButton();
                }

            }
            );
        }
        // Applies any target set through setCommentTargetAndParams before binding, now that the
        // edit text exists.
        updateContent();
    }

}
