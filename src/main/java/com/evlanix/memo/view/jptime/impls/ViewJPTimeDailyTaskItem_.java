/*
 * Concrete subclass that inflates the daily-task layout, binds its four views by id, wires the
 * status button to onStatusTvClicked and then runs updateUis. Each constructor registers this
 * instance with its own change notifier, and onFinishInflate inflates at most once and fires that
 * notifier, which calls back onViewChanged. Code that creates the row should use a build method,
 * since a plain constructor leaves the layout uninflated.
 */
package com.evlanix.memo.view.jptime.impls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewJPTimeDailyTaskItem_
    extends ViewJPTimeDailyTaskItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so any later onFinishInflate call only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ViewJPTimeDailyTaskItem_(Context context) {
        super(context);
        init_();
    }

    public ViewJPTimeDailyTaskItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewJPTimeDailyTaskItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view made in code is not inflated from XML, so the
     * framework never calls it.
     */
    public static ViewJPTimeDailyTaskItem build(Context context) {
        ViewJPTimeDailyTaskItem_ instance = new ViewJPTimeDailyTaskItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_dailytask_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the current one so registration lands on it, then
     * restores the previous notifier so other views being built are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewJPTimeDailyTaskItem build(Context context, AttributeSet attrs) {
        ViewJPTimeDailyTaskItem_ instance = new ViewJPTimeDailyTaskItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewJPTimeDailyTaskItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewJPTimeDailyTaskItem_ instance = new ViewJPTimeDailyTaskItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks views up by the layout's ids; the click listener is attached only when the status
        // view exists.
        titleTv = (TextView) hasViews.internalFindViewById(R.id.titleTv);
        statusTv = (CheckedTextView) hasViews.internalFindViewById(R.id.statusTv);
        bonusTv = (TextView) hasViews.internalFindViewById(R.id.bonusTv);
        progressTv = (TextView) hasViews.internalFindViewById(R.id.progressTv);
        if(statusTv!= null) {
            statusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStatusTvClicked();
                }
            });
        }
        // Runs the @AfterViews step now that the fields are bound.
        updateUis();
    }


}
