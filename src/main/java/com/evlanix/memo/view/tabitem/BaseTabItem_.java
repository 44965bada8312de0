/*
 * Concrete tab item that inflates the tab layout into itself and binds the icon, caption and badge
 * fields once the views exist. Each constructor registers the item as a listener on its own
 * notifier. Inflation then fires that notifier, which calls onViewChanged to look up the three
 * children by id. The static build methods construct an item in code and trigger inflation at
 * once, so callers get a view whose setters already reach real children.
 */
package com.evlanix.memo.view.tabitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseTabItem_ extends com.evlanix.memo.view.tabitem.BaseTabItem implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice, since onFinishInflate runs both from build and
     * when the view is inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseTabItem_(Context context) {
        super(context);
        init_();
    }

    public BaseTabItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseTabItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BaseTabItem build(Context context) {
        BaseTabItem_ instance_ = new BaseTabItem_(context);
        // Views built in code never get onFinishInflate from an inflater, so it is called here to
        // inflate and bind the children.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_base_tab_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped out only long enough to register this view and is then
        // restored, so registration lands on this instance's notifier and other views' notifiers
        // are untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static BaseTabItem build(Context context, AttributeSet attrs) {
        BaseTabItem_ instance_ = new BaseTabItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BaseTabItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseTabItem_ instance_ = new BaseTabItem_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        icon = ((CheckableImageView) hasViews.internalFindViewById(R.id.icon));
        caption = ((CheckedTextView) hasViews.internalFindViewById(R.id.caption));
        badge = ((ImageView) hasViews.internalFindViewById(R.id.badge));
    }

}
