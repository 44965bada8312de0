/*
 * Shows one word in a list row, on top of the word-card behaviour it inherits. The row holds a
 * UserDictWord, and getBaseDictWord reads the dictionary word from it. Setting the word refreshes
 * the content. Description visibility and a three-state selection checkbox can be changed at any
 * time; when the child views are not yet bound, only the stored settings change.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_word_cell)
public class ViewWordListViewCell extends ViewWordCard {

    /**
     * Selection states for the row: NONE hides the checkbox, while UNSELECTED and SELECTED show it
     * unchecked or checked.
     */
    public static final int SELECT_MODE_NONE = 0;
    public static final int SELECT_MODE_UNSELECTED = 1;
    public static final int SELECT_MODE_SELECTED = 2;

    @ViewById
    CheckedTextView select;

    /**
     * Rows start with the checkbox hidden until setSelectMode is called.
     */
    int selectMode = SELECT_MODE_NONE;
    boolean showDesc = true;
    /**
     * Starts null until setUserDictWord is called.
     */
    private UserDictWord userDictWord;


    public ViewWordListViewCell(@NonNull Context context) {
        super(context);
    }

    public ViewWordListViewCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordListViewCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public UserDictWord getUserDictWord() {
        return userDictWord;
    }

    @Override
    protected BaseDictWord getBaseDictWord() {
        // Expects setUserDictWord to have been called first; userDictWord is dereferenced
        // directly.
        return userDictWord.getBaseDictWord();
    }

    @Override
    protected boolean showWordDesc() {
        return showDesc;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;

        // The description field is null before binding; then only the flag changes, and
        // showWordDesc still returns it.
        if (this.description != null) {
            // Hidden with INVISIBLE rather than GONE, so the description still takes its space and
            // the row height stays the same.
            this.description.setVisibility(showDesc ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        if (this.select != null) {
            // For example, mode 2 (SELECTED) shows the box and checks it, mode 1 shows it
            // unchecked, and mode 0 hides it with GONE so it takes no space.
            select.setVisibility(selectMode == SELECT_MODE_NONE ? View.GONE : View.VISIBLE);
            select.setChecked(selectMode == SELECT_MODE_SELECTED ? true : false);
        }
    }

    @Override
    protected boolean isPendingToSubmit() {
        // A list row always reports true, whatever word it holds.
        return true;
    }

    public void setUserDictWord(UserDictWord userDictWord) {
        this.userDictWord = userDictWord;

        // Refreshes the shown views right away, so the row reflects the new word without another
        // call.
        updateContent();
    }
}
