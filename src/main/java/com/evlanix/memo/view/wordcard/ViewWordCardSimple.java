/*
 * Minimal word card that adds nothing to ViewWordCard except binding the view_word_card_simple
 * layout through the @EViewGroup annotation; its constructors pass straight through to the parent.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_word_card_simple)
public class ViewWordCardSimple extends ViewWordCard {

    public ViewWordCardSimple(@NonNull Context context) {
        super(context);
    }

    public ViewWordCardSimple(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCardSimple(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
