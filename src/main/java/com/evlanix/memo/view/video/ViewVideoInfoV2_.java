/*
 * Builds the ViewVideoInfoV2 card from layout view_video_infos_v2 and binds its view fields. Each
 * constructor registers the instance with its own notifier. The first onFinishInflate call, made
 * by build() or by the framework, inflates the layout into this view and fires the notifier. The
 * notifier calls onViewChanged, which looks up every child by id and then runs updateUis. Use
 * build() for code-made instances so that inflation happens before any bean is set.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoInfoV2_ extends ViewVideoInfoV2
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only on the first onFinishInflate call; later calls go
     * straight to super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoInfoV2_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoInfoV2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoInfoV2_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewVideoInfoV2 build(Context context) {
        ViewVideoInfoV2_ instance_ = new ViewVideoInfoV2_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_infos_v2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped to this instance's notifier so the registration lands
        // there, then put back so other views' registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails only where the caller assigns the
        // result.
        return (T) findViewById(id);
    }

    public static ViewVideoInfoV2 build(Context context, AttributeSet attrs) {
        ViewVideoInfoV2_ instance_ = new ViewVideoInfoV2_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewVideoInfoV2 build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoInfoV2_ instance_ = new ViewVideoInfoV2_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the matching field null.
        coverLock = hasViews.internalFindViewById(R.id.coverLock);
        freeTv = hasViews.internalFindViewById(R.id.freeTv);
        favoriteTv = ((TextView) hasViews.internalFindViewById(R.id.favoriteTv));
        durationTv = ((TextView) hasViews.internalFindViewById(R.id.durationTv));
        nameTv = ((TextView) hasViews.internalFindViewById(R.id.nameTv));
        coverImageView = ((ImageView) hasViews.internalFindViewById(R.id.coverImageView));
        choiceMark = ((CheckableImageView) hasViews.internalFindViewById(R.id.choiceMark));
        downloadStatusTv = ((TextView) hasViews.internalFindViewById(R.id.downloadStatusTv));
        bgView = hasViews.internalFindViewById(R.id.bgView);
        // The redraw runs only after every field is set, because updateUis reads all of them.
        this.updateUis();
    }
}
