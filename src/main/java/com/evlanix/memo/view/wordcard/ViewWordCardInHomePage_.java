/*
 * Builds the home-page word card by inflating view_word_card_in_home_page into itself, filling the
 * inherited string fields from resources and binding the inherited child views. Each constructor
 * runs init_, which loads the strings and registers the instance on its own OnViewChangedNotifier.
 * The first onFinishInflate call then inflates the layout and fires that notifier, which calls
 * onViewChanged to look up the views and attach click listeners. The build methods do both steps
 * for code that creates the card directly instead of from a layout.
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

public final class ViewWordCardInHomePage_
    extends ViewWordCardInHomePage
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice. The first onFinishInflate call sets it, and any
     * later call skips the inflate and notify steps and only reaches super.onFinishInflate().
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it once
     * the layout is in place, which is when onViewChanged can find the children.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCardInHomePage_(Context context) {
        super(context);
        init_();
    }

    public ViewWordCardInHomePage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCardInHomePage_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewWordCardInHomePage build(Context context) {
        ViewWordCardInHomePage_ instance = new ViewWordCardInHomePage_(context);
        // A card created in code never gets onFinishInflate from a layout inflater, so it is
        // called here to inflate the layout and bind the views before the card is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_word_card_in_home_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier and returns the old one, so
        // registerOnViewChangedListener below lands on this instance's notifier. Restoring the
        // previous one at the end leaves the notifier of any enclosing view being built untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The strings are loaded in the constructor, before inflation, so they are already set
        // when the child views are bound.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides T, and a mismatch fails with
        // ClassCastException at the caller's cast.
        return ((T) findViewById(id));
    }

    public static ViewWordCardInHomePage build(Context context, AttributeSet attrs) {
        ViewWordCardInHomePage_ instance = new ViewWordCardInHomePage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCardInHomePage build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCardInHomePage_ instance = new ViewWordCardInHomePage_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs once, from the notify call in onFinishInflate. Ids missing from the layout give
        // null fields, which is why each listener below is attached only under a null check.
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        if (addToDict!= null) {
            // Both dictionary buttons call addWordToUserWordDict with the clicked view, which is
            // the only thing that distinguishes the two buttons in that call.
            addToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePage_.this.addWordToUserWordDict(view);
                }

            });
            addToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePage_.this.addWordToUserWordDict(view);
                }

            });
        }
        if (notAddToDict!= null) {
            notAddToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePage_.this.addWordToUserWordDict(view);
                }

            });
            notAddToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePage_.this.addWordToUserWordDict(view);
                }

            });
        }
    }

}
