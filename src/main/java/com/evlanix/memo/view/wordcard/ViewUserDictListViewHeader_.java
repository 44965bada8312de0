/*
 * A subclass of the list header that inflates its layout once, binds the three checkboxes by id,
 * then calls updateContent so the header starts listening to them. Construction registers this
 * view with its own OnViewChangedNotifier, and onFinishInflate fires it after inflating. The
 * static build methods call onFinishInflate directly for headers created in code.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewUserDictListViewHeader_ extends ViewUserDictListViewHeader implements HasViews, OnViewChangedListener {

    /**
     * Limits inflation and binding to the first onFinishInflate call on each instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewUserDictListViewHeader_(Context context) {
        super(context);
        init_();
    }

    public ViewUserDictListViewHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewUserDictListViewHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewUserDictListViewHeader build(Context context) {
        ViewUserDictListViewHeader_ instance_ = new ViewUserDictListViewHeader_(context);
        // A header created in code skips the framework's layout inflation, so inflation is
        // triggered here.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_user_dict_list_view_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then puts the previous one
        // back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast; a wrong type surfaces as a ClassCastException at the assigning cast.
        return ((T) findViewById(id));
    }

    public static ViewUserDictListViewHeader build(Context context, AttributeSet attrs) {
        ViewUserDictListViewHeader_ instance_ = new ViewUserDictListViewHeader_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewUserDictListViewHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewUserDictListViewHeader_ instance_ = new ViewUserDictListViewHeader_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        selectAll = ((CheckBox) hasViews.internalFindViewById(R.id.selectAll));
        showDesc = ((CheckBox) hasViews.internalFindViewById(R.id.showDesc));
        deleteMode = ((CheckBox) hasViews.internalFindViewById(R.id.deleteMode));
        // Called after all three fields are set, since updateContent dereferences each checkbox
        // and would throw if one were missing.
        updateContent();
    }

}
