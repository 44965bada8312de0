/*
 * Pages through the inherited homePageVideoInfos in one of two layouts, chosen by UserConfig's
 * learning mode: a word card for the item's first bound word, or a full video item view. The mode
 * is cached in a field and refreshed by toggleLearningMode, which then calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, the pager discards every existing page on that
 * call and re-instantiates them, so the new mode reaches pages already on screen.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.view.wordcard.ViewPagerItem2InLearningPage;
import com.evlanix.memo.view.wordcard.ViewPagerItem2InLearningPage_;
import com.evlanix.memo.view.wordcard.ViewWordCardInLearning;
import com.evlanix.memo.view.wordcard.ViewWordCardInLearning_;

public class WordLearningPageVideosPagerAdapter extends HomePageVideosPagerAdapter
{

    /**
     * This is a cached copy of UserConfig's mode, read when the adapter is created and again on
     * each toggle. instantiateItem reads only this field.
     */
    private boolean oldLearningMode = UserConfig.isOldLearningMode();

    public WordLearningPageVideosPagerAdapter(Context appContext)
    {
        super(appContext);
    }

    public void toggleLearningMode()
    {
        UserConfig.toggleLearningMode();
        oldLearningMode = UserConfig.isOldLearningMode();
        this.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        FrameLayout layout;
        if (this.oldLearningMode)
        {
            ViewWordCardInLearning result = ViewWordCardInLearning_.build(this.context);
            layout = result;
            // The item must have a subtitle with at least one bound word; only the first bound
            // word is shown.
            UserDictWord userDictWord = this.homePageVideoInfos.get(position).getSubtitle().getBindWords().get(0).getUserDictWord();

            // When the user word lacks its base dictionary word, it is filled in from the same
            // bound word, which writes into the UserDictWord object itself.
            if (userDictWord.getBaseDictWord() == null)
            {
                userDictWord.setBaseDictWord(this.homePageVideoInfos
                        .get(position).getSubtitle().getBindWords().get(0).getBaseDictWord());
            }
            result.setUserDictWord(userDictWord);
            container.addView(layout);
        } else
        {
            ViewPagerItem2InLearningPage result = ViewPagerItem2InLearningPage_.build(this.context);
            result.setHomePageVideoInfo(this.homePageVideoInfos.get(position));
            // The video item fills the pager page. The word-card branch keeps whatever params
            // addView assigns.
            result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(result);
            layout = result;
        }
        return layout;
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }
}
