/*
 * Subclass of ArrayWheelView that inflates the wheel layout into itself and binds the wheel child
 * once the views exist. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout and fires that notifier, which
 * calls onViewChanged to look up the wheel and refresh the adapter. The static build methods call
 * onFinishInflate right after construction, so a view created in code is inflated too.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import antistatic.spinnerwheel.WheelVerticalView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArrayWheelView_ extends ArrayWheelView implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated and the notifier fired at most once, however many times
     * onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArrayWheelView_(Context context) {
        super(context);
        init_();
    }

    public ArrayWheelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArrayWheelView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ArrayWheelView build(Context context) {
        ArrayWheelView_ instance = new ArrayWheelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_common_wheel_selector, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on this instance's notifier by swapping that notifier in as
        // the current one, then restoring whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ArrayWheelView build(Context context, AttributeSet attrs) {
        ArrayWheelView_ instance = new ArrayWheelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArrayWheelView build(Context context, AttributeSet attrs, int defStyle) {
        ArrayWheelView_ instance = new ArrayWheelView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the base class's wheelVerticalView field; the cast requires the layout's
        // wheelVerticalView child to be a WheelVerticalView.
        wheelVerticalView = (WheelVerticalView) hasViews.internalFindViewById(R.id.wheelVerticalView);
        updateAdapter();
    }
}
