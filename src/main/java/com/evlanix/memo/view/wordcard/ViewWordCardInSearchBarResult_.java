/*
 * Builds and wires the search-bar word card. Each constructor loads display strings into inherited
 * fields and registers the instance for view-change callbacks. onFinishInflate then inflates
 * view_word_card_in_search_bar_result into this view once and fires the notifier, which calls
 * onViewChanged to bind child views and attach click listeners. The build factories are for code
 * that constructs the card directly, since they call onFinishInflate themselves; when the card
 * comes from XML the framework makes that call, and alreadyInflated_ keeps a second call from
 * inflating twice.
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

public final class ViewWordCardInSearchBarResult_
  extends ViewWordCardInSearchBarResult
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate call; later calls skip inflation and binding so the layout's
   * children are not added a second time.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Per-instance notifier that receives this view's registration from init_, so notifyViewChanged
   * in onFinishInflate reaches this card's onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ViewWordCardInSearchBarResult_(Context context) {
    super(context);
    init_();
  }

  public ViewWordCardInSearchBarResult_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ViewWordCardInSearchBarResult_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Constructs and finishes the card in one step for callers that create it in code, where the
   * framework would not call onFinishInflate after an XML inflation.
   */
  public static ViewWordCardInSearchBarResult build(Context context) {
    ViewWordCardInSearchBarResult_ instance = new ViewWordCardInSearchBarResult_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_word_card_in_search_bar_result, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Runs after binding, so superclass work in onFinishInflate sees the view fields already set.
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier current so the static register call below files this view
    // with it; the previous notifier is restored at the end so an enclosing view, or one built
    // afterwards, keeps its own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    addToDictStr = resources_.getString(R.string.word_add_to_dict);
    noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
    reciteWordStr = resources_.getString(R.string.word_recited);
    noReciteWordStr = resources_.getString(R.string.word_not_recited);
    ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
    usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
    isUserWordAlready = resources_.getString(R.string.is_user_word_already);
    notUserWordYet = resources_.getString(R.string.not_user_word_yet);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  public static ViewWordCardInSearchBarResult build(Context context, AttributeSet attrs) {
    ViewWordCardInSearchBarResult_ instance = new ViewWordCardInSearchBarResult_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ViewWordCardInSearchBarResult build(Context context, AttributeSet attrs, int defStyleAttr) {
    ViewWordCardInSearchBarResult_ instance = new ViewWordCardInSearchBarResult_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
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
    // Lookups return null when the inflated layout lacks an id, so each listener is attached only
    // behind a null check.
    if (addToDict!= null) {
      addToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchBarResult_.this.addWordToUserWordDict(view);
        }

      }
      );
      addToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchBarResult_.this.onAddToUserDictTextViewClicked();
        }

      }
      );
    }
    if (notAddToDict!= null) {
      notAddToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchBarResult_.this.addWordToUserWordDict(view);
        }

      }
      );
    }
  }

}
