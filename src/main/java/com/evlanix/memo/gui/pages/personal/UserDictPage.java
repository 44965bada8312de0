/*
 * Hosts three word-list child fragments and switches between them with a radio group inside a
 * custom action bar. The action bar layout is chosen in onCreatePageView, and the radio group is
 * looked up in onSetuptActionBar. On the first visible resume that passes the login check, the
 * children are created and loaded into the container and the radio listener is attached. Whenever
 * the page becomes invisible, pending user word operations are submitted asynchronously.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.personal.fragments.FamiliarUserDictWordFragment;
import com.evlanix.memo.gui.pages.personal.fragments.FamiliarUserDictWordFragment_;
import com.evlanix.memo.gui.pages.personal.fragments.NewUserDictWordFragment;
import com.evlanix.memo.gui.pages.personal.fragments.NewUserDictWordFragment_;
import com.evlanix.memo.gui.pages.personal.fragments.WordCategoriesFragment;
import com.evlanix.memo.gui.pages.personal.fragments.WordCategoriesFragment_;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.VideoWordTask;

import org.androidannotations.annotations.EFragment;

/**
 * @brief : 用户词典页面
 * 
 *        词库页面 我的词汇页面
 */
@EFragment
public class UserDictPage extends ToolbarPage {

    /**
     * Null until onSetuptActionBar finds it. The resume setup is skipped while it is null.
     */
    CheckableImageViewRadioGroup userDictRadioGroup;

    private WordCategoriesFragment wordCategoriesFragment;
    private NewUserDictWordFragment newUserDictWordFragment;
    private FamiliarUserDictWordFragment familiarUserDictWordFragment;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Selects the action-bar layout in which onSetuptActionBar later finds the radio group.
        mActionBarLayoutId = R.layout.action_bar_view_user_dict_page;
        return inflater.inflate(R.layout.fragment_user_dict, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        userDictRadioGroup = (CheckableImageViewRadioGroup) actionBarView.findViewById(R.id.userDictRadioGroup);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
        // Setup runs only when the login check passes on the first showing. Later resumes, where
        // firstVisibility is false, never run it.
        if (CheckLoginTask.checkAndJumpToLoginPage(false, false) && firstVisibility && userDictRadioGroup != null) {

            loadChildFragments();

            userDictRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // The newDictFragment id shows the word categories fragment, while newWordFragment
                // shows the new-words list.
                switch (checkedId) {
                    case R.id.familiarWordFragment:
                        showHideFragment(familiarUserDictWordFragment);
                        break;
                    case R.id.newDictFragment:
                        showHideFragment(wordCategoriesFragment);
                        break;
                    case R.id.newWordFragment:
                        showHideFragment(newUserDictWordFragment);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    protected void loadChildFragments() {
        // All three children are created together, so testing one of them is enough to avoid
        // loading them twice.
        if (newUserDictWordFragment == null) {
            wordCategoriesFragment = new WordCategoriesFragment_();
            newUserDictWordFragment = new NewUserDictWordFragment_();
            familiarUserDictWordFragment = new FamiliarUserDictWordFragment_();

            // In the Fragmentation library, index 0 makes the first fragment passed, the
            // categories fragment, the one initially shown; the other two are loaded hidden.
            loadMultipleRootFragment(R.id.container, 0,
                    wordCategoriesFragment, newUserDictWordFragment, familiarUserDictWordFragment
            );
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Submitted every time the page is hidden, not only on exit.
        VideoWordTask.submitUserWordOpsAsync();
    }

}
