/*
 * Shows and hides a ViewWordCard that displays a word bound to a video, with each action run
 * inside ExceptionCatchRun.run. show cancels any running hide animation before it makes the card
 * visible and binds the word. hide makes the card invisible either at once or when a left-out
 * animation ends.
 */
package com.evlanix.memo.view.video.videox;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evlanix.android.gui.SimpleAnimationListener;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.wordcard.ViewWordCard;

public class ViewWordCardShowHideHelper {

    public static void show(final ViewWordCard wordCard, final VideoBoundWordInfo videoBoundWordInfo){
        ExceptionCatchRun.run(()-> {
            // Called first so that a hide still animating does not carry on after the card is
            // shown again.
            wordCard.stopHideAnimation();
            wordCard.setVisibility(View.VISIBLE);
            wordCard.setVideoBoundWordInfo(videoBoundWordInfo);
        });
    }

    public static void hide(final Context context, final ViewWordCard wordCard, boolean animated){
        ExceptionCatchRun.run(()-> {
            if(!animated){
                // INVISIBLE rather than GONE, so the card keeps its space in the layout.
                wordCard.setVisibility(View.INVISIBLE);
            }else{
                final Animation wordCardAnim = AnimationUtils.loadAnimation(context, R.anim.anim_left_out);
                // Visibility changes only when the animation ends, so the card stays drawn while
                // it slides out.
                wordCardAnim.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) { wordCard.setVisibility(View.INVISIBLE); }
                });
                wordCard.startAnimation(wordCardAnim);
            }
        });
    }
}
