/*
 * Subclass that inflates the bar's layout into itself, binds its views and click handlers, and
 * then runs updateContent. Each constructor registers the instance as a listener on its own
 * notifier. Inflation then notifies that notifier, which calls onViewChanged to fill the fields.
 * The build methods construct and inflate in one step for bars created in code.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSearchWordBar_
        extends ViewSearchWordBar
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: build calls onFinishInflate directly, and the framework
     * calls it again when the bar comes from an XML layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSearchWordBar_(Context context) {
        super(context);
        init_();
    }

    public ViewSearchWordBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewSearchWordBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewSearchWordBar build(Context context) {
        ViewSearchWordBar_ instance = new ViewSearchWordBar_(context);
        // A view made with new is never inflated by the framework, so onFinishInflate is called
        // here to add the layout and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search_word_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier. This instance's notifier is swapped in
        // for the call and the previous one restored, which keeps the listeners of other views
        // apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewSearchWordBar build(Context context, AttributeSet attrs) {
        ViewSearchWordBar_ instance = new ViewSearchWordBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewSearchWordBar build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewSearchWordBar_ instance = new ViewSearchWordBar_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchEditText = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        invisibleSearchContentTextView = ((TextView) hasViews.internalFindViewById(R.id.invisibleSearchContentTextView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        bgLayout = ((View) hasViews.internalFindViewById(R.id.bgLayout));
        View view_startSearchTextView = hasViews.internalFindViewById(R.id.startSearchTextView);
        View view_viewEmpty = hasViews.internalFindViewById(R.id.viewEmpty);
        // A lookup returns null when the layout lacks that id, so listeners are attached only to
        // the views that were found.
        if (bgLayout != null) {
            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSearchWordBar_.this.onBglayoutClicked();
                }
            });
        }
        if (view_startSearchTextView != null) {
            view_startSearchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSearchWordBar_.this.onStartSearchTextViewClicked();
                }
            });
        }
        if (view_viewEmpty != null) {
            view_viewEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSearchWordBar_.this.onViewEmptyClicked();
                }
            });
        }
        // Called last so that updateContent sees every field already bound.
        updateContent();
    }

}
