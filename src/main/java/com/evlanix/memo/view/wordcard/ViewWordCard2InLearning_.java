/*
 * Subclass that assembles a ViewWordCard2InLearning. Each constructor runs init_, which loads the
 * label and phonetics format strings and registers this view for view-change callbacks.
 * onFinishInflate then inflates the learning-page layout once and notifies, which makes
 * onViewChanged look up the child views and wire the dictionary buttons. The build factories call
 * onFinishInflate themselves, since a view created in code would otherwise have no children.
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

public final class ViewWordCard2InLearning_ extends ViewWordCard2InLearning
        implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate, so the layout is inflated and the views are bound only
     * once, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCard2InLearning_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor when creating the card in code; without the
     * onFinishInflate call, the child view fields stay null.
     */
    public static ViewWordCard2InLearning build(Context context) {
        ViewWordCard2InLearning_ instance = new ViewWordCard2InLearning_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this card as root attaches the layout's children to it, so
            // findViewById on the card finds them.
            inflate(getContext(), R.layout.view_word_card_2_in_learning_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called after binding, so the view fields are already set when the superclass's
        // onFinishInflate runs.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below adds this view to it; the
        // previous notifier is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a view of the wrong type fails only at the caller's cast in
        // onViewChanged.
        return (T)ViewWordCard2InLearning_.this.findViewById(id);
    }

    public ViewWordCard2InLearning_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewWordCard2InLearning build(Context context,
                                                AttributeSet attrs) {
        ViewWordCard2InLearning_ instance = new ViewWordCard2InLearning_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ViewWordCard2InLearning_(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ViewWordCard2InLearning build(Context context,
                                                AttributeSet attrs, int defStyle) {
        ViewWordCard2InLearning_ instance = new ViewWordCard2InLearning_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, which the null checks below and in
        // showHideWordDesc allow for.
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        if (addToDict != null) {
            addToDict.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the clicked view to the inherited addWordToUserWordDict.
                    ViewWordCard2InLearning_.this.addWordToUserWordDict(view);
                }
            });
            // A later setOnClickListener replaces the earlier one, so only this listener stays
            // attached.
            addToDict.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2InLearning_.this.addWordToUserWordDict(view);
                }
            });
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notAddToDict also goes to addWordToUserWordDict, passing its own view.
                    ViewWordCard2InLearning_.this.addWordToUserWordDict(view);
                }
            });
            notAddToDict.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2InLearning_.this.addWordToUserWordDict(view);
                }
            });
        }
    }
}
