/*
 * Builds the learning-page share-and-settings dialog. It extends the learning class rather than
 * the home builder, so only dialog_share_and_setting_in_learning is inflated into it. build()
 * constructs the view, whose init_ registers it with a per-instance notifier, and then calls
 * onFinishInflate. onFinishInflate inflates the layout once and fires that notifier. onViewChanged
 * then binds the inherited setting fields, hooks cancel to onCancel and the five share buttons to
 * doShare, and ends with updateUis.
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

public final class ShareAndSettingInLearningDialog_
    extends ShareAndSettingInLearningDialog
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a later call from build or from XML inflation does not
     * add the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Owned by this instance. The static notifier is only borrowed during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareAndSettingInLearningDialog_(Context context, boolean isFromMain, MemoVideoInfo videoInfo) {
        super(context, isFromMain, videoInfo);
        // Must run before build() calls onFinishInflate. Otherwise the view-changed event would
        // find no listener and no field would be bound.
        init_();
    }

    public static ShareAndSettingInLearningDialog build(Context context, boolean isFromMain, MemoVideoInfo videoInfo) {
        ShareAndSettingInLearningDialog_ instance = new ShareAndSettingInLearningDialog_(context, isFromMain, videoInfo);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_share_and_setting_in_learning, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaces. Putting that one back after
        // registering keeps any enclosing view's construction on its own notifier.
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
        // If this layout lacks an id, the field gets null. If the view has another type, the cast
        // throws a ClassCastException here.
        enSubtitleSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.enSubtitleSwitchView));
        cnSubtitleSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.cnSubtitleSwitchView));
        hideWordSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.hideWordSwitchView));
        hideWordTextView = ((TextView) hasViews.internalFindViewById(R.id.hideWordTextView));
        downloadTextView = ((CheckedTextView) hasViews.internalFindViewById(R.id.downloadTextView));
        downloadView = ((CheckableImageView) hasViews.internalFindViewById(R.id.downloadView));
        hideJPTimeSwitchView = ((SwitchView) hasViews.internalFindViewById(R.id.hideJPTimeSwitchView));
        playSpeedImageView = ((ImageView) hasViews.internalFindViewById(R.id.playSpeedImageView));
        // No cast is needed here, because the generic return type is inferred from the field's
        // declared type.
        jpTimeTv = hasViews.internalFindViewById(R.id.jpTimeTv);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_shareToWeChat = hasViews.internalFindViewById(R.id.shareToWeChat);
        View view_shareToFriendCircle = hasViews.internalFindViewById(R.id.shareToFriendCircle);
        View view_redEnvelope = hasViews.internalFindViewById(R.id.redEnvelope);
        View view_qq = hasViews.internalFindViewById(R.id.qq);
        View view_qzone = hasViews.internalFindViewById(R.id.qzone);
        // Listeners go only on buttons present in the layout. An absent button is skipped quietly.
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInLearningDialog_ .this .onCancel();
                }

            });
        }
        if (view_shareToWeChat!= null) {
            view_shareToWeChat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is the argument, and it is all that separates the five
                    // share handlers.
                    ShareAndSettingInLearningDialog_ .this .doShare(view);
                }

            });
        }
        if (view_shareToFriendCircle!= null) {
            view_shareToFriendCircle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInLearningDialog_ .this .doShare(view);
                }

            });
        }
        if (view_redEnvelope!= null) {
            view_redEnvelope.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInLearningDialog_ .this .doShare(view);
                }

            });
        }
        if (view_qq!= null) {
            view_qq.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInLearningDialog_ .this .doShare(view);
                }

            });
        }
        if (view_qzone!= null) {
            view_qzone.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareAndSettingInLearningDialog_ .this .doShare(view);
                }

            });
        }
        // Called after every field and handler is set, so it sees the bound views.
        updateUis();
    }

}
