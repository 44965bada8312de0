/*
 * Concrete view behind ViewRepliedToMeCommentDetailed. It inflates
 * view_replied_to_me_comment_detailed into itself, puts the avatar, name, date, comment,
 * praise-mark and sub-comment list views into the parent's fields, and sends clicks on the
 * background, praise mark and go-video button to the parent's handlers. Each constructor runs
 * init_, which registers this object with its own notifier and reads two text colours. The first
 * onFinishInflate then inflates the layout and fires that notifier, which calls onViewChanged.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.RoundFigureImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewRepliedToMeCommentDetailed_
    extends ViewRepliedToMeCommentDetailed
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so the layout is inflated and the views bound only once,
     * however many times the method runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewRepliedToMeCommentDetailed_(Context context) {
        super(context);
        init_();
    }

    public ViewRepliedToMeCommentDetailed_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewRepliedToMeCommentDetailed_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * For views created in code: no XML inflater will call onFinishInflate, so it is called here
     * to inflate and bind before the instance is returned.
     */
    public static ViewRepliedToMeCommentDetailed build(Context context) {
        ViewRepliedToMeCommentDetailed_ instance = new ViewRepliedToMeCommentDetailed_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_replied_to_me_comment_detailed, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the current static notifier. Swapping in this view's own
        // notifier makes the registration below attach to it, and restoring the old one afterwards
        // leaves the shared static slot as it was.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The colours are read in the constructor, so they are set before onViewChanged runs
        // updateContent.
        textColor = ContextCompat.getColor(getContext(), R.color.text_color);
        textColorLight = ContextCompat.getColor(getContext(), R.color.text_color_light);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    /**
     * Unchecked cast: the caller picks T, and a wrong type fails with ClassCastException where the
     * result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ViewRepliedToMeCommentDetailed build(Context context, AttributeSet attrs) {
        ViewRepliedToMeCommentDetailed_ instance = new ViewRepliedToMeCommentDetailed_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewRepliedToMeCommentDetailed build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewRepliedToMeCommentDetailed_ instance = new ViewRepliedToMeCommentDetailed_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after inflation. Any id missing from the layout leaves its
        // field null.
        roundFigureImageView = ((RoundFigureImageView) hasViews.internalFindViewById(R.id.roundFigureImageView));
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        dateTextView = ((TextView) hasViews.internalFindViewById(R.id.dateTextView));
        commentTextView = ((TextView) hasViews.internalFindViewById(R.id.commentTextView));
        praseMarkTextView = ((CheckedTextView) hasViews.internalFindViewById(R.id.praseMarkTextView));
        subCommentListView = ((ListView) hasViews.internalFindViewById(R.id.subCommentListView));
        View _view_bgLayout = hasViews.internalFindViewById(R.id.bgLayout);
        View _view_goVideoButton = hasViews.internalFindViewById(R.id.goVideoButton);
        // Each click listener is attached only if its view exists in the inflated layout.
        if (_view_bgLayout!= null) {
            _view_bgLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewRepliedToMeCommentDetailed_.this.onBgLayouClicked();
                }

            }
            );
        }
        if (praseMarkTextView!= null) {
            praseMarkTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewRepliedToMeCommentDetailed_.this.onPraiseMarkClicked();
                }

            }
            );
        }
        if (_view_goVideoButton!= null) {
            _view_goVideoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewRepliedToMeCommentDetailed_.this.onGoVideoButtonClicked();
                }

            }
            );
        }
        // Content is refreshed only after every field is bound, so updateContent can reach the
        // views.
        updateContent();
    }

}
