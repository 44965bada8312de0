/*
 * Adds layout inflation and child-view binding to the full word card. Each constructor loads the
 * card's display strings from resources and registers the instance with its own change notifier.
 * Inflation happens in onFinishInflate, which the framework calls after XML inflation or a build
 * factory calls directly. Inflating the word-card-simple layout fires the notifier, and its
 * onViewChanged callback finds the child views by id, stores them in the inherited fields and
 * attaches click handlers to the two add-to-dictionary buttons.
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
public final class ViewWordCardSimple_
        extends ViewWordCardSimple
        implements HasViews,
        OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can be reached both from
     * XML inflation and from a build factory.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier in init_
     * are told when the views are bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCardSimple_(Context context) {
        super(context);
        init_();
    }

    public ViewWordCardSimple_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCardSimple_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Factory for cards created in code: a plain constructor does not trigger onFinishInflate, so
     * build calls it to inflate and bind the children before returning the card.
     */
    public static ViewWordCardSimple build(Context context) {
        ViewWordCardSimple_ instance = new ViewWordCardSimple_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_word_card_simple, this);
            // Calls onViewChanged now, so the view fields are already set when the superclass hook
            // below runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one for the duration of init_, keeping the
        // old one to restore; registerOnViewChangedListener adds to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read in the constructor, so they are set before any inflation or binding
        // happens.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        // Restores the previous notifier so that listeners registered after this constructor do
        // not land on this card's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type shows up as a ClassCastException at the caller's
        // cast, not here.
        return ((T) findViewById(id));
    }

    public static ViewWordCardSimple build(Context context, AttributeSet attrs) {
        ViewWordCardSimple_ instance = new ViewWordCardSimple_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCardSimple build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCardSimple_ instance = new ViewWordCardSimple_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves the matching field null.
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        // Handlers are attached only to buttons present in the layout; both call
        // addWordToUserWordDict and pass the clicked view as its argument.
        if (addToDict != null) {
            addToDict.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewWordCardSimple_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewWordCardSimple_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
    }

}
