/*
 * Shows one searched word: the caller stores a UserDictWord through setUserDictWord before the
 * page is shown, and every onResumePage passes it to the card view. The card is refreshed on each
 * resume, so a word set later appears the next time the page resumes.
 */
package com.evlanix.memo.gui.pages.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchResultPage;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class WordSearchResultPage extends ToolbarPage {
    @ViewById
    ViewWordCardInSearchResultPage viewBaseWordSearchResult;

    UserDictWord userDictWord;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_word_search_result_page, null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        if (this.viewBaseWordSearchResult != null) {
            this.viewBaseWordSearchResult.setUserDictWord(this.userDictWord);
        }
    }

    /**
     * No copy is made and null is accepted; the card receives exactly this object.
     */
    public void setUserDictWord(UserDictWord userDictWord) {
        this.userDictWord = userDictWord;
    }
}
