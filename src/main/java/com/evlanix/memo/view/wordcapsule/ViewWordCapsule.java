/*
 * A checkable text capsule that shows one video-bound word and reflects its state in the user's
 * dictionary: selected when the word has been added, checked while its level is at least zero and
 * below the master level. The whole state is recomputed each time the word info is set.
 */
package com.evlanix.memo.view.wordcapsule;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.evlanix.android.gui.Utility;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;

public class ViewWordCapsule extends AppCompatCheckedTextView {

    VideoBoundWordInfo videoBoundWordInfo;

    public ViewWordCapsule(Context context) {
        this(context, null);
    }

    public ViewWordCapsule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewWordCapsule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts selected, and stays so until a word info is set and updateContent overrides it.
        setSelected(true);
        setBackgroundResource(R.drawable.ic_checked_green_bound_round_unchecked_gray_bound_round_selector);
        setTextColor(context.getResources().getColorStateList(R.color.selector_video_word_capsule_text_color));
        int tb_padding = Utility.dip2Px(5, context);
        int lr_padding = Utility.dip2Px(10, context);
        setPadding(lr_padding, tb_padding, lr_padding, tb_padding);
    }

    protected void updateContent() {
        setText(getWordText());
        setSelected(hasAddedToUserDict());
        // Example: a word not in the user dictionary reports level -1 and stays unchecked; a word
        // at LEVEL_MASTER is unchecked as well.
        setChecked(getWordLevelInUserDict() >= 0 && getWordLevelInUserDict() < UserDictWord.UserWordLevel.LEVEL_MASTER);
    }

    private String getWordText() {
        return (videoBoundWordInfo == null ) ? "" : (videoBoundWordInfo.getBaseDictWord() == null ) ? "" : videoBoundWordInfo.getBaseDictWord().getWord();
    }

    private int getWordLevelInUserDict() {
        // -1 marks a word missing from the user dictionary, which keeps the checked test in
        // updateContent false.
        return (!hasAddedToUserDict()) ? -1 : videoBoundWordInfo.getUserDictWord().getLevel();
    }

    private boolean hasAddedToUserDict() {
        return videoBoundWordInfo != null && videoBoundWordInfo.hasAddedToUserDict();
    }

    public VideoBoundWordInfo getVideoBoundWordInfo() {
        return videoBoundWordInfo;
    }

    public void setVideoBoundWordInfo(VideoBoundWordInfo videoBoundWordInfo) {
        this.videoBoundWordInfo = videoBoundWordInfo;
        updateContent();
    }
}
