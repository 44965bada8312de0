/*
 * Hides or shows the soft keyboard through the InputMethodManager of the app's current activity.
 * Each method does nothing when there is no current activity. Each one also catches and logs any
 * exception, for example a missing focused view in the no-argument hide, so callers never see a
 * failure.
 */
package com.evlanix.android.phone;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputMethodHelper {

    public static final String TAG = SoftInputMethodHelper.class.getSimpleName();

    public static void hideCurrentSoftInputMethod() {
        try {

            if (com.evlanix.android.app.Application.getCurrentActivity() != null) {
                InputMethodManager imm = (InputMethodManager) com.evlanix.android.app.Application.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the focused view's window token with HIDE_NOT_ALWAYS, so a keyboard that
                // the user opened explicitly may stay open.
                imm.hideSoftInputFromWindow(com.evlanix.android.app.Application.getCurrentActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.d(TAG, "hide soft input method failed!");
        }

    }

    /**
     * 隐藏输入法
     */
    public static void hideCurrentSoftInputMethod(View view) {
        try {
            if (com.evlanix.android.app.Application.getCurrentActivity() != null) {
                InputMethodManager imm = (InputMethodManager) com.evlanix.android.app.Application.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Unlike the no-argument version, this takes the window token from the given view
                // instead of the focused one and passes no hide flags.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.d(TAG, "hide soft input method failed!");
        }

    }

    public static void showSoftInputMethod(View view) {
        try {
            if (com.evlanix.android.app.Application.getCurrentActivity() != null) {
                InputMethodManager imm = (InputMethodManager) com.evlanix.android.app.Application.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Passes no show flags and asks for the keyboard on behalf of the given view.
                imm.showSoftInput(view, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.d(TAG, "show soft input method failed!");
        }
    }

}
