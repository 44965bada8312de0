/*
 * Concrete subclass of ViewTodayUnsignedInfoItem that inflates the shared recharge row layout,
 * binds the four text views and then calls the overriding updateContent. The constructor step
 * registers the instance with its own OnViewChangedNotifier and loads blueColor. onFinishInflate
 * inflates once and fires the notifier, which leads to onViewChanged. The build methods create an
 * instance in code and call onFinishInflate themselves, since only XML inflation has the framework
 * make that call.
 */
package com.evlanix.memo.view.sign;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewTodayUnsignedInfoItem_
        extends ViewTodayUnsignedInfoItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ViewTodayUnsignedInfoItem_(Context context) {
        super(context);
        init_();
    }

    public ViewTodayUnsignedInfoItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewTodayUnsignedInfoItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewTodayUnsignedInfoItem build(Context context) {
        ViewTodayUnsignedInfoItem_ instance = new ViewTodayUnsignedInfoItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guard so that a repeat call does not add a second copy of the layout as children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sign_recharge_info_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded in the constructor, before any inflation, so the color is ready when
        // updateContent first runs from onViewChanged.
        blueColor = ContextCompat.getColor(getContext(), R.color.green_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewTodayUnsignedInfoItem build(Context context, AttributeSet attrs) {
        ViewTodayUnsignedInfoItem_ instance = new ViewTodayUnsignedInfoItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewTodayUnsignedInfoItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewTodayUnsignedInfoItem_ instance = new ViewTodayUnsignedInfoItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        monthDayTextView = (TextView) hasViews.internalFindViewById(R.id.monthDayTextView);
        hourMinTextView = (TextView) hasViews.internalFindViewById(R.id.hourMinTextView);
        valueTextView = (TextView) hasViews.internalFindViewById(R.id.valueTextView);
        descTextView = (TextView) hasViews.internalFindViewById(R.id.descTextView);
        // This dispatches to the override, so these rows show the fixed labels rather than record
        // data.
        updateContent();
    }
}
