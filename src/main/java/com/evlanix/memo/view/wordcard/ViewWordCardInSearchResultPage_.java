/*
 * Concrete search result page card. Its constructors load six display strings and the green colour
 * into inherited fields and register the instance with its own notifier; onFinishInflate then
 * inflates view_base_word_search_result once and fires that notifier. onViewChanged binds the page
 * views, including the pull-to-show layout, tips, description toggle, videos view and scroll view.
 * It also routes clicks on the dictionary buttons, the remove link, both phonetics and the
 * add-to-user-dictionary button, plus the toggle's checked changes, to the matching methods. The
 * build factories construct and finish the page together for code that creates it directly.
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

public final class ViewWordCardInSearchResultPage_
  extends ViewWordCardInSearchResultPage
  implements HasViews, OnViewChangedListener
{

  /**
   * Makes onFinishInflate run its inflation once; a repeat call would otherwise add a second copy
   * of the layout's children.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Receives this instance's registration, made in init_, and is fired once the layout is
   * inflated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ViewWordCardInSearchResultPage_(Context context) {
    super(context);
    init_();
  }

  public ViewWordCardInSearchResultPage_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ViewWordCardInSearchResultPage_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * For creation in code: calls onFinishInflate itself, since the framework only does so after
   * inflating from XML.
   */
  public static ViewWordCardInSearchResultPage build(Context context) {
    ViewWordCardInSearchResultPage_ instance = new ViewWordCardInSearchResultPage_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_base_word_search_result, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Kept last so superclass setup in onFinishInflate runs against bound views.
    super.onFinishInflate();
  }

  private void init_() {
    // While this notifier is current, registerOnViewChangedListener below attaches to it;
    // restoring the previous one afterward leaves any outer view under construction with its own
    // notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    addToDictStr = resources_.getString(R.string.word_add_to_dict);
    noAddToDictStr = resources_.getString(R.string.word_not_add_to_dict);
    reciteWordStr = resources_.getString(R.string.word_recited);
    noReciteWordStr = resources_.getString(R.string.word_not_recited);
    ukPhoneticsFormatStr = resources_.getString(R.string.word_uk_phonetics_format);
    usPhoneticsFormatStr = resources_.getString(R.string.word_us_phonetics_format);
    // ContextCompat resolves the colour through the theme-aware or older API depending on the
    // platform level.
    greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches this view's own tree; the unchecked cast defers type errors to the casts in
    // onViewChanged.
    return ((T) findViewById(id));
  }

  public static ViewWordCardInSearchResultPage build(Context context, AttributeSet attrs) {
    ViewWordCardInSearchResultPage_ instance = new ViewWordCardInSearchResultPage_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ViewWordCardInSearchResultPage build(Context context, AttributeSet attrs, int defStyleAttr) {
    ViewWordCardInSearchResultPage_ instance = new ViewWordCardInSearchResultPage_(context, attrs, defStyleAttr);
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
    pullToShowLayout = ((PullToShowLayout) hasViews.internalFindViewById(R.id.pullToShowLayout));
    memoTipsTextView = ((TextView) hasViews.internalFindViewById(R.id.memoTipsTextView));
    // Bound as a plain View, since no cast is applied; the same holds for descArea.
    memoTipsLayout = hasViews.internalFindViewById(R.id.memoTipsLayout);
    showDesc = ((CompoundButton) hasViews.internalFindViewById(R.id.showDesc));
    viewWordSampleAndRelationVideos = ((ViewWordSampleAndRelationVideos) hasViews.internalFindViewById(R.id.viewWordSampleAndRelationVideos));
    descArea = hasViews.internalFindViewById(R.id.descArea);
    scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
    removeFromHereTextView = ((TextView) hasViews.internalFindViewById(R.id.removeFromHereTextView));
    addToUserDictTextView = ((TextView) hasViews.internalFindViewById(R.id.addToUserDictTextView));
    // Each listener is attached only when its id was found, so a layout missing one of these views
    // still binds the rest.
    if (addToDict!= null) {
      addToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchResultPage_.this.addWordToUserWordDict(view);
        }

      }
      );
    }
    if (notAddToDict!= null) {
      notAddToDict.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchResultPage_.this.addWordToUserWordDict(view);
        }

      }
      );
    }
    if (removeFromHereTextView!= null) {
      removeFromHereTextView.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchResultPage_.this.removeFromHereTextView();
        }

      }
      );
    }
    if (ukPhonetics!= null) {
      ukPhonetics.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          // The phonetics views act as their own buttons, calling methods of the same name on this
          // card.
          ViewWordCardInSearchResultPage_.this.ukPhonetics();
        }

      }
      );
    }
    if (usPhonetics!= null) {
      usPhonetics.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          ViewWordCardInSearchResultPage_.this.usPhonetics();
        }

      }
      );
    }
    if (addToUserDictTextView!= null) {
      addToUserDictTextView.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          // Routes to the handler declared with @Click on the parent class, which saves the word
          // and hides this button.
          ViewWordCardInSearchResultPage_.this.onAddToUserDictTextViewClicked();
        }

      }
      );
    }
    if (showDesc!= null) {
      showDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Forwards both the toggle and its new state; CompoundButton fires this on user taps and
          // on setChecked calls that change the state.
          ViewWordCardInSearchResultPage_.this.onShowDescChanged(buttonView, isChecked);
        }

      }
      );
    }
  }

}
