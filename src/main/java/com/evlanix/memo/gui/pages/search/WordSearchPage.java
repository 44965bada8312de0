/*
 * Search page that puts a search field, a clear button and a cancel button into the action bar.
 * The first time the page becomes visible, a fuzzy-search adapter is attached to the list, bound
 * to that field's text changes, and the keyboard is shown. The binding is tried only then, so if
 * searchTextView is not yet set the adapter never watches it. Tapping a result cell finds or
 * creates the user's record for that word and opens the result page with it.
 */
package com.evlanix.memo.gui.pages.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.phone.SoftInputMethodHelper;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.search.impl.FurtherFuzzySearchBaseDictAdapter;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.UserWordTask;
import com.evlanix.memo.view.wordcard.ViewWordCardInSearchResultPageListCell;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class WordSearchPage extends ToolbarPage {
    @ViewById
    ListView listView;

    /**
     * Not injected: it lives in the action bar and is assigned in onSetuptActionBar.
     */
    TextView searchTextView;

    @ViewById
    View viewEmpty;

    FurtherFuzzySearchBaseDictAdapter fuzzySearchBaseDictAdapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_with_empty, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        if(actionBarView != null){
            // Old action-bar content is cleared first; with attachToRoot true, inflate returns
            // actionBarView itself, so the lookups below search the whole bar.
            actionBarView.removeAllViews();
            View actionBarSearch = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_seach,actionBarView,true);
            searchTextView = (TextView)actionBarSearch.findViewById(R.id.searchEditText);
            actionBarSearch.findViewById(R.id.deleteView).setOnClickListener((view)->{
                searchTextView.setText("");
            });

            actionBarSearch.findViewById(R.id.cancelTextView).setOnClickListener((view)->{
                PageActivity.goPreviousPage(false);
            });
        }
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Later resumes keep the adapter, the list and any text already typed.
        if(firstVisibility) {
            this.fuzzySearchBaseDictAdapter = new FurtherFuzzySearchBaseDictAdapter(getContext());
            fuzzySearchBaseDictAdapter.setShowProgressbar(false);
            listView.setAdapter(fuzzySearchBaseDictAdapter);
            listView.setEmptyView(viewEmpty);
            listView.setOnItemClickListener((adapterView, view, i, l) ->{
                // Rows of any other view type carry no word and are ignored.
                if (view instanceof ViewWordCardInSearchResultPageListCell) {
                    WordSearchPage.this.openSearchResultPage(((ViewWordCardInSearchResultPageListCell) view).getBaseDictWord());
                }
            });
            if(searchTextView != null){
                this.fuzzySearchBaseDictAdapter.textChangesOn(searchTextView);
                SoftInputMethodHelper.showSoftInputMethod(searchTextView);
            }
        }
    }

    protected void openSearchResultPage(BaseDictWord baseDictWord){
        if(baseDictWord != null){
            UserDictWord userDictWord = UserWordTask.findUserWordByWordIdSync(baseDictWord.getWordId(), true);
            // A word not in the user's store gets a fresh UserDictWord with only its word id, so
            // the result page always receives a non-null word.
            if(userDictWord == null){
                userDictWord = new UserDictWord();
                userDictWord.setWordId(baseDictWord.getWordId());
            }
            // The searched word is attached in both cases, replacing whatever base word a stored
            // record held.
            userDictWord.setBaseDictWord(baseDictWord);
            // The generated subclass is created because it performs the @ViewById binding.
            WordSearchResultPage wordSearchResultPage = new WordSearchResultPage_();
            wordSearchResultPage.setUserDictWord(userDictWord);
            PageActivity.setPage(wordSearchResultPage, true, true);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Custom animations for enter, exit, pop-enter and pop-exit, in that order.
        return  new FragmentAnimator(
                R.anim.v_fragment_enter,
                R.anim.v_fragment_exit,
                R.anim.v_fragment_pop_enter,
                R.anim.v_fragment_pop_exit);
    }
}
