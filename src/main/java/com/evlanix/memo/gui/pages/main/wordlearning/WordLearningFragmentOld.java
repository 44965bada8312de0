/*
 * Shows a word card for the first word bound to the current video. The VideoInfoX is kept in a
 * helper that is created with the fragment. setVideoInfoX can therefore store the video before the
 * views exist, and the @AfterViews run of updateUis shows the card once they do. Before the user's
 * word is shown, its base dictionary word is filled in from the bound info when it is missing.
 */
package com.evlanix.memo.gui.pages.main.wordlearning;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.view.IViewController;
import com.evlanix.memo.view.video.impls.VideoInfoXOperatorHelperImpl;
import com.evlanix.memo.view.video.interfaces.IVideoInfoXOperatorHelper;
import com.evlanix.memo.view.wordcard.ViewWordCardInLearning;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class WordLearningFragmentOld extends SupportFragment implements IWordLearningFragment, IViewController {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_lerning_old, null);
    }

    @ViewById
    ViewWordCardInLearning viewWordCardInLearning;

    /**
     * Final and created eagerly, so it is never null, even when setVideoInfoX comes before view
     * binding.
     */
    private final IVideoInfoXOperatorHelper videoInfoXOperatorHelper = new VideoInfoXOperatorHelperImpl();

    @Override
    @AfterViews
    public void updateUis() {
        // Nothing happens when the card view is not bound yet or the video has no bound word.
        if (viewWordCardInLearning != null
                && videoInfoXOperatorHelper.getVideoBoundInfosOperator().getFirstVideoBindedWord() != null) {

            VideoBoundWordInfo info = videoInfoXOperatorHelper.getVideoBoundInfosOperator().getFirstVideoBindedWord();

            UserDictWord userDictWord = info.getUserDictWord();

            // The card receives a user word whose base word is set. One that is already present is
            // not overwritten.
            if (userDictWord.getBaseDictWord() == null) {
                userDictWord.setBaseDictWord(info.getBaseDictWord());
            }

            viewWordCardInLearning.setUserDictWord(userDictWord);
        }
    }

    @Override
    public void setVideoInfoX(VideoInfoX videoInfoX) {
        videoInfoXOperatorHelper.setVideoInfoX(videoInfoX);
        updateUis();
    }
}
