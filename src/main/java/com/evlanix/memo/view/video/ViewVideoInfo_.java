/*
 * Builds ViewVideoInfo from layout view_video_info_item. It binds the parent's view fields and
 * routes clicks on five child views to onPlayVideoClicked, then calls updateContent. The
 * constructors register this view with a private notifier. The first onFinishInflate call inflates
 * the layout into the view and fires the notifier, which runs onViewChanged. The static build()
 * methods make that first call themselves, so a view they return already has its children bound.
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

public final class ViewVideoInfo_
    extends ViewVideoInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a second call, for example from the framework after
     * build(), does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoInfo_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoInfo_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoInfo_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewVideoInfo build(Context context) {
        ViewVideoInfo_ instance_ = new ViewVideoInfo_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_info_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering while this instance's notifier is installed ties onViewChanged to it alone;
        // restoring the previous notifier keeps the registration from leaking to other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type only fails at the caller's assignment.
        return (T) findViewById(id);
    }

    public static ViewVideoInfo build(Context context, AttributeSet attrs) {
        ViewVideoInfo_ instance_ = new ViewVideoInfo_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewVideoInfo build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoInfo_ instance_ = new ViewVideoInfo_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup returns null if the id is missing from the layout, and a null field is
        // simply kept.
        videoIcon = ((ImageView) hasViews.internalFindViewById(R.id.videoIcon));
        playVideoOverLay = ((ImageView) hasViews.internalFindViewById(R.id.playVideoOverLay));
        videoTitle = ((CheckedTextView) hasViews.internalFindViewById(R.id.videoTitle));
        videoLastModified = ((TextView) hasViews.internalFindViewById(R.id.videoLastModified));
        videoDuration = ((TextView) hasViews.internalFindViewById(R.id.videoDuration));
        videoPlayCount = ((TextView) hasViews.internalFindViewById(R.id.videoPlayCount));
        videoShare = ((TextView) hasViews.internalFindViewById(R.id.videoShare));
        videoShareLeftSpace = hasViews.internalFindViewById(R.id.videoShareLeftSpace);
        // These two views are kept only as locals because they are needed for click wiring and
        // nothing else.
        View view_video_thumb_area = hasViews.internalFindViewById(R.id.videoThumbArea);
        View view_click_placeholder = hasViews.internalFindViewById(R.id.clickPlaceHolder);
        // The thumbnail area, the click placeholder, the title, the last-modified text and the
        // play count all call onPlayVideoClicked. Each listener is set only if its view exists, so
        // a layout without one of them still binds.
        if (view_video_thumb_area!= null) {
            view_video_thumb_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (view_click_placeholder != null) {
            view_click_placeholder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (videoTitle != null) {
            videoTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (videoLastModified != null) {
            videoLastModified.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (videoPlayCount != null) {
            videoPlayCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        // The content refresh comes last, because it relies on the fields assigned above.
        this.updateContent();
    }
}
