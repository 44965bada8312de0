/*
 * Home-page word card whose learning-mode flag, set through setLearningMode, decides three things:
 * whether the add-to-dictionary buttons hide after a choice, whether dismissal keeps its delay,
 * and whether it animates. Description visibility is kept in a flag that showWordDesc reports back
 * to ViewWordCard.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_word_card_in_home_page)
public class ViewWordCardInHomePage extends ViewWordCard implements IWordCardExternalOperator{

    /**
     * False at first, so showWordDesc reports the description as hidden until
     * showHideWordDesc(true) is called.
     */
    boolean showHideWordDesc = false;
    boolean isLearningMode = false;

    public ViewWordCardInHomePage(@NonNull Context context) {
        super(context);
    }

    public ViewWordCardInHomePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCardInHomePage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean showWordDesc() {
        return showHideWordDesc;
    }

    @Override
    public void showHideWordDesc(boolean showHide){
        showHideWordDesc = showHide;
        // description stays null until the layout's views are bound; in that case only the flag
        // changes.
        if(description != null){
            description.setVisibility(showHide?VISIBLE:GONE);
        }
    }

    /**
     * Outside learning mode the button group is hidden after the base handling runs; in learning
     * mode it stays visible.
     */
    @Override
    @Click({R.id.addToDict,R.id.notAddToDict})
    protected void addWordToUserWordDict(View view) {
        super.addWordToUserWordDict(view);
        if(!isLearningMode){
            hideAddToDictButtonGroup();
        }

    }

    protected void hideAddToDictButtonGroup(){
        if(addToDictButtonGroup != null){
            // INVISIBLE rather than GONE keeps the group's space, so the rest of the card does not
            // move.
            addToDictButtonGroup.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected boolean isPendingToSubmit() {
       return false;
    }

    @Override
    public boolean isDismissable(){
        return true;
    }

    @Override
    public void dismiss(int delay, boolean withAnim) {
        // Learning mode drops the requested delay: dismiss(300, true) becomes super.dismiss(0,
        // true), while outside it 300 is passed through.
        super.dismiss(isLearningMode ? 0 : delay,withAnim);
    }

    @Override
    public void setLearningMode(boolean learningMode) {
        isLearningMode = learningMode;
    }

    @Override
    public Animation getDismissAnimation() {
        // Null means no dismiss animation in learning mode; otherwise a new slide-out animation is
        // loaded on each call.
        return isLearningMode ? null : AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_out);
    }
}
