/*
 * Concrete subclass that inflates the level-item layout into itself, binds the title, pay button
 * and badge views, attaches the pay click to onPayTv and then runs updateUis. The build methods
 * construct an instance and call onFinishInflate directly; that call inflates only once and
 * triggers the notifier registered in the constructor, which delivers onViewChanged.
 */
package com.evlanix.memo.view.jptime.impls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewJPTimeLevelItem_
    extends ViewJPTimeLevelItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Flipped on first inflation so repeated onFinishInflate calls never add the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ViewJPTimeLevelItem_(Context context) {
        super(context);
        init_();
    }

    public ViewJPTimeLevelItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewJPTimeLevelItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Each build variant mirrors a constructor and finishes inflation itself, so the returned view
     * is ready for setLevelGoodsItemsBean.
     */
    public static ViewJPTimeLevelItem build(Context context) {
        ViewJPTimeLevelItem_ instance = new ViewJPTimeLevelItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_jptime_level_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view with its own notifier by installing it as the current one, then puts
     * back whatever was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast here is unchecked, so a view of the wrong type shows up as a ClassCastException
        // at the casts in onViewChanged.
        return (T) findViewById(id);
    }

    public static ViewJPTimeLevelItem build(Context context, AttributeSet attrs) {
        ViewJPTimeLevelItem_ instance = new ViewJPTimeLevelItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewJPTimeLevelItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewJPTimeLevelItem_ instance = new ViewJPTimeLevelItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTv = (TextView) hasViews.internalFindViewById(R.id.titleTv);
        payTv = (TextView) hasViews.internalFindViewById(R.id.payTv);
        recomendedTv = (View) hasViews.internalFindViewById(R.id.recomendedTv);
        if(payTv!= null) {
            payTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPayTv();
                }
            });
        }
        // Runs the @AfterViews step once the fields are bound; before any bean is set it changes
        // nothing.
        updateUis();
    }


}
