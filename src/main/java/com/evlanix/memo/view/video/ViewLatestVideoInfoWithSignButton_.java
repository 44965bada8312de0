/*
 * Builds the sign-button variant of the latest-video row as an AndroidAnnotations view. A
 * constructor or one of the static build methods creates the instance, and init_ registers it as a
 * listener on its own OnViewChangedNotifier. onFinishInflate then inflates the row layout once and
 * fires that notifier, which calls back onViewChanged. onViewChanged copies the child views into
 * the inherited fields and wires their clicks, then calls updateContent. Clicks on the thumbnail
 * area, placeholder, title, date and play count go to onPlayVideoClicked, and clicks on the sign
 * button go to onSignButtonClicked.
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

public final class ViewLatestVideoInfoWithSignButton_
    extends ViewLatestVideoInfoWithSignButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the notifier fired at most once, even
     * when both the framework and a build method call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that init_ registers this view on, so notifying it binds only this
     * view's children.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each constructor calls init_ after super, so the listener is registered before
     * onFinishInflate can run.
     */
    public ViewLatestVideoInfoWithSignButton_(Context context) {
        super(context);
        init_();
    }

    public ViewLatestVideoInfoWithSignButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewLatestVideoInfoWithSignButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Creates the view in code and calls onFinishInflate by hand, because no layout inflater will
     * call it; the result is typed as the base class.
     */
    public static ViewLatestVideoInfoWithSignButton build(Context context) {
        ViewLatestVideoInfoWithSignButton_ instance = new ViewLatestVideoInfoWithSignButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // First call only: inflates the row layout with this view as its parent, then has the
        // notifier run onViewChanged over the new children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_latest_video_info_with_sign_button_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every invocation, repeated ones included.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the current static one and returns
        // the old one. Registration goes to the current notifier, and restoring the old one
        // afterwards leaves other registrations where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's assignment, so a mismatched view type fails
        // there with a ClassCastException.
        return ((T) findViewById(id));
    }

    /**
     * Same as build(Context), but passes layout attributes through to the constructor.
     */
    public static ViewLatestVideoInfoWithSignButton build(Context context, AttributeSet attrs) {
        ViewLatestVideoInfoWithSignButton_ instance = new ViewLatestVideoInfoWithSignButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewLatestVideoInfoWithSignButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewLatestVideoInfoWithSignButton_ instance = new ViewLatestVideoInfoWithSignButton_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the inflated layout lacks an id, so each listener below is
        // attached only to a non-null view.
        videoIcon = ((ImageView) hasViews.internalFindViewById(R.id.videoIcon));
        playVideoOverLay = ((ImageView) hasViews.internalFindViewById(R.id.playVideoOverLay));
        videoTitle = ((CheckedTextView) hasViews.internalFindViewById(R.id.videoTitle));
        videoLastModified = ((TextView) hasViews.internalFindViewById(R.id.videoLastModified));
        videoDuration = ((TextView) hasViews.internalFindViewById(R.id.videoDuration));
        videoPlayCount = ((TextView) hasViews.internalFindViewById(R.id.videoPlayCount));
        videoShare = ((TextView) hasViews.internalFindViewById(R.id.videoShare));
        videoShareLeftSpace = hasViews.internalFindViewById(R.id.videoShareLeftSpace);
        // These three views are kept as locals, since they are needed only to attach click
        // listeners.
        View videoThumbArea = hasViews.internalFindViewById(R.id.videoThumbArea);
        View clickPlaceHolder = hasViews.internalFindViewById(R.id.clickPlaceHolder);
        View viewById = hasViews.internalFindViewById(R.id.signButton);
        if (videoThumbArea!= null) {
            videoThumbArea.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfoWithSignButton_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (clickPlaceHolder!= null) {
            clickPlaceHolder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfoWithSignButton_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (videoTitle!= null) {
            videoTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfoWithSignButton_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (videoLastModified!= null) {
            videoLastModified.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfoWithSignButton_.this.onPlayVideoClicked();
                }

            }
            );
        }
        if (videoPlayCount!= null) {
            videoPlayCount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfoWithSignButton_.this.onPlayVideoClicked();
                }

            }
            );
        }
        // The sign button has its own handler; every other wired child starts playback.
        if (viewById!= null) {
            viewById.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewLatestVideoInfoWithSignButton_.this.onSignButtonClicked();
                }

            }
            );
        }
        // Runs last so that updateContent sees every field already bound.
        updateContent();
    }

}
