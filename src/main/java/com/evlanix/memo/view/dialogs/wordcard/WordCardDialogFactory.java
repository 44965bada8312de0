/*
 * Builds a non-focusable, full-width dialog around a word-card view, choosing the content view and
 * the dialog style from a type code; every type code currently falls through to the same simple
 * card and style.
 */
package com.evlanix.memo.view.dialogs.wordcard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evlanix.android.app.Application;
import com.evlanix.memo.R;
import com.evlanix.memo.view.wordcard.ViewWordCardSimple_;

/**
 * @see 单词显示Dialog通用工厂类
 */
public class WordCardDialogFactory {

    public static final int TYPE_NORMAL = 1;

    /**
     * Returns null when no context is given; otherwise the content view gets the fixed id
     * R.id.view_word_card_id_in_dialog so it can be found by id inside the dialog.
     */
    public static Dialog getDlg(Context ctx, int type){
        if(ctx == null) {
            return null;
        }
        if(ctx == null)
            ctx = Application.instance();
        final View view = getTheDlgContentView(ctx, type);
        view.setId(R.id.view_word_card_id_in_dialog);
        Dialog dlg = new Dialog(ctx,getDialogStyle(type));
        dlg.setContentView(view);
        // Keeps the dialog window from taking input focus, so key input stays with the window
        // behind it.
        dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dlg;
    }

    static View getTheDlgContentView(Context ctx, int type){
        switch (type){
            default:
                return ViewWordCardSimple_.build(ctx);
        }
    }

    static int getDialogStyle(int type){
        switch (type){
            default:
                return R.style.pops_words_dialog;
        }
    }
}
