/*
 * Learning-page card whose redraw only covers the description. It sets the description text and
 * visibility, scrolls back to the top, then sets up sample and related-video content and shows the
 * description area. The user's choice between sample and video is saved in UserConfig and read
 * back, with sample first by default.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_word_card_2_bottom_in_learning_page)
public class ViewWordCard2BottomInLearning extends ViewWordCardInLearning {

    @ViewById
    ScrollView scrollView;

    public ViewWordCard2BottomInLearning(@NonNull Context context) {
        super(context);
    }

    public ViewWordCard2BottomInLearning(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCard2BottomInLearning(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateContent() {
        if (description != null) {
            // Unlike ViewWordCard.getDescription, there is no null check here, so a bound word
            // with a base entry is required before updateContent runs.
            description.setText(getBaseDictWord().getDescription());
            description.setVisibility(showWordDesc() ? VISIBLE : GONE);
        }

        if (scrollView != null) {
            // Returns to the top so a newly bound word is not shown at the previous scroll offset.
            scrollView.scrollTo(0, 0);
        }

        setupWordSampleAndRelativeVideosView();
        showDescArea();

    }

    @Override
    protected void onSampleOrVideoClicked(boolean isSampleChecked) {
        UserConfig.SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_LEARNING.putVal(isSampleChecked);
    }

    @Override
    protected boolean onSetupSampleOrVideoShowFirst() {
        // Defaults to true when the setting has never been stored.
        return UserConfig.SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_LEARNING.getVal(true);
    }
}
