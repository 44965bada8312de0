/*
 * Holds a word-operations view and forwards a chosen dictionary word to it.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.view.wordcard.ViewUserDictWordOpsDialog;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_user_dict_word_ops)
public class UserDictWordOpesDialog extends BaseDialogView {

	@ViewById
	ViewUserDictWordOpsDialog userWordDictOpsDlg;

	UserDictWord userDictWord;

	public UserDictWordOpesDialog(Context context) {
		super(context);
	}

    public void setUserDictWord(UserDictWord userDictWord) {
        // Before the view is bound this call has no effect, and the word is not kept in the
        // userDictWord field either. It must therefore be called after inflation.
        if(userWordDictOpsDlg != null) {
            userWordDictOpsDlg.setUserDictWord(userDictWord);
        }

    }
}
