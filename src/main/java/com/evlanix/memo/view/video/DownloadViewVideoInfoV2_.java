/*
 * AndroidAnnotations subclass that inflates view_video_infos_v2 into this view and fills the
 * fields of DownloadViewVideoInfoV2. Each constructor registers the view with its own
 * OnViewChangedNotifier through init_. The build methods then call onFinishInflate, which inflates
 * the layout once and fires the notifier. That leads to onViewChanged, which looks up every child
 * by id and runs updateUis. A plain constructor call does not inflate anything until
 * onFinishInflate runs, either from build or from the framework after XML inflation.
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

public final class DownloadViewVideoInfoV2_
    extends DownloadViewVideoInfoV2
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and the views are bound only
     * once, even if both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DownloadViewVideoInfoV2_(Context context) {
        super(context);
        init_();
    }

    public DownloadViewVideoInfoV2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DownloadViewVideoInfoV2_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views created in code get no framework onFinishInflate, so build calls it directly to
     * inflate and bind before returning.
     */
    public static DownloadViewVideoInfoV2 build(Context context) {
        DownloadViewVideoInfoV2_ instance = new DownloadViewVideoInfoV2_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_infos_v2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including repeated ones, after the one-time inflation.
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the static current one so
     * registerOnViewChangedListener attaches this view to it. It then restores the previous
     * notifier so an enclosing component's registrations are not redirected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Hook the notifier uses through HasViews to find children of this view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    public static DownloadViewVideoInfoV2 build(Context context, AttributeSet attrs) {
        DownloadViewVideoInfoV2_ instance = new DownloadViewVideoInfoV2_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DownloadViewVideoInfoV2 build(Context context, AttributeSet attrs, int defStyleAttr) {
        DownloadViewVideoInfoV2_ instance = new DownloadViewVideoInfoV2_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Casts match the field types of the parent classes. updateUis is then run twice in a row, and
     * each run hides the lock, the free label and the group name.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        coverLock = hasViews.internalFindViewById(R.id.coverLock);
        freeTv = hasViews.internalFindViewById(R.id.freeTv);
        favoriteTv = ((TextView) hasViews.internalFindViewById(R.id.favoriteTv));
        durationTv = ((TextView) hasViews.internalFindViewById(R.id.durationTv));
        nameTv = ((TextView) hasViews.internalFindViewById(R.id.nameTv));
        coverImageView = ((ImageView) hasViews.internalFindViewById(R.id.coverImageView));
        choiceMark = ((CheckableImageView) hasViews.internalFindViewById(R.id.choiceMark));
        downloadStatusTv = ((TextView) hasViews.internalFindViewById(R.id.downloadStatusTv));
        bgView = hasViews.internalFindViewById(R.id.bgView);
        groupNameTv = ((TextView) hasViews.internalFindViewById(R.id.groupNameTv));
        updateUis();
        updateUis();
    }

}
