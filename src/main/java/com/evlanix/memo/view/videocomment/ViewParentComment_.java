/*
 * Concrete subclass of ViewParentComment that inflates view_parent_comment into itself, binds the
 * child view fields, wires the row and praise clicks and resolves the two text colors. Each
 * constructor runs init_, which registers this object for the view-changed notification. Inflation
 * in onFinishInflate then fires onViewChanged, which binds the views and finally calls
 * updateContent. The static build methods construct an instance and call onFinishInflate directly,
 * so views created in code get their children without XML inflation.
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

public final class ViewParentComment_
    extends ViewParentComment
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because build calls onFinishInflate and the framework may
     * also call it after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewParentComment_(Context context) {
        super(context);
        init_();
    }

    public ViewParentComment_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewParentComment_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewParentComment build(Context context) {
        ViewParentComment_ instance_ = new ViewParentComment_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view as their parent.
            inflate(getContext(), R.layout.view_parent_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this object's notifier current for a moment so the registration below lands on it,
        // then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColor = ContextCompat.getColor(getContext(), R.color.text_color);
        textColorLight = ContextCompat.getColor(getContext(), R.color.text_color_light);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a wrong type fails at the caller's
        // cast or assignment.
        return ((T) findViewById(id));
    }

    public static ViewParentComment build(Context context, AttributeSet attrs) {
        ViewParentComment_ instance_ = new ViewParentComment_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewParentComment build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewParentComment_ instance_ = new ViewParentComment_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, which the setup methods in the
        // parent class check for.
        roundFigureImageView = ((RoundFigureImageView) hasViews.internalFindViewById(R.id.roundFigureImageView));
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        dateTextView = ((TextView) hasViews.internalFindViewById(R.id.dateTextView));
        commentTextView = ((TextView) hasViews.internalFindViewById(R.id.commentTextView));
        praseMarkTextView = ((CheckedTextView) hasViews.internalFindViewById(R.id.praseMarkTextView));
        subCommentListView = ((ListView) hasViews.internalFindViewById(R.id.subCommentListView));
        {
            // bgLayout is looked up but not kept in a field; it only receives the click handler.
            View view = hasViews.internalFindViewById(R.id.bgLayout);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ViewParentComment_.this.onBgLayouClicked();
                    }

                }
                );
            }
        }
        {
            if (praseMarkTextView!= null) {
                praseMarkTextView.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ViewParentComment_.this.onPraiseMarkClicked();
                    }

                }
                );
            }
        }
        // Redraws now that the views exist, covering data set by setParentComment before binding.
        updateContent();
    }

}
