/*
 * Builds an AlertDialog from the intent's message and up to three button labels and shows it over
 * a translucent theme. Every button dismisses the dialog, and the dismiss listener finishes the
 * activity, so closing the dialog closes the activity.
 */
package com.evlanix.android.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 以对话框形式显示一条消息, extras: "message_text" (String), "buttons_text" (String[], 最多三个).
 * 点任一按钮或对话框关闭时结束自己.
 */
public class DialogActivity extends Activity {
    public static final String EXTRA_MESSAGE_TEXT = "message_text";
    public static final String EXTRA_BUTTONS_TEXT = "buttons_text";

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so only the dialog shows over what is behind.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE_TEXT);
        String[] buttons = intent == null ? null : intent.getStringArrayExtra(EXTRA_BUTTONS_TEXT);

        DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        // A missing intent or a missing array gives zero buttons, and labels past the third are
        // ignored; for example, four labels show only positive, negative and neutral buttons.
        int count = buttons == null ? 0 : buttons.length;
        if (count > 0) {
            builder.setPositiveButton(buttons[0], closeListener);
        }
        if (count > 1) {
            builder.setNegativeButton(buttons[1], closeListener);
        }
        if (count > 2) {
            builder.setNeutralButton(buttons[2], closeListener);
        }
        // Without buttons, back is the only way to close it.
        builder.setCancelable(count == 0);

        mDialog = builder.create();
        // Touches outside never close it, so only a button, or back when there are no buttons, can
        // close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            // The listener is dropped first so that dismissing during destruction does not call
            // finish on an activity that is already being destroyed.
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
