/*
 * Adds layout inflation and child-view binding to the list-row word cell, using the view-word-cell
 * layout. Its constructors chain up through the row class to the plain word card, so only this
 * class's init_ runs: it loads the card strings and registers the row with its own notifier. The
 * first onFinishInflate inflates the layout and fires that notifier, and onViewChanged then stores
 * the card's child views plus the selection checkbox and wires both add-to-dictionary buttons.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class ViewWordListViewCell_
        extends ViewWordListViewCell
        implements HasViews,
        OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time when onFinishInflate runs again, as can
     * happen when a build factory call is followed by a framework call.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Receives this row as a listener in init_ and is fired once the layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordListViewCell_(Context context) {
        super(context);
        // Runs after the superclass constructor, so the strings below are in place before any
        // binding.
        init_();
    }

    public ViewWordListViewCell_(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordListViewCell_(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Creating the row in code skips the framework's onFinishInflate, so build calls it to inflate
     * and bind before handing the row back.
     */
    public static ViewWordListViewCell build(Context context) {
        ViewWordListViewCell_ instance = new ViewWordListViewCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_word_cell, this);
            // Binding runs here, before super.onFinishInflate, so the fields are set by the time
            // the superclass hook runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // While this row's notifier is current, registrations go to it; the previous notifier is
        // kept to be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        // Adds this row as the listener that onViewChanged is called on.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Label and phonetics format strings are read once per instance from the context's
        // resources.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        // Restores whatever notifier was current before, so the swap is limited to this
        // constructor.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatch with the caller's expected view type fails at the
        // caller's cast.
        return ((T) findViewById(id));
    }

    public static ViewWordListViewCell build(Context context,
                                             AttributeSet attrs) {
        ViewWordListViewCell_ instance = new ViewWordListViewCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordListViewCell build(Context context,
                                             AttributeSet attrs,
                                             int defStyleAttr) {
        ViewWordListViewCell_ instance = new ViewWordListViewCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        // Binding the checkbox here matters: setSelectMode changes it only when this field is
        // non-null, so before binding a mode is stored but not shown.
        select = ((CheckedTextView) hasViews.internalFindViewById(R.id.select));
        // Missing buttons are skipped; present ones both call addWordToUserWordDict, passing the
        // clicked view as its argument.
        if (addToDict != null) {
            addToDict.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewWordListViewCell_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewWordListViewCell_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
    }

}
