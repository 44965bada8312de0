/*
 * Subclass that inflates view_coupon_item into this view, binds the two text views by id and
 * routes updateContent onto the UI thread. Each constructor registers the instance with its own
 * notifier. The first onFinishInflate, whether it comes from layout inflation or from a build
 * factory, inflates the layout and fires that notifier. The notifier calls onViewChanged, which
 * binds the views and refreshes the content. Later onFinishInflate calls skip the inflation.
 */
package com.evlanix.memo.view.bankaccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewCouponItem_
    extends ViewCouponItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call does not inflate the layout into this
     * view again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewCouponItem_(Context context) {
        super(context);
        init_();
    }

    public ViewCouponItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewCouponItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * For creating the view in code: onFinishInflate is called by hand because no XML inflater
     * will call it.
     */
    public static ViewCouponItem build(Context context) {
        ViewCouponItem_ instance = new ViewCouponItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyInflated_) {
            super.onFinishInflate();
            return ;
        }
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.view_coupon_item, this);
        onViewChangedNotifier_.notifyViewChanged(this);
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the static register call attaches the listener to it,
        // then restores the previous notifier so that other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static ViewCouponItem build(Context context, AttributeSet attrs) {
        ViewCouponItem_ instance = new ViewCouponItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewCouponItem build(Context context, AttributeSet attrs, int defStyle) {
        ViewCouponItem_ instance = new ViewCouponItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once after inflation: it looks up both text views and then refreshes, so a bean set
     * before inflation is shown now.
     */
    public void onViewChanged(HasViews hasViews) {
        titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
        descTextView = ((TextView) hasViews.internalFindViewById(R.id.descTextView));
        updateContent();
    }

    @Override
    protected void updateContent() {
        // Queues the parent refresh on the UI thread with zero delay, so the text views are only
        // touched on the UI thread even when the bean is set from another thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ViewCouponItem_.super.updateContent();
            }

        }
        , 0L);
    }

}
