/*
 * A word card for the learning page that never asks to submit and lets the caller show or hide the
 * word description at any time. The showHideWordDesc flag is returned by showWordDesc, and it is
 * also applied directly to the description view once that view is bound.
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
 *  学习页面中显示的WordCard，能够独立地显示或隐藏详细描述,其布局文件是
 *  view_word_card_2_in_learning_page.xml
 *
 *  如果需要处理其它的需求，请在此类中实现逻辑
 *
 * **/
@EViewGroup(R.layout.view_word_card_2_in_learning_page)
public class ViewWordCard2InLearning extends ViewWordCardInHomePage{

    public ViewWordCard2InLearning(@NonNull Context context) {
        super(context);
    }

    public ViewWordCard2InLearning(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCard2InLearning(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isPendingToSubmit(){
        return false; //总是不需要提交
    }

    /**
     * Defaults to false, so showWordDesc reports false until showHideWordDesc(true) is called.
     */
    boolean showHideWordDesc;
    @Override
    protected boolean showWordDesc() {
        return showHideWordDesc;
    }


    @Override
    public void showHideWordDesc(boolean show){
        showHideWordDesc = show;

        //直接同步描述控件的可见性
        if(description != null) {
            // GONE rather than INVISIBLE, so a hidden description takes no space.
            description.setVisibility( showHideWordDesc ? VISIBLE : GONE);
        }
    }
}
