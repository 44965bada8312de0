/*
 * Subclass of ViewVideoInfoRowThree that inflates layout_three_video_row into itself, looks up
 * recyclerView and videosCountTv, wires the count label's click and then runs updateUis. Each
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and fires that notifier, which calls onViewChanged. The static build methods
 * call onFinishInflate themselves so that an instance created in code is ready at once.
 */
package com.evlanix.memo.view.video.impls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoInfoRowThree_
    extends ViewVideoInfoRowThree
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoInfoRowThree_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoInfoRowThree_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoInfoRowThree_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewVideoInfoRowThree build(Context context) {
        ViewVideoInfoRowThree_ instance = new ViewVideoInfoRowThree_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_three_video_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register the
        // listener, then puts the previous notifier back so other registrations go where they went
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewVideoInfoRowThree build(Context context, AttributeSet attrs) {
        ViewVideoInfoRowThree_ instance = new ViewVideoInfoRowThree_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewVideoInfoRowThree build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoInfoRowThree_ instance = new ViewVideoInfoRowThree_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and updateUis returns early when recyclerView is
        // null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        videosCountTv = ((TextView) hasViews.internalFindViewById(R.id.videosCountTv));
        if (videosCountTv != null) {
            videosCountTv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewVideoInfoRowThree_.this.onVideosCountTv();
                }

            }
            );
        }
        // Runs only after both views are assigned, so a list set before inflation is drawn at this
        // point.
        updateUis();
    }

}
