/*
 * Generated AndroidAnnotations subclass for the mail row: it inflates the row layout once, binds
 * the four text views by id and injects the link colour. During construction, init_ registers this
 * view with its own notifier. onFinishInflate fires that notifier, which calls onViewChanged and
 * then updateContent. The build methods call onFinishInflate themselves for instances made in
 * code.
 */
package com.evlanix.memo.view.mail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMailListItem_ extends ViewMailListItem implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMailListItem_(Context context) {
        super(context);
        init_();
    }

    public ViewMailListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewMailListItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * For rows made in code; calling onFinishInflate here inflates and binds the children before
     * the view is returned.
     */
    public static ViewMailListItem build(Context context) {
        ViewMailListItem_ instance = new ViewMailListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mail_box_list_view_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's notifier, which is swapped out again before returning.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resolved through ContextCompat, which works across platform versions.
        hyperLinkColor = ContextCompat.getColor(getContext(), R.color.green_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewMailListItem build(Context context, AttributeSet attrs) {
        ViewMailListItem_ instance = new ViewMailListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewMailListItem build(Context context, AttributeSet attrs, int defStyle) {
        ViewMailListItem_ instance = new ViewMailListItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mailTimeStamp = (TextView) hasViews.internalFindViewById(R.id.mailTimeStamp);
        mailTitle = (TextView) hasViews.internalFindViewById(R.id.mailTitle);
        unreadMark = (TextView) hasViews.internalFindViewById(R.id.unreadMark);
        mailDesc = (TextView) hasViews.internalFindViewById(R.id.mailDesc);
        // Does nothing until a MailInfo is set, since updateContent checks for the bean as well as
        // the views.
        updateContent();
    }
}
