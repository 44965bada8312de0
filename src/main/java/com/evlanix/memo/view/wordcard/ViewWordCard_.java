/*
 * Adds layout inflation and child-view binding to the full word card, using the view-word-card
 * layout. Each constructor reads the card's label and phonetics format strings from resources and
 * registers the card with a notifier of its own. onFinishInflate inflates the layout only the
 * first time it runs, then fires that notifier so onViewChanged can look up the children by id and
 * store them in the inherited fields. The two add-to-dictionary buttons, when present, are wired
 * to the same click handler.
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
public final class ViewWordCard_
        extends ViewWordCard
        implements HasViews,
        OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a later call, from XML inflation or a build factory,
     * skips inflating again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this card; onFinishInflate fires it to run onViewChanged once the layout
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewWordCard_(Context context) {
        super(context);
        init_();
    }

    public ViewWordCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewWordCard_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A card built in code never receives onFinishInflate from the framework, so the factory calls
     * it before returning the card.
     */
    public static ViewWordCard build(Context context) {
        ViewWordCard_ instance = new ViewWordCard_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout as children of this card.
            inflate(getContext(), R.layout.view_word_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after binding, so the superclass override can rely on the view fields.
        super.onFinishInflate();
    }

    private void init_() {
        // The swap returns the notifier that was current before, so it can be put back at the end
        // of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        // Registers with the notifier that is current at this point, which is this card's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before inflation, so these strings are available whenever the views are bound and
        // filled.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        // Puts back the outer notifier; without this, later registrations elsewhere would attach
        // to this card's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result type is chosen by the caller and not checked here.
        return ((T) findViewById(id));
    }

    public static ViewWordCard build(Context context, AttributeSet attrs) {
        ViewWordCard_ instance = new ViewWordCard_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewWordCard build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewWordCard_ instance = new ViewWordCard_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field stays null if its id is absent from the layout.
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        // Both buttons route to addWordToUserWordDict, passing the clicked view; a button missing
        // from the layout simply gets no handler.
        if (addToDict != null) {
            addToDict.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewWordCard_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
        if (notAddToDict != null) {
            notAddToDict.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewWordCard_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
    }

}
