/*
 * Builds the ViewWordMemoStatus card. The constructors load the string and colour resources into
 * the inherited fields, and onFinishInflate inflates view_word_memo_status into the view exactly
 * once. Inflation then notifies onViewChanged, which binds the child views by id and calls
 * updateUis. The build factories construct an instance and call onFinishInflate themselves, for
 * code that creates the view without a layout inflater.
 */
package com.evlanix.memo.view.memo;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.gui.CircleProgressBar;
import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewWordMemoStatus_
    extends ViewWordMemoStatus
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time, since both build and the inflater may
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * This view's own notifier, so that view-changed callbacks reach only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordMemoStatus_(Context context) {
        super(context);
        init_();
    }

    public ViewWordMemoStatus_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordMemoStatus_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewWordMemoStatus build(Context context) {
        ViewWordMemoStatus_ instance = new ViewWordMemoStatus_(context);
        // No inflater calls onFinishInflate for a view built in code, so it is called here to
        // inflate and bind the children before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_word_memo_status, this);
            // Runs onViewChanged on this view, which binds the fields and then draws the content.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared static notifier is swapped for this view's own while the listener registers,
        // then restored at the end of the method, so the registration lands on
        // onViewChangedNotifier_ and any notifier active outside is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource fields are filled here, after the base constructor has read isLightMode and
        // before inflation, so updateUis sees them set.
        learningRemainStrFormat = resources_.getString(R.string.string_word_learning_remain_str_fromat);
        greenColor = ContextCompat.getColor(this.getContext(), R.color.green_color);
        yellowColor = ContextCompat.getColor(this.getContext(), R.color.yellow_color);
        lightModeTextColor = ContextCompat.getColor(this.getContext(), R.color.text_color_light);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: a wrong view type for an id shows up as a ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    public static ViewWordMemoStatus build(Context context, AttributeSet attrs) {
        ViewWordMemoStatus_ instance = new ViewWordMemoStatus_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordMemoStatus build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordMemoStatus_ instance = new ViewWordMemoStatus_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its layout id; an id missing from the layout leaves that
        // field null.
        container = hasViews.internalFindViewById(R.id.container);
        remainDaysTipsTextView = hasViews.internalFindViewById(R.id.remainDaysTipsTextView);
        todayMemoCircleProgressBar = hasViews.internalFindViewById(R.id.todayMemoCircleProgressBar);
        todayRememberCaptionTextView = hasViews.internalFindViewById(R.id.todayRememberCaptionTextView);
        todayRememberTextView = hasViews.internalFindViewById(R.id.todayRememberTextView);
        beatProgressTextView = hasViews.internalFindViewById(R.id.beatProgressTextView);
        totalMemoCircleProgressBar = hasViews.internalFindViewById(R.id.totalMemoCircleProgressBar);
        totalRememberCaptionTextView = hasViews.internalFindViewById(R.id.totalRememberCaptionTextView);
        totalRememberTextView = hasViews.internalFindViewById(R.id.totalRememberTextView);
        totalProgressTextView = hasViews.internalFindViewById(R.id.totalProgressTextView);
        // Drawing happens only here, after every child field has been assigned.
        updateUis();
    }

}
