/*
 * Builds the sign-or-share dialog. The constructor's init_ registers this object with its own
 * notifier. build() then calls onFinishInflate, which inflates view_share_or_sign once and fires
 * that notifier. onViewChanged then routes both buttons to onUserClicked with the clicked view.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignOrShareDialog_ extends SignOrShareDialog implements HasViews, OnViewChangedListener {

  /**
   * Stops a second onFinishInflate from inflating the layout again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public SignOrShareDialog_(Context context) {
    super(context);
    init_();
  }

  public static SignOrShareDialog build(Context context) {
    SignOrShareDialog_ instance = new SignOrShareDialog_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_share_or_sign, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Called every time, whether or not inflation happened.
    super.onFinishInflate();
  }

  private void init_() {
    // The previous notifier is restored right after registration, so only this instance's notifier
    // holds this listener.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view_signToWeiXinCircle = hasViews.internalFindViewById(R.id.signToWeiXinCircle);
    View view_shareToWeiXin = hasViews.internalFindViewById(R.id.shareToWeiXin);
    // A button absent from the layout is skipped and gets no handler.
    if (view_signToWeiXinCircle!= null) {
      view_signToWeiXinCircle.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          SignOrShareDialog_.this.onUserClicked(view);
        }
      });
    }
    if (view_shareToWeiXin!= null) {
      view_shareToWeiXin.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          SignOrShareDialog_.this.onUserClicked(view);
        }
      });
    }
  }

}
