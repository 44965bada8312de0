/*
 * Landscape home-page word card that adds no behavior; it differs from ViewWordCardInHomePage only
 * in the layout named by its annotation.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The underscore subclass inflates this landscape layout id and binds its views by id.
 */
@EViewGroup(R.layout.view_word_card_in_home_page_land)
public class ViewWordCardInHomePageLandScape extends ViewWordCardInHomePage {


	public ViewWordCardInHomePageLandScape(@NonNull Context context) {
		super(context);
	}

	public ViewWordCardInHomePageLandScape(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewWordCardInHomePageLandScape(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


}
