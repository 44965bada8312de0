/*
 * Word card for the search result page, built on the learning card. After the inherited content
 * refresh it shows the add-to-user-dictionary button only when the word is not yet in the user's
 * dictionary, then calls showDescArea. Clicking that button saves the word, swaps in the saved
 * record, announces it on the EventBus and hides the button. The sample-or-video choice is read
 * from and written to the SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_SEARCH_RESULT setting.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.UserWordTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_base_word_search_result)
public class ViewWordCardInSearchResultPage extends ViewWordCardInLearning{
    @ViewById
    TextView addToUserDictTextView;

    public ViewWordCardInSearchResultPage(@NonNull Context context) {
        super(context);
    }

    public ViewWordCardInSearchResultPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCardInSearchResultPage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateContent() {
        super.updateContent();

        setupVisibilityOfAddToUserDictTextView(!isUserDictWordAlready());

        showDescArea();
    }

    @Override
    protected void onSampleOrVideoClicked(boolean isSampleChecked) {
        UserConfig.SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_SEARCH_RESULT.putVal(isSampleChecked);
    }

    @Override
    protected boolean onSetupSampleOrVideoShowFirst() {
        // Defaults to false when the setting has never been stored.
        return UserConfig.SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_SEARCH_RESULT.getVal(false);
    }

    protected void setupVisibilityOfAddToUserDictTextView(boolean visible){
        if(addToUserDictTextView != null) {
            // INVISIBLE rather than GONE keeps the button's space, so hiding it does not shift the
            // surrounding layout.
            addToUserDictTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }



    protected boolean isUserDictWordAlready(){
        // A null userDictWord counts as not saved, which leaves the add button visible.
        return userDictWord != null && (UserWordTask.findUserWordByWordIdSync(userDictWord.getWordId(), false) != null);
    }

    @Override
    protected boolean showWordDesc() {
        return true;
    }

    @Click(R.id.addToUserDictTextView)
    protected void onAddToUserDictTextViewClicked(){
        UserDictWord userWord =  UserWordTask.saveWordToUserDict(userDictWord.getWordId());
        // Replaced before the event is posted and the button hidden, so later calls to
        // updateContent and isUserDictWordAlready work from the saved record.
        userDictWord = userWord;

        EventBus.getDefault().post(new Events.OnBaseWordAddedToUserDictEvent(userWord));

        setupVisibilityOfAddToUserDictTextView(false);

        T.showLong("添加成功!");
    }
}
