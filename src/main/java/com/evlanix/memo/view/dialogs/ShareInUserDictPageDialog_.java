/*
 * Creates the user-dictionary share dialog and wires its buttons. build() constructs it and
 * triggers onFinishInflate, which inflates dialog_share_in_user_word_dict once and fires this
 * instance's notifier. init_ in the constructor has already registered this object, so
 * onViewChanged then sends the four target buttons to shareTo and the cancel button to cancel.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareInUserDictPageDialog_
    extends ShareInUserDictPageDialog
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to a single pass, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareInUserDictPageDialog_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the constructor, because only build() forces the inflation that binds
     * the buttons.
     */
    public static ShareInUserDictPageDialog build(Context context) {
        ShareInUserDictPageDialog_ instance = new ShareInUserDictPageDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_share_in_user_word_dict, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in only while registering and the previous one is
        // then restored, so this listener is bound to its own notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id the layout lacks, and the checks in onViewChanged skip such
        // buttons.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_shareToWeChat = hasViews.internalFindViewById(R.id.shareToWeChat);
        View view_shareToFriendCircle = hasViews.internalFindViewById(R.id.shareToFriendCircle);
        View view_qq = hasViews.internalFindViewById(R.id.qq);
        View view_qzone = hasViews.internalFindViewById(R.id.qzone);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        if (view_shareToWeChat!= null) {
            view_shareToWeChat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is passed on, so the dialog's result becomes that button's
                    // id.
                    ShareInUserDictPageDialog_ .this .shareTo(view);
                }

            });
        }
        if (view_shareToFriendCircle!= null) {
            view_shareToFriendCircle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareInUserDictPageDialog_ .this .shareTo(view);
                }

            });
        }
        if (view_qq!= null) {
            view_qq.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareInUserDictPageDialog_ .this .shareTo(view);
                }

            });
        }
        if (view_qzone!= null) {
            view_qzone.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareInUserDictPageDialog_ .this .shareTo(view);
                }

            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Cancel takes no view, and its result is the fixed -1 rather than an id.
                    ShareInUserDictPageDialog_ .this .cancel();
                }

            });
        }
    }

}
