/*
 * A concrete subclass of the replay word card that inflates its layout, binds each child view by
 * id into the inherited fields, loads display strings into the base card's fields, and attaches
 * click and touch listeners that call the parent's handlers. Construction runs init_, which
 * registers this view with its own OnViewChangedNotifier. onFinishInflate then inflates the layout
 * once and fires that notifier, which lands in onViewChanged. The static build methods run both
 * steps for views created in code, and onViewChanged ends with updateContent so the button states
 * match the recording file.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewReplayWordCardInLearning_ extends ViewReplayWordCardInLearning implements HasViews, OnViewChangedListener {

    /**
     * Ensures that inflation and view binding happen at most once per instance, even if
     * onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewReplayWordCardInLearning_(Context context) {
        super(context);
        init_();
    }

    public ViewReplayWordCardInLearning_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewReplayWordCardInLearning_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewReplayWordCardInLearning build(Context context) {
        ViewReplayWordCardInLearning_ instance_ = new ViewReplayWordCardInLearning_(context);
        // A view created in code does not go through layout inflation, so onFinishInflate is
        // called here to inflate the children and bind them.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the children into this view, then notifies the listener registered in
            // init_, so onViewChanged binds the fields before the superclass hook runs.
            inflate(getContext(), R.layout.replay_word_card_in_learning, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only for the registration below, so the
        // registration lands on it, then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills string fields declared in the base card from resources before any child view
        // exists.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast to the caller's type; a mismatch shows up as a ClassCastException at
        // the cast where the result is assigned.
        return ((T) findViewById(id));
    }

    public static ViewReplayWordCardInLearning build(Context context, AttributeSet attrs) {
        ViewReplayWordCardInLearning_ instance_ = new ViewReplayWordCardInLearning_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewReplayWordCardInLearning build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewReplayWordCardInLearning_ instance_ = new ViewReplayWordCardInLearning_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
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
        replay = ((CheckableImageView) hasViews.internalFindViewById(R.id.replay));
        playOriginal = ((ImageView) hasViews.internalFindViewById(R.id.playOriginal));
        record = ((ImageView) hasViews.internalFindViewById(R.id.record));
        recordTv = ((TextView) hasViews.internalFindViewById(R.id.recordTv));
        replayTv = ((TextView) hasViews.internalFindViewById(R.id.replayTv));
        playOrginalTv = ((TextView) hasViews.internalFindViewById(R.id.playOrginalTv));
        // Each listener is attached only if its id exists in the inflated layout; both dictionary
        // buttons go to the same handler, which receives the clicked view.
        if (addToDict != null) {
            addToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewReplayWordCardInLearning_.this.addWordToUserWordDict(view);
                }
            }
            );
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewReplayWordCardInLearning_.this.addWordToUserWordDict(view);
                }
            }
            );
        }
        if (playOriginal != null) {
            playOriginal.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewReplayWordCardInLearning_.this.onOperator(view);
                }
            }
            );
        }
        if (replay != null) {
            replay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewReplayWordCardInLearning_.this.onOperator(view);
                }
            }
            );
        }
        // Returning true consumes every touch, including the DOWN, which keeps the later UP or
        // CANCEL coming to this listener so recording can stop.
        if (record != null) {
            record.setOnTouchListener(new OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ViewReplayWordCardInLearning_.this.onRecord(view, event);
                    return true;
                }
            }
            );
        }
        // Refreshes only after every field is bound, so the parent's button enabling finds
        // non-null views.
        updateContent();
    }

}
