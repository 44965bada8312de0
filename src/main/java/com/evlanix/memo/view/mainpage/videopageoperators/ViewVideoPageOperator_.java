/*
 * Inflates view_full_screen_video_operators into this ViewVideoPageOperator subclass, binds its
 * seven child views into the parent's fields and routes each one's click to onViewsClicked. Each
 * constructor registers this object with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and fires the notifier, so onViewChanged binds the fields and then calls
 * updateUis. The static build methods call onFinishInflate right after construction, so views
 * created from code are inflated and bound too.
 */
package com.evlanix.memo.view.mainpage.videopageoperators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.RoundFigureImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoPageOperator_ extends ViewVideoPageOperator
        implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate the layout only once, even if build() has already called it
     * and the framework calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoPageOperator_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoPageOperator_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoPageOperator_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewVideoPageOperator build(Context context) {
        ViewVideoPageOperator_ instance = new ViewVideoPageOperator_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view, so internalFindViewById can find them.
            inflate(getContext(), R.layout.view_full_screen_video_operators, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one for the registration below, then restores the
        // previous notifier for any other object under construction.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewVideoPageOperator build(Context context, AttributeSet attrs) {
        ViewVideoPageOperator_ instance = new ViewVideoPageOperator_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewVideoPageOperator build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoPageOperator_ instance =
                new ViewVideoPageOperator_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is missing from the layout, its field is null and that view gets no click
        // handler below.
        figureImageView = (RoundFigureImageView) hasViews.internalFindViewById(R.id.figureImageView);
        failedTextView = (TextView) hasViews.internalFindViewById(R.id.failedTextView);
        commentTextView = (TextView) hasViews.internalFindViewById(R.id.commentTextView);
        showSampleTextView = (CheckedTextView) hasViews.internalFindViewById(R.id.showSampleTextView);
        showReplayDialog = (CheckedTextView) hasViews.internalFindViewById(R.id.showReplayDialog);
        likeTextView = (CheckedTextView) hasViews.internalFindViewById(R.id.likeTextView);
        moreTextView = (CheckedTextView) hasViews.internalFindViewById(R.id.moreTextView);
        if (likeTextView != null) {
            // All seven handlers send the clicked view to the same onViewsClicked, which
            // dispatches on the view id.
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        if (showReplayDialog != null) {
            showReplayDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        if (failedTextView != null) {
            failedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        if (commentTextView != null) {
            commentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        if (moreTextView != null) {
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        if (showSampleTextView != null) {
            showSampleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        if (figureImageView != null) {
            figureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVideoPageOperator_.this.onViewsClicked(view);
                }
            });
        }
        // This is the first updateUis call that can fill the views, because earlier calls return
        // while failedTextView is null. isFromMainPage is already read from the XML attributes by
        // the superclass constructor.
        updateUis();
    }
}
