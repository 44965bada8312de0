package com.evlanix.memo.gui.pages.main.wordlearning;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.EFragment;

/**
 * Shown by WordLearningTabPageV2 in place of the learning fragments when the schedule has no word
 * to learn: a short note, nothing to play.
 */
@EFragment
public class WordLearningFragmentEmpty extends SupportFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_lerning_empty, null);
    }
}
