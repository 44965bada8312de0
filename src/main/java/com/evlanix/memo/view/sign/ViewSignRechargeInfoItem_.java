/*
 * Concrete subclass of ViewSignRechargeInfoItem that inflates its layout into itself, looks up the
 * four text views by id and then calls updateContent. Each constructor registers the instance with
 * its own OnViewChangedNotifier. onFinishInflate later inflates the layout and fires that
 * notifier, which calls onViewChanged to fill the fields. The static build methods create an
 * instance in code and call onFinishInflate themselves, because only XML inflation has the
 * framework make that call.
 */
package com.evlanix.memo.view.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSignRechargeInfoItem_
        extends ViewSignRechargeInfoItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate, so later calls neither inflate the layout again nor rebind
     * the views.
     */
    private boolean alreadyInflated_ = false;

    public ViewSignRechargeInfoItem_(Context context) {
        super(context);
        init_();
    }

    public ViewSignRechargeInfoItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewSignRechargeInfoItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewSignRechargeInfoItem build(Context context) {
        ViewSignRechargeInfoItem_ instance = new ViewSignRechargeInfoItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sign_recharge_info_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches the listener to
        // it. It then restores the previous notifier so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewSignRechargeInfoItem build(Context context, AttributeSet attrs) {
        ViewSignRechargeInfoItem_ instance = new ViewSignRechargeInfoItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewSignRechargeInfoItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewSignRechargeInfoItem_ instance = new ViewSignRechargeInfoItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        monthDayTextView = (TextView) hasViews.internalFindViewById(R.id.monthDayTextView);
        hourMinTextView = (TextView) hasViews.internalFindViewById(R.id.hourMinTextView);
        valueTextView = (TextView) hasViews.internalFindViewById(R.id.valueTextView);
        descTextView = (TextView) hasViews.internalFindViewById(R.id.descTextView);
        // Runs after all four fields are set, so a record passed in before inflation is drawn now.
        updateContent();
    }
}
