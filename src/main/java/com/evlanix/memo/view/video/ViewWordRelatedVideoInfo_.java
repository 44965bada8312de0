/*
 * Builds ViewWordRelatedVideoInfo from layout view_video_info_item, the same layout its parent
 * type uses. Each constructor registers the new view with a private notifier. The first
 * onFinishInflate call inflates the layout into the view and fires that notifier. onViewChanged
 * then fills the inherited view fields, wires click listeners and calls updateContent, which in
 * this type also hides the play count and share views. The static build() methods make the inflate
 * call before returning, so callers get a view whose children are already bound.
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

public final class ViewWordRelatedVideoInfo_
    extends ViewWordRelatedVideoInfo
    implements HasViews, OnViewChangedListener {

    /**
     * Makes the inflation happen once even if onFinishInflate is called by build() and then again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so this view's onViewChanged fires only for its own inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordRelatedVideoInfo_(Context context) {
        super(context);
        init_();
    }

    public ViewWordRelatedVideoInfo_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordRelatedVideoInfo_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewWordRelatedVideoInfo build(Context context) {
        ViewWordRelatedVideoInfo_ instance_ = new ViewWordRelatedVideoInfo_(context);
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
        // Swap in, register, swap back: the listener is attached to this instance's notifier, and
        // whatever notifier was current before is restored for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No type check is made here; the caller's assignment does the cast.
        return (T) findViewById(id);
    }

    public static ViewWordRelatedVideoInfo build(Context context, AttributeSet attrs) {
        ViewWordRelatedVideoInfo_ instance_ = new ViewWordRelatedVideoInfo_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewWordRelatedVideoInfo build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordRelatedVideoInfo_ instance_ = new ViewWordRelatedVideoInfo_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids that are absent from the layout leave their fields null, which the null checks below
        // and the parent's refresh have to handle.
        videoIcon = ((ImageView) hasViews.internalFindViewById(R.id.videoIcon));
        playVideoOverLay = ((ImageView) hasViews.internalFindViewById(R.id.playVideoOverLay));
        videoTitle = ((CheckedTextView) hasViews.internalFindViewById(R.id.videoTitle));
        videoLastModified = ((TextView) hasViews.internalFindViewById(R.id.videoLastModified));
        videoDuration = ((TextView) hasViews.internalFindViewById(R.id.videoDuration));
        videoPlayCount = ((TextView) hasViews.internalFindViewById(R.id.videoPlayCount));
        videoShare = ((TextView) hasViews.internalFindViewById(R.id.videoShare));
        videoShareLeftSpace = hasViews.internalFindViewById(R.id.videoShareLeftSpace);
        // The thumbnail area and the click placeholder are looked up only to receive click
        // listeners and are not stored.
        View view_video_thumb_area = hasViews.internalFindViewById(R.id.videoThumbArea);
        View view_click_placeholder = hasViews.internalFindViewById(R.id.clickPlaceHolder);
        // Five views lead to the same onPlayVideoClicked; a view that is absent from the layout
        // simply gets no listener.
        if (view_video_thumb_area != null) {
            view_video_thumb_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewWordRelatedVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (view_click_placeholder != null) {
            view_click_placeholder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewWordRelatedVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (videoTitle != null) {
            videoTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewWordRelatedVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        if (videoLastModified != null) {
            videoLastModified.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewWordRelatedVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        // The play-count view still gets a listener even though updateContent in this type makes
        // it invisible; an invisible view does not receive touches.
        if (videoPlayCount != null) {
            videoPlayCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ViewWordRelatedVideoInfo_.this.onPlayVideoClicked();
                }
            });
        }
        // Called after all lookups so that the overridden updateContent, which hides the play
        // count and share views, finds them bound.
        this.updateContent();
    }
}
