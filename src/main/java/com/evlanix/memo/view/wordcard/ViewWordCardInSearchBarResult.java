/*
 * Shows a dictionary word from a search result with one button for adding it to the user's
 * dictionary. setBaseDictWord stores the word and refreshes the card. updateContent then looks the
 * word up synchronously in the user dictionary to set the button's enabled, checked and text
 * state. Clicking the button saves the word, posts an event carrying the saved entry and switches
 * the button to its already-added state.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.UserWordTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_word_card_in_search_bar_result)
public class ViewWordCardInSearchBarResult extends ViewWordCard {
    @StringRes(R.string.is_user_word_already)
    String isUserWordAlready;

    @StringRes(R.string.not_user_word_yet)
    String notUserWordYet;

    /**
     * Word shown by the card. While it is null, before setBaseDictWord, the button shows the
     * not-added state.
     */
    BaseDictWord baseDictWord;

    public ViewWordCardInSearchBarResult(@NonNull Context context) {
        super(context);
    }

    public ViewWordCardInSearchBarResult(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCardInSearchBarResult(@NonNull Context context, @Nullable AttributeSet attrs,
                                         @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        setupViewStatusByWordState(isUserDictWordAlready());
    }

    @Override
    protected boolean showWordDesc() {
        return true;
    }

    @Override
    protected boolean isPendingToSubmit() {
        return false;
    }

    @Override
    protected BaseDictWord getBaseDictWord() {
        return baseDictWord;
    }

    @Override
    public UserDictWord getUserDictWord() {
        // This card never holds a user-dictionary entry, only the base word.
        return null;
    }

    protected void setupViewStatusByWordState(boolean isUserDictWordAlready) {
        if (addToDict != null) {
            addToDict.setSelected(false);
            // Example: true gives enabled false, checked false and text isUserWordAlready; false
            // gives enabled true, checked true and notUserWordYet. addToDict must be a
            // CheckedTextView in this layout, or the cast below throws.
            addToDict.setEnabled(!isUserDictWordAlready);
            ((CheckedTextView) addToDict).setChecked(!isUserDictWordAlready);
            addToDict.setText(isUserDictWordAlready ? isUserWordAlready : notUserWordYet);
        }
    }

    @Click(R.id.addToDict)
    protected void onAddToUserDictTextViewClicked() {
        if (baseDictWord != null) {
            // Saves without checking membership again. Once the word is saved, the button is
            // disabled, which stops further clicks from reaching this handler.
            UserDictWord userDictWord = UserWordTask.saveWordToUserDict(baseDictWord.getWordId());
            EventBus.getDefault().post(new Events.OnBaseWordAddedToUserDictEvent(userDictWord));
            setupViewStatusByWordState(true);
            T.showLong("添加成功!");
        }
    }

    protected boolean isUserDictWordAlready() {
        // A null word counts as not saved. The lookup runs synchronously on the calling thread,
        // with false as its second argument.
        return baseDictWord == null ? false : UserWordTask.findUserWordByWordIdSync(baseDictWord.getWordId(), false) != null;
    }

    public void setBaseDictWord(BaseDictWord baseDictWord) {
        this.baseDictWord = baseDictWord;
        updateContent();
    }
}
