/*
 * A word capsule that matches the base one except for its text color selector, which is set after
 * the base constructor runs so it replaces the base colors.
 */
package com.evlanix.memo.view.wordcapsule;

import android.content.Context;
import android.util.AttributeSet;

import com.evlanix.memo.R;

public class ViewWordCapsule2 extends ViewWordCapsule {

    public ViewWordCapsule2(Context context) {
        this(context, null);
    }

    public ViewWordCapsule2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewWordCapsule2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(context.getResources().getColorStateList(R.color.selector_video_word_capsule_2_text_color));
    }
}
