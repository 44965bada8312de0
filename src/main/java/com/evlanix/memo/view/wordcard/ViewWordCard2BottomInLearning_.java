/*
 * Builds the bottom-in-learning word card: each constructor loads display strings and a color into
 * inherited fields, and inflating the layout then binds the child views and their listeners. The
 * order of calls is constructor, init_, then onFinishInflate. onFinishInflate inflates the layout
 * once, fires the private notifier so that onViewChanged looks up each child through
 * internalFindViewById, and only then calls the parent's onFinishInflate. A view created in code
 * must come from a build method, because Android calls onFinishInflate by itself only after XML
 * inflation.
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

public final class ViewWordCard2BottomInLearning_ extends ViewWordCard2BottomInLearning
        implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate, so the layout is added to this view only once even if
     * onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Owned by this instance: init_ registers this view on it and onFinishInflate fires it, and
     * that is the only path by which onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCard2BottomInLearning_(Context context) {
        super(context);
        // init_ has to follow super(...), because the notifier field above is initialized only
        // after the superclass constructor has returned.
        init_();
    }

    public ViewWordCard2BottomInLearning_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCard2BottomInLearning_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view that is ready to use from code; onFinishInflate is called here by hand
     * because nothing else inflates the layout of a view built with new.
     */
    public static ViewWordCard2BottomInLearning build(Context context) {
        ViewWordCard2BottomInLearning_ instance = new ViewWordCard2BottomInLearning_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's views become children that
            // findViewById can reach.
            inflate(getContext(), R.layout.view_word_card_2_bottom_in_learning_page, this);
            // Fields and listeners are bound before the super call below, so the parent's
            // onFinishInflate already sees the bound views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the static registration below lands on
        // it. The previous notifier is kept and put back at the end, so a notifier set by an
        // enclosing view is left as it was.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These inherited fields get their strings and green color at construction, before the
        // layout is even inflated.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
        // Restoring must come last; otherwise later views would register on this instance's
        // notifier instead of their own context's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewWordCard2BottomInLearning build(Context context, AttributeSet attrs) {
        ViewWordCard2BottomInLearning_ instance = new ViewWordCard2BottomInLearning_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCard2BottomInLearning build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCard2BottomInLearning_ instance = new ViewWordCard2BottomInLearning_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the inflated layout has no view with that id; the checks
        // below then skip that listener instead of failing.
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
        // The add and not-add buttons both call the same method and pass the clicked view, which
        // is all that tells the two clicks apart at the call.
        if (addToDict != null) {
            addToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2BottomInLearning_.this.addWordToUserWordDict(view);
                }
            });
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2BottomInLearning_.this.addWordToUserWordDict(view);
                }
            });
        }
        if (removeFromHereTextView != null) {
            removeFromHereTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2BottomInLearning_.this.removeFromHereTextView();
                }
            });
        }
        if (ukPhonetics != null) {
            ukPhonetics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2BottomInLearning_.this.ukPhonetics();
                }
            });
        }
        if (usPhonetics != null) {
            usPhonetics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewWordCard2BottomInLearning_.this.usPhonetics();
                }
            });
        }
        // Checked changes of the show-description toggle are forwarded with both the button and
        // its new state.
        if (showDesc != null) {
            showDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ViewWordCard2BottomInLearning_.
                            this.onShowDescChanged(buttonView, isChecked);
                }
            });
        }
    }

}
