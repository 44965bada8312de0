/*
 * Builds the learning-page word card. Each constructor runs init_, which loads the inherited
 * strings and greenColor and registers the instance on its own OnViewChangedNotifier. The first
 * onFinishInflate call inflates view_word_card_in_learning_page into the card and fires that
 * notifier. onViewChanged then binds the fifteen child views to the inherited fields and routes
 * clicks and checked changes to the handler methods of ViewWordCardInLearning. The build methods
 * construct the card and call onFinishInflate themselves, for code that creates it outside a
 * layout.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.PullToShowLayout;
import com.evlanix.memo.view.video.impls.ViewWordSampleAndRelationVideos;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewWordCardInLearning_
    extends ViewWordCardInLearning
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate call; later calls skip inflating and notifying, so the
     * layout is added only once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Instance notifier that init_ makes current while registering and that onFinishInflate fires
     * after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCardInLearning_(Context context) {
        super(context);
        init_();
    }

    public ViewWordCardInLearning_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCardInLearning_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewWordCardInLearning build(Context context) {
        ViewWordCardInLearning_ instance = new ViewWordCardInLearning_(context);
        // Inflates and binds the views now, since no layout inflater will call onFinishInflate for
        // a card built in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_word_card_in_learning_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier routes the registration below to it, and the
        // previous static notifier is put back at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        // Resolved through ContextCompat in the constructor, before inflation, so updateMemoTimes
        // has the colour by the time the views exist.
        greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's cast in onViewChanged, which throws
        // ClassCastException if the view has another type.
        return ((T) findViewById(id));
    }

    public static ViewWordCardInLearning build(Context context, AttributeSet attrs) {
        ViewWordCardInLearning_ instance = new ViewWordCardInLearning_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCardInLearning build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCardInLearning_ instance = new ViewWordCardInLearning_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs once, after inflation; before that every view field is null, which is why
        // ViewWordCardInLearning checks them. Ids absent from the layout leave their fields null
        // and skip their listener.
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        pullToShowLayout = ((PullToShowLayout) hasViews.internalFindViewById(R.id.pullToShowLayout));
        memoTipsTextView = ((TextView) hasViews.internalFindViewById(R.id.memoTipsTextView));
        memoTipsLayout = ((View) hasViews.internalFindViewById(R.id.memoTipsLayout));
        showDesc = ((CompoundButton) hasViews.internalFindViewById(R.id.showDesc));
        viewWordSampleAndRelationVideos = ((ViewWordSampleAndRelationVideos) hasViews.internalFindViewById(R.id.viewWordSampleAndRelationVideos));
        descArea = ((View) hasViews.internalFindViewById(R.id.descArea));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        removeFromHereTextView = ((TextView) hasViews.internalFindViewById(R.id.removeFromHereTextView));
        if (addToDict!= null) {
            addToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Dispatches to the override in ViewWordCardInLearning, which also hides the
                    // description area after the base handling.
                    ViewWordCardInLearning_.this.addWordToUserWordDict(view);
                }

            });
        }
        if (notAddToDict!= null) {
            notAddToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewWordCardInLearning_.this.addWordToUserWordDict(view);
                }

            });
        }
        if (removeFromHereTextView!= null) {
            removeFromHereTextView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Reaches a handler that acts only when a word is set.
                    ViewWordCardInLearning_.this.removeFromHereTextView();
                }

            });
        }
        if (ukPhonetics!= null) {
            ukPhonetics.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Pronunciation clicks reach handlers that play audio only when a base word is
                    // available.
                    ViewWordCardInLearning_.this.ukPhonetics();
                }

            });
        }
        if (usPhonetics!= null) {
            usPhonetics.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewWordCardInLearning_.this.usPhonetics();
                }

            });
        }
        if (showDesc!= null) {
            // Forwards every checked change, including the setChecked(false) that updateContent
            // makes when the box was checked.
            showDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ViewWordCardInLearning_.this.onShowDescChanged(compoundButton, b);
                }

            });
        }
    }

}
