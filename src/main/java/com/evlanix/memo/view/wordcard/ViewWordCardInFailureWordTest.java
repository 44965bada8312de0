/*
 * Word card for the failed-word test page; it keeps all behavior of ViewWordCardInLearning and
 * swaps in its own layout through the annotation.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The underscore subclass inflates exactly this layout id in onFinishInflate and binds its views
 * by id.
 */
@EViewGroup(R.layout.view_word_card_in_word_failure_test_page)
public class ViewWordCardInFailureWordTest extends ViewWordCardInLearning{


	public ViewWordCardInFailureWordTest(@NonNull Context context) {
		super(context);
	}

	public ViewWordCardInFailureWordTest(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewWordCardInFailureWordTest(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


}
