/*
 * Builds the landscape home-page card: each constructor loads six display strings into inherited
 * fields, and the first onFinishInflate inflates the landscape layout into this view. Inflation
 * fires a per-instance notifier, which makes onViewChanged bind seven child views and route the
 * two dictionary buttons to the home-page addWordToUserWordDict. The parent's onFinishInflate runs
 * only after that binding. Unlike the learning cards, no color is loaded here and no phonetics,
 * toggle or remove listeners are attached.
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

public final class ViewWordCardInHomePageLandScape_ extends ViewWordCardInHomePageLandScape
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation of the layout when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Receives this view's registration in init_ and, when fired in onFinishInflate, calls
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCardInHomePageLandScape_(Context context) {
        super(context);
        // init_ runs after super(...), once the notifier field has been initialized.
        init_();
    }

    public ViewWordCardInHomePageLandScape_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCardInHomePageLandScape_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made with new is never inflated by Android, so build calls onFinishInflate to inflate
     * and bind it.
     */
    public static ViewWordCardInHomePageLandScape build(Context context) {
        ViewWordCardInHomePageLandScape_ instance = new ViewWordCardInHomePageLandScape_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // This view is the root, so the landscape layout's views become its children.
            inflate(getContext(), R.layout.view_word_card_in_home_page_land, this);
            // Bound before super.onFinishInflate so the parent's code sees the assigned fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration below targets it, and saves
        // the previous notifier to be put back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only the strings and phonetics formats are loaded here; no color resource is read for
        // this card.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        // Restores the previous notifier so that views built later do not register on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById result, cast to the caller's expected type at the assignment.
        return findViewById(id);
    }

    public static ViewWordCardInHomePageLandScape build(Context context, AttributeSet attrs) {
        ViewWordCardInHomePageLandScape_ instance = new ViewWordCardInHomePageLandScape_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCardInHomePageLandScape build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCardInHomePageLandScape_ instance = new ViewWordCardInHomePageLandScape_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these seven views are looked up; fields for any others keep whatever the parent
        // gave them. A missing id yields null, and the null checks below skip that button.
        this.name = (CheckedTextView) hasViews.internalFindViewById(R.id.name);
        this.ukPhonetics = (TextView) hasViews.internalFindViewById(R.id.ukPhonetics);
        this.usPhonetics = (TextView) hasViews.internalFindViewById(R.id.usPhonetics);
        this.description = (TextView) hasViews.internalFindViewById(R.id.description);
        this.addToDict = (TextView) hasViews.internalFindViewById(R.id.addToDict);
        this.notAddToDict = (TextView) hasViews.internalFindViewById(R.id.notAddToDict);
        this.addToDictButtonGroup = (LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup);
        // Both buttons call the home-page handler, which hides the button group after a choice
        // unless learning mode is on.
        if (addToDict != null) {
            addToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePageLandScape_.this.addWordToUserWordDict(view);
                }
            });
            addToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePageLandScape_.this.addWordToUserWordDict(view);
                }
            });
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePageLandScape_.this.addWordToUserWordDict(view);
                }
            });
            notAddToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInHomePageLandScape_.this.addWordToUserWordDict(view);
                }
            });
        }
    }

}
