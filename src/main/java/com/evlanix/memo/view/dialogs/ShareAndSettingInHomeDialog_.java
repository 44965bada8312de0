/*
 * Builds the home share-and-settings dialog. build() constructs the view and then forces
 * onFinishInflate, which inflates dialog_share_and_setting_in_home into this view and fires this
 * instance's notifier. The constructor's init_ has already registered this object with that
 * notifier, so the event arrives in onViewChanged. onViewChanged copies the switches, texts and
 * icons into the inherited fields, attaches click handlers that call onCancel or doShare, and then
 * calls updateUis. init_ must run before the first onFinishInflate; otherwise the event would
 * reach no listener and every field would stay null.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareAndSettingInHomeDialog_
    extends ShareAndSettingInHomeDialog
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice. build() calls onFinishInflate by hand, and
     * Android may call it again if this view comes from XML.
     */
    private boolean alreadyInflated_ = false;
    /**
     * This notifier belongs to this instance, so only this dialog's listener hears its
     * view-changed event.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareAndSettingInHomeDialog_(Context context, boolean isFromMain, MemoVideoInfo videoInfo) {
        super(context, isFromMain, videoInfo);
        init_();
    }

    /**
     * Create the dialog from code with this method. A plain constructor call never runs
     * onFinishInflate, so the layout would stay uninflated and every view field null.
     */
    public static ShareAndSettingInHomeDialog build(Context context, boolean isFromMain, MemoVideoInfo videoInfo) {
        ShareAndSettingInHomeDialog_ instance = new ShareAndSettingInHomeDialog_(context, isFromMain, videoInfo);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_share_and_setting_in_home, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // old one. Registering then attaches this object to it, and putting the old one back keeps
        // any other view under construction on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the layout has no view with this id, and the null checks in
        // onViewChanged rely on that.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled before any handler is attached or updateUis runs, so updateUis
        // sees the inflated views.
        enSubtitleSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.enSubtitleSwitchView));
        cnSubtitleSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.cnSubtitleSwitchView));
        hideWordSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.hideWordSwitchView));
        hideWordTextView = ((TextView) hasViews.internalFindViewById(R.id.hideWordTextView));
        downloadTextView = ((CheckedTextView) hasViews.internalFindViewById(R.id.downloadTextView));
        downloadView = ((CheckableImageView) hasViews.internalFindViewById(R.id.downloadView));
        hideJPTimeSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.hideJPTimeSwitchView));
        playSpeedImageView = ((ImageView) hasViews.internalFindViewById(R.id.playSpeedImageView));
        jpTimeTv = hasViews.internalFindViewById(R.id.jpTimeTv);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_shareToWeChat = hasViews.internalFindViewById(R.id.shareToWeChat);
        View view_shareToFriendCircle = hasViews.internalFindViewById(R.id.shareToFriendCircle);
        View view_redEnvelope = hasViews.internalFindViewById(R.id.redEnvelope);
        View view_qq = hasViews.internalFindViewById(R.id.qq);
        View view_qzone = hasViews.internalFindViewById(R.id.qzone);
        // A handler is attached only when its id exists in the inflated layout. A missing button
        // is skipped without an error.
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInHomeDialog_ .this .onCancel();
                }

            });
        }
        if (view_shareToWeChat!= null) {
            view_shareToWeChat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is passed on, and it is the only thing that differs between
                    // the five share handlers.
                    ShareAndSettingInHomeDialog_ .this .doShare(view);
                }

            });
        }
        if (view_shareToFriendCircle!= null) {
            view_shareToFriendCircle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInHomeDialog_ .this .doShare(view);
                }

            });
        }
        if (view_redEnvelope!= null) {
            view_redEnvelope.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInHomeDialog_ .this .doShare(view);
                }

            });
        }
        if (view_qq!= null) {
            view_qq.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInHomeDialog_ .this .doShare(view);
                }

            });
        }
        if (view_qzone!= null) {
            view_qzone.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInHomeDialog_ .this .doShare(view);
                }

            });
        }
        updateUis();
    }

}
