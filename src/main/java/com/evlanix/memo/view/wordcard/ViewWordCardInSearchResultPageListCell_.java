/*
 * Concrete form of the search-result list cell: it loads its strings, inflates view_word_cell and
 * binds its child views. Each constructor reads six display strings into inherited fields while
 * this instance's notifier is current, so the instance is registered to be told once its views
 * exist. onFinishInflate then inflates the layout a single time and triggers onViewChanged, which
 * looks up the views by id and routes both add-to-dict buttons to addWordToUserWordDict. The build
 * methods construct and finish a cell in one call for use outside XML inflation.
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

public final class ViewWordCardInSearchResultPageListCell_
  extends ViewWordCardInSearchResultPageListCell
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against a second inflation when onFinishInflate is called more than once on the same
   * cell.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ViewWordCardInSearchResultPageListCell_(Context context) {
    super(context);
    init_();
  }

  public ViewWordCardInSearchResultPageListCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ViewWordCardInSearchResultPageListCell_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public static ViewWordCardInSearchResultPageListCell build(Context context) {
    ViewWordCardInSearchResultPageListCell_ instance = new ViewWordCardInSearchResultPageListCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Children are attached to this cell itself, so lookups in onViewChanged run against this
      // view's own tree.
      inflate(getContext(), R.layout.view_word_cell, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Called after binding so the superclass finishes with the view fields set.
    super.onFinishInflate();
  }

  private void init_() {
    // Swapped in so the static registration below lands in this cell's notifier; the old one is
    // put back before the constructor returns.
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

  /**
   * Unchecked generic cast; a wrong view type surfaces as a ClassCastException at the typed casts
   * in onViewChanged.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  public static ViewWordCardInSearchResultPageListCell build(Context context, AttributeSet attrs) {
    ViewWordCardInSearchResultPageListCell_ instance = new ViewWordCardInSearchResultPageListCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ViewWordCardInSearchResultPageListCell build(Context context, AttributeSet attrs, int defStyleAttr) {
    ViewWordCardInSearchResultPageListCell_ instance = new ViewWordCardInSearchResultPageListCell_(context, attrs, defStyleAttr);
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
    // A layout without one of these ids yields null, so wiring is skipped rather than failing.
    if (addToDict!= null) {
      addToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          // The tapped view is passed on as the argument, the same way as for notAddToDict below.
          ViewWordCardInSearchResultPageListCell_.this.addWordToUserWordDict(view);
        }

      }
      );
    }
    if (notAddToDict!= null) {
      notAddToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchResultPageListCell_.this.addWordToUserWordDict(view);
        }

      }
      );
    }
  }

}
