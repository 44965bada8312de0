/*
 * Builds the plain latest-video row as an AndroidAnnotations view. A constructor or a static build
 * method creates it, and init_ registers it on its own OnViewChangedNotifier. onFinishInflate
 * inflates the row layout once and fires that notifier, which calls back onViewChanged.
 * onViewChanged binds the child views into the inherited fields, routes clicks on the thumbnail
 * area, placeholder, title, date and play count to onPlayVideoClicked, and then calls
 * updateContent.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewLatestVideoInfo_
    extends ViewLatestVideoInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and notification to a single run even if the framework and a build method
     * both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it, so firing it binds only
     * this row.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registration in init_ must precede onFinishInflate, which the framework calls only after the
     * XML constructor returns.
     */
    public ViewLatestVideoInfo_(Context context) {
        super(context);
        init_();
    }

    public ViewLatestVideoInfo_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewLatestVideoInfo_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from an inflater, so build calls it directly
     * before returning the instance.
     */
    public static ViewLatestVideoInfo build(Context context) {
        ViewLatestVideoInfo_ instance = new ViewLatestVideoInfo_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // On the first call the layout is inflated into this view, and onViewChanged then runs
        // over the new children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_latest_video_info_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this notifier in as the current static one so registerOnViewChangedListener
        // targets it, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type surfaces as a ClassCastException at the
        // caller.
        return ((T) findViewById(id));
    }

    public static ViewLatestVideoInfo build(Context context, AttributeSet attrs) {
        ViewLatestVideoInfo_ instance = new ViewLatestVideoInfo_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the other build methods, also forwarding the default style attribute.
     */
    public static ViewLatestVideoInfo build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewLatestVideoInfo_ instance = new ViewLatestVideoInfo_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null, and the null checks below skip wiring for
        // it.
        videoIcon = ((ImageView) hasViews.internalFindViewById(R.id.videoIcon));
        playVideoOverLay = ((ImageView) hasViews.internalFindViewById(R.id.playVideoOverLay));
        videoTitle = ((CheckedTextView) hasViews.internalFindViewById(R.id.videoTitle));
        videoLastModified = ((TextView) hasViews.internalFindViewById(R.id.videoLastModified));
        videoDuration = ((TextView) hasViews.internalFindViewById(R.id.videoDuration));
        videoPlayCount = ((TextView) hasViews.internalFindViewById(R.id.videoPlayCount));
        videoShare = ((TextView) hasViews.internalFindViewById(R.id.videoShare));
        videoShareLeftSpace = hasViews.internalFindViewById(R.id.videoShareLeftSpace);
        // Kept local because these two views only need click listeners.
        View videoThumbArea = hasViews.internalFindViewById(R.id.videoThumbArea);
        View clickPlaceHolder = hasViews.internalFindViewById(R.id.clickPlaceHolder);
        if (videoThumbArea!= null) {
            videoThumbArea.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfo_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (clickPlaceHolder!= null) {
            clickPlaceHolder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfo_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (videoTitle!= null) {
            videoTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfo_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (videoLastModified!= null) {
            videoLastModified.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfo_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (videoPlayCount!= null) {
            videoPlayCount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfo_.this.onPlayVideoClicked();
                }

            }
            );
        }
        // Called after every field is bound, so the content fill sees the views.
        updateContent();
    }

}
