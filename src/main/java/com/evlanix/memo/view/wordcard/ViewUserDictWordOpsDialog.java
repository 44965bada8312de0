/*
 * Word-card dialog that adds one action label to the learning card. Its text depends on whether
 * the word is still being learned, meaning it has a user entry below LEVEL_MASTER. A tap passes
 * true or false to VideoWordTask.switchVideoWordMasterStatus and shows a long toast.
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
import com.evlanix.memo.task.VideoWordTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_user_dict_word_ops_dialog)
public class ViewUserDictWordOpsDialog extends ViewWordCardInLearning{

    @ViewById
    TextView removeFromHereTextView;

    public ViewUserDictWordOpsDialog(@NonNull Context context) {
        super(context);
    }

    public ViewUserDictWordOpsDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewUserDictWordOpsDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // The label view is optional in the layout. Since isLearningUserDictWord needs a user
        // entry, a word with no entry gets the second label.
        if (removeFromHereTextView != null) {
            removeFromHereTextView.setText(isLearningUserDictWord() ? "移至熟词库" : "移至生词库" );
        }
        showDescArea();

    }

    @Override
    protected boolean showWordDesc() {
        // Always true, so this card shows the description even when the base rule would hide it
        // for a user word.
        return true;
    }

    @Click(R.id.removeFromHereTextView)
    protected void onRemoveFromHereTextViewClicked() {
        // This repeats the test used in updateContent, so the toast matches the label that was
        // tapped. A learning word sends true and any other word sends false.
        if (isLearningUserDictWord()) {
            VideoWordTask.switchVideoWordMasterStatus(userDictWord, true);
            T.showLong("移至熟词库");
        }else{
            VideoWordTask.switchVideoWordMasterStatus(userDictWord, false);
            T.showLong("移至生词库");
        }


    }
}
