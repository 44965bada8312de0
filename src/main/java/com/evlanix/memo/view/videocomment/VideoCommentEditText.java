/*
 * Edit box for video comments that shows an optional grey "回复who:" prefix ahead of the typed
 * comment and treats the two as separate parts. setWho rebuilds the text from the prefix and tells
 * the listener, and getCommentStr strips the prefix off again when reading. A wrapper key listener
 * installed in the constructor sees every key event before any listener set from outside. Because
 * of this wrapper, a delete key pressed inside the prefix removes the whole prefix or is
 * swallowed.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.StringUtils;

import java.util.Locale;

public class VideoCommentEditText extends AppCompatEditText implements IVideoCommentEditText {
    /**
     * Reply prefix pattern: for who "Tom" it yields "回复Tom:", six characters, which is the length
     * the delete-key check compares the cursor against.
     */
    static final String AT_WHO_FORMAT = "回复%s:";
    private  String who = "";
    private final OnKeyListenerWrapper onKeyListener = new OnKeyListenerWrapper();

    private OnAtWhoChangedListener onAtWhoChangedListener;

    public VideoCommentEditText(Context context) {
        this(context, null);
    }

    public VideoCommentEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoCommentEditText(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        // Passes the wrapper itself, which the override below hands to the superclass; any later
        // outside listener is only stored inside the wrapper.
        setOnKeyListener(onKeyListener);
    }

    private void onWhoIsChanged() {
        resetToWhoStr();
        if (onAtWhoChangedListener != null)
            onAtWhoChangedListener.onAtWhoChangedListener(who);
    }

    private void resetToWhoStr() {
        // Replaces the whole text with just the prefix, so any typed comment is dropped.
        setText(additionalEffectOfWhoStr(getWhoStr()));
        //光标定位到文本末端
        setSelection(getText().length());
    }

    private static CharSequence additionalEffectOfWhoStr(String whoStr) {
        if (!TextUtils.isEmpty(whoStr)) {
            return SpanStringUtils.foregroundColorSpan(whoStr, whoStr, 0xff999999, true);
        }
        return whoStr;
    }

    private String getWhoStr() {
        // A null, empty or whitespace-only who gives an empty prefix, so no span is applied and
        // getCommentStr returns the text unchanged.
        return TextUtils.isEmpty(who) || TextUtils.isEmpty(who.trim()) ? "" : String.format(Locale.ENGLISH, AT_WHO_FORMAT, who);
    }

    /**
     * 获取输入框中输入的评论字符串
     *
     * @return 评论字符串
     */
    public String getCommentStr() {
        String whoStr = getWhoStr();
        String comment = getText().length() > 0 ? getText().toString() : "";
        // Example: text "回复Tom:hi" with who "Tom" returns "hi"; text that does not start with the
        // prefix is returned whole.
        if (comment.startsWith(whoStr))
            comment = comment.substring(whoStr.length());
        return comment;
    }

    private boolean allowDeleteWhoByKeyboard = true;

    @Override
    public void setAllowDeleteWhoByKeyboard(boolean allowed) {
        allowDeleteWhoByKeyboard = allowed;
    }

    /**
     * 光标位于"回复XXX:"之内时按下删除键，则删除整个"回复XXX:"
     */
    private boolean processKeyEvent(View v, int keyCode, KeyEvent event) {
        if (v == this && keyCode == KeyEvent.KEYCODE_DEL) {
            String whoStr = getWhoStr();
            // Acts only on key-down; while the cursor sits at or before the prefix end the event
            // is consumed even when deletion is disallowed, so the prefix cannot be erased
            // character by character.
            if (whoStr.length() > 0 && getSelectionStart() <= whoStr.length() && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (allowDeleteWhoByKeyboard)
                    clearWhoStrOnly();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnKeyListener(OnKeyListener keyListener) {
        if (onKeyListener != keyListener) {
            onKeyListener.setKeyListener(keyListener);
        } else {
            super.setOnKeyListener(keyListener);
        }
    }

    @Override
    public void setWho(String who) {
        boolean changed = !StringUtils.isEqual(who, this.who, true, true);
        this.who = who;
        if (changed) {
            onWhoIsChanged();
        }
    }


    @Override
    public void setOnAtWhoChangedListener(OnAtWhoChangedListener onAtWhoChangedListener) {
        this.onAtWhoChangedListener = onAtWhoChangedListener;
    }

    @Override
    public void clearCommentOnly() {
        resetToWhoStr();
    }

    @Override
    public void clearWhoStrOnly() {
        // Reads the comment before clearing, because clearCommentAndWhoStr empties the text,
        // resets who and passes an empty name to the listener.
        String sTmp = getCommentStr();
        clearCommentAndWhoStr();
        setText(sTmp);
    }

    @Override
    public void clearCommentAndWhoStr() {
        setText("");
        who = "";
        if (onAtWhoChangedListener != null)
            onAtWhoChangedListener.onAtWhoChangedListener(who);
    }

    private class OnKeyListenerWrapper implements OnKeyListener {
        private OnKeyListener keyListener;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return processKeyEvent(v, keyCode, event) || (keyListener != null && keyListener.onKey(v, keyCode, event));
        }

        public void setKeyListener(OnKeyListener keyListener) {
            this.keyListener = keyListener;
        }
    }
}
