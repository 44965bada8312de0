/*
 * An EditText that clears its hint while focused or holding text and restores it otherwise, then
 * switches gravity to left with vertical centering (plus TOP when multi-line); with no focus and
 * no text it restores the gravity captured on the first focus or text change.
 */
package com.evlanix.android.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class LnEditText extends EditText {
	protected String mStoredHintText = null;
	protected int mStoredGravity = 0;
	
	public LnEditText(Context context) {
        this(context, null);
    }

    public LnEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LnEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    public int getMaxLines() {
        int iMaxLineCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            iMaxLineCount = super.getMaxLines();
        }
        else
        {
        	// Before Jelly Bean the count is estimated from the view height: 120 px at 40 px per
        	// line gives 3; the max calls avoid division by zero and return at least 1.
        	iMaxLineCount = getHeight() / Math.max(getLineHeight(),1);
        	iMaxLineCount = Math.max(iMaxLineCount, 1);
        }
        
        return iMaxLineCount;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        final CharSequence savedHintText = getHint();
        // Only a non-empty hint is stored, so the text survives the setHint(null) below and can be
        // put back later.
        if(savedHintText!=null && savedHintText.length()>0)
        {
            mStoredHintText = savedHintText.toString();
        }
        final Editable editText = getText();
        final boolean hasHitStr = (focused || (null != editText && editText.toString().length()>0));
        super.setHint(hasHitStr?null:mStoredHintText);
        // Zero means no gravity has been captured yet; it is read before any setGravity call here
        // changes it.
        if(0 == mStoredGravity)
        {
        	mStoredGravity = getGravity();
        }
        
        setGravity((hasHitStr ? ((getMaxLines() == 1) ? Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL|Gravity.TOP) | Gravity.LEFT : mStoredGravity));

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        if(0 == mStoredGravity)
        {
        	mStoredGravity = getGravity();
        }
        final boolean hasHitStr = (hasFocus() || text.length() > 0);
    	setGravity(hasHitStr ? ((getMaxLines() == 1) ? Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL|Gravity.TOP)|  Gravity.LEFT  : mStoredGravity);
    }
}
