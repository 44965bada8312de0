/*
 * List cell that shows a base dictionary word from search results: it holds only a BaseDictWord,
 * reports no user-dictionary word, and redraws itself through updateContent whenever
 * setBaseDictWord supplies a new word.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_word_cell)
public class ViewWordCardInSearchResultPageListCell extends ViewWordCard{
    /**
     * Null until setBaseDictWord is first called.
     */
    private BaseDictWord baseDictWord;

    public ViewWordCardInSearchResultPageListCell(@NonNull Context context) {
        super(context);
    }

    public ViewWordCardInSearchResultPageListCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCardInSearchResultPageListCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public UserDictWord getUserDictWord() {
        // Always null: the cell carries only a base dictionary word.
        return null;
    }

    @Override
    public BaseDictWord getBaseDictWord() {
        return baseDictWord;
    }

    @Override
    protected boolean showWordDesc() {
        return true;
    }

    @Override
    protected boolean isPendingToSubmit() {
        return true;
    }

    public void setBaseDictWord(BaseDictWord baseDictWord) {
        this.baseDictWord = baseDictWord;

        // Refreshes the display immediately, so callers need no separate update after assigning a
        // word.
        updateContent();
    }
}
