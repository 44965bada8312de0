/*
 * Reuses every behavior of the home share-and-settings dialog, but its annotation binds it to the
 * dialog_share_and_setting_in_learning layout. The constructor only forwards its arguments.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;

import ch.ielse.view.SwitchView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.dialog_share_and_setting_in_learning)
public class ShareAndSettingInLearningDialog extends ShareAndSettingInHomeDialog implements SwitchView.OnStateChangedListener {

    public ShareAndSettingInLearningDialog(Context context, boolean isFromMain, MemoVideoInfo videoInfo) {
        super(context, isFromMain, videoInfo);

    }

}
