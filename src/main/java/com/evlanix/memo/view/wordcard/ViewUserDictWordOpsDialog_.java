/*
 * Concrete view for ViewUserDictWordOpsDialog that loads its resources, inflates its layout and
 * binds view fields and listeners. Each constructor runs init_, which fills the string and color
 * fields and registers this view with its own notifier. onFinishInflate then inflates the layout
 * once and fires the notifier, which calls onViewChanged to look up every child and attach
 * handlers. The static build methods construct the view and call onFinishInflate themselves, so a
 * view made in code is bound before it is returned. A view inflated from XML reaches the same path
 * when the framework calls onFinishInflate.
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

public final class ViewUserDictWordOpsDialog_
    extends ViewUserDictWordOpsDialog
    implements HasViews, OnViewChangedListener
{


    /**
     * Set on the first onFinishInflate, so a later call neither adds a second copy of the layout
     * nor rebinds the views.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view into it, and onFinishInflate fires it once
     * the children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewUserDictWordOpsDialog_(Context context) {
        super(context);
        init_();
    }

    public ViewUserDictWordOpsDialog_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewUserDictWordOpsDialog_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * No inflater calls onFinishInflate for a view built in code, so it is called here; without it
     * every view field would stay null.
     */
    public static ViewUserDictWordOpsDialog build(Context context) {
        ViewUserDictWordOpsDialog_ instance = new ViewUserDictWordOpsDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are inflated straight into this view. The notifier must fire after this
            // step because onViewChanged looks those children up.
            inflate(getContext(), R.layout.view_user_dict_word_ops_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after binding, so superclass code sees the view fields already filled.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one, so the registration below attaches to
        // it. The previous notifier is put back at the end of the method.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the resource fields declared on ViewWordCard before any inflation, so the format
        // strings exist by the first updateContent.
        addToDictStr = resources_.getString(R.string.word_add_to_dict);
        noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
        reciteWordStr = resources_.getString(R.string.word_recited);
        noReciteWordStr = resources_.getString(R.string.word_not_recited);
        ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
        usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
        greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast. onViewChanged casts again to concrete widget types, and an id
        // absent from the layout gives null.
        return ((T) findViewById(id));
    }

    public static ViewUserDictWordOpsDialog build(Context context, AttributeSet attrs) {
        ViewUserDictWordOpsDialog_ instance = new ViewUserDictWordOpsDialog_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewUserDictWordOpsDialog build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewUserDictWordOpsDialog_ instance = new ViewUserDictWordOpsDialog_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. That is why each listener below
        // sits behind a null check and why updateContent tests each field.
        name = ((CheckedTextView) hasViews.internalFindViewById(R.id.name));
        ukPhonetics = ((TextView) hasViews.internalFindViewById(R.id.ukPhonetics));
        usPhonetics = ((TextView) hasViews.internalFindViewById(R.id.usPhonetics));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        addToDict = ((TextView) hasViews.internalFindViewById(R.id.addToDict));
        notAddToDict = ((TextView) hasViews.internalFindViewById(R.id.notAddToDict));
        addToDictButtonGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.addToDictButtonGroup));
        pullToShowLayout = ((PullToShowLayout) hasViews.internalFindViewById(R.id.pullToShowLayout));
        memoTipsTextView = ((TextView) hasViews.internalFindViewById(R.id.memoTipsTextView));
        memoTipsLayout = hasViews.internalFindViewById(R.id.memoTipsLayout);
        showDesc = ((CompoundButton) hasViews.internalFindViewById(R.id.showDesc));
        viewWordSampleAndRelationVideos = ((ViewWordSampleAndRelationVideos) hasViews.internalFindViewById(R.id.viewWordSampleAndRelationVideos));
        descArea = hasViews.internalFindViewById(R.id.descArea);
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        removeFromHereTextView = ((TextView) hasViews.internalFindViewById(R.id.removeFromHereTextView));
        if (addToDict!= null) {
            addToDict.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Both dictionary buttons share this handler; addWordToUserWordDict tells them
                    // apart by view id.
                    ViewUserDictWordOpsDialog_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
        if (notAddToDict!= null) {
            notAddToDict.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewUserDictWordOpsDialog_.this.addWordToUserWordDict(view);
                }

            }
            );
        }
        if (removeFromHereTextView!= null) {
            removeFromHereTextView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewUserDictWordOpsDialog_.this.removeFromHereTextView();
                }

            }
            );
            // A View keeps a single click listener, so this registration replaces the one just
            // set. Taps therefore reach onRemoveFromHereTextViewClicked.
            removeFromHereTextView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewUserDictWordOpsDialog_.this.onRemoveFromHereTextViewClicked();
                }

            }
            );
        }
        // Handlers are attached only when the phonetic views exist; updateContent may still hide
        // these views with GONE when a word has no phonetic text.
        if (ukPhonetics!= null) {
            ukPhonetics.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewUserDictWordOpsDialog_.this.ukPhonetics();
                }

            }
            );
        }
        if (usPhonetics!= null) {
            usPhonetics.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewUserDictWordOpsDialog_.this.usPhonetics();
                }

            }
            );
        }
        if (showDesc!= null) {
            showDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Passes both the button and its new checked state on to onShowDescChanged.
                    ViewUserDictWordOpsDialog_.this.onShowDescChanged(compoundButton, b);
                }

            }
            );
        }

    }

}
