/*
 * A FrameLayout base for dialog content views that reports a button result to one registered
 * listener. Subclasses call one of the protected notify methods, which all go through
 * notifyResultToDialog and pass the Dialog button constant on as the reason. When no listener is
 * set, the result is dropped.
 */
package com.evlanix.memo.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 最基础的响应dialog
 */
public class AbsBaseDialogView extends FrameLayout {
    public interface OnBlockDialogClickedListener {
        void onBlockDialogClicked(int reason);
    }
    /**
     * The result codes reuse the platform Dialog button constants, so they are equal to the values
     * Dialog uses for its positive, negative and neutral buttons.
     */
    public final static int RESULT_POSITIVE = Dialog.BUTTON_POSITIVE;
    public final static int RESULT_NEGATIVE = Dialog.BUTTON_NEGATIVE;
    public final static int RESULT_NEUTRAL = Dialog.BUTTON_NEUTRAL;
    /**
     * Package-private, and setOnBlockDialogClickedListener replaces it rather than adding to it,
     * so only the most recently set listener receives results.
     */
    OnBlockDialogClickedListener onBlockDialogClickedListener;

    public AbsBaseDialogView(Context context) {
        super(context);
    }

    public AbsBaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBaseDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void notifyResultPositiveToDialog() {
        notifyResultToDialog(RESULT_POSITIVE);
    }

    protected void notifyResultNegativeToDialog() {
        notifyResultToDialog(RESULT_NEGATIVE);
    }

    protected void notifyResultNeutralToDialog() {
        notifyResultToDialog(RESULT_NEUTRAL);
    }

    /**
     * Any int may be passed here, not only the three RESULT constants, and the listener receives
     * it unchanged.
     */
    protected void notifyResultToDialog(int result) {
        if (onBlockDialogClickedListener != null) {
            onBlockDialogClickedListener.onBlockDialogClicked(result);
        }
    }

    public void setOnBlockDialogClickedListener(OnBlockDialogClickedListener onBlockDialogClickedListener) {
        this.onBlockDialogClickedListener = onBlockDialogClickedListener;
    }
}
