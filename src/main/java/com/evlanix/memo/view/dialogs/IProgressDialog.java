/*
 * Contract for a progress dialog that can be shown and dismissed, given a title, a progress value,
 * an optional cancel button and an error message.
 */
package com.evlanix.memo.view.dialogs;

import android.view.View;

public interface IProgressDialog {

    void setCancelWhenClickOutSide(boolean cancel);

    void show();

    void dismiss();

    void setTitle(String title);

    void setProgress(float progress);

    void setShowCancelButton(boolean shown, View.OnClickListener cancelListener);

    void setErrorMsg(String errorMsg, boolean canceledByUser);
}
