/*
 * Builds the failed-word test card: each constructor loads dictionary and recitation strings,
 * phonetics formats and a color into inherited fields. The first onFinishInflate then inflates the
 * failure-test layout into this view and fires a per-instance notifier, which calls onViewChanged
 * to look up the children and attach click and check listeners. Only after that binding does the
 * parent's onFinishInflate run. The build methods call onFinishInflate themselves, because a view
 * made with new is never inflated otherwise, so code should create instances through them.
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

public final class ViewWordCardInFailureWordTest_ extends ViewWordCardInFailureWordTest
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being added a second time when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: it receives this view's registration in init_ and is fired once in
     * onFinishInflate to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCardInFailureWordTest_(Context context) {
        super(context);
        // Runs after super(...) returns, when field initializers such as the notifier above have
        // already run.
        init_();
    }

    public ViewWordCardInFailureWordTest_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCardInFailureWordTest_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calling onFinishInflate here gives a code-built instance the same inflated, bound state that
     * XML inflation would.
     */
    public static ViewWordCardInFailureWordTest build(Context context) {
        ViewWordCardInFailureWordTest_ instance = new ViewWordCardInFailureWordTest_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached with this view as root, so later findViewById calls search
            // its views.
            inflate(getContext(), R.layout.view_word_card_in_word_failure_test_page, this);
            // Binding happens before the super call so the parent's onFinishInflate works on
            // assigned view fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration below goes to whichever notifier is current, so this instance's
        // notifier is swapped in first and the old one is saved.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All text resources are read once per instance from the view's context, before any child
        // view exists.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
        // Puts the saved notifier back so views built after this one register where they did
        // before.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewWordCardInFailureWordTest build(Context context, AttributeSet attrs) {
        ViewWordCardInFailureWordTest_ instance = new ViewWordCardInFailureWordTest_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCardInFailureWordTest build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCardInFailureWordTest_ instance = new ViewWordCardInFailureWordTest_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that is absent from the inflated layout leaves its field null; the null checks
        // below keep such views without a listener.
        this.name = (CheckedTextView) hasViews.internalFindViewById(R.id.name);
        this.ukPhonetics = (TextView) hasViews.internalFindViewById(R.id.ukPhonetics);
        this.usPhonetics = (TextView) hasViews.internalFindViewById(R.id.usPhonetics);
        this.description = (TextView) hasViews.internalFindViewById(R.id.description);
        this.addToDict = (TextView) hasViews.internalFindViewById(R.id.addToDict);
        this.notAddToDict = (TextView) hasViews.internalFindViewById(R.id.notAddToDict);
        this.addToDictButtonGroup = (LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup);
        this.pullToShowLayout = (PullToShowLayout) hasViews.internalFindViewById(R.id.pullToShowLayout);
        this.memoTipsTextView = (TextView) hasViews.internalFindViewById(R.id.memoTipsTextView);
        this.memoTipsLayout = hasViews.internalFindViewById(R.id.memoTipsLayout);
        this.showDesc = (CompoundButton) hasViews.internalFindViewById(R.id.showDesc);
        this.viewWordSampleAndRelationVideos = (ViewWordSampleAndRelationVideos) hasViews.internalFindViewById(R.id.viewWordSampleAndRelationVideos);
        this.descArea = hasViews.internalFindViewById(R.id.descArea);
        this.scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        this.removeFromHereTextView = (TextView) hasViews.internalFindViewById(R.id.removeFromHereTextView);
        // Both dictionary buttons call one handler with the clicked view, so that view argument is
        // what separates add from not-add.
        if (addToDict != null) {
            addToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInFailureWordTest_.this.addWordToUserWordDict(view);
                }
            });
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInFailureWordTest_.this.addWordToUserWordDict(view);
                }
            });
        }
        // Clicks on the remove text view go to the parent's method of the same name.
        if (removeFromHereTextView != null) {
            removeFromHereTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInFailureWordTest_.this.removeFromHereTextView();
                }
            });
        }
        // Each phonetics text view forwards its click to the parent method named after it, without
        // passing the view.
        if (ukPhonetics != null) {
            ukPhonetics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInFailureWordTest_.this.ukPhonetics();
                }
            });
        }
        if (usPhonetics != null) {
            usPhonetics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCardInFailureWordTest_.this.usPhonetics();
                }
            });
        }
        // The description toggle forwards every checked change together with its new state.
        if (showDesc != null) {
            showDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ViewWordCardInFailureWordTest_.
                            this.onShowDescChanged(buttonView, isChecked);
                }
            });
        }
    }

}
