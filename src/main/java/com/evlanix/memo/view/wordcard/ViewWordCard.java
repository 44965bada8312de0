/*
 * Card that shows one word from a VideoBoundWordInfo: its spelling, UK and US phonetics,
 * description, and a pair of add/recite buttons. setVideoBoundWordInfo stores the info and redraws
 * through updateContent, which subclasses override. A button tap first schedules a dismiss and
 * sends the status change through VideoWordTask, then redraws. Hiding supports an optional delay
 * posted on the UI thread, but isDismissable returns false here, so dismiss does nothing unless a
 * subclass overrides it.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.android.gui.SimpleAnimationListener;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWordOps;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.VideoWordTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 一个单词的简介卡片
 */
@EViewGroup(R.layout.view_word_card)
public class ViewWordCard extends FrameLayout implements IWordCardDismissable {

    @ViewById
    CheckedTextView name;
    @ViewById
    TextView ukPhonetics;
    @ViewById
    TextView usPhonetics;

    @ViewById
    TextView description;

    @ViewById
    TextView addToDict;
    @ViewById
    TextView notAddToDict;
    @ViewById
    LinearLayout addToDictButtonGroup;

    /**
     * Kept so that cancelPendingDismiss can remove the delayed dismiss from the UI-thread queue.
     */
    protected Runnable dismissRunnable;

    @StringRes(R.string.word_add_to_dict)
    String addToDictStr;

    @StringRes(R.string.word_not_add_to_dict)
    String noAddToDictStr;
    @StringRes(R.string.word_recited)
    String reciteWordStr;
    @StringRes(R.string.word_not_recited)
    String noReciteWordStr;

    @StringRes(R.string.word_uk_phonetics_format)
    String ukPhoneticsFormatStr;
    @StringRes(R.string.word_us_phonetics_format)
    String usPhoneticsFormatStr;

    /**
     * Source of all shown data. When it is null, getBaseDictWord returns null and updateContent
     * leaves every view untouched.
     */
    VideoBoundWordInfo videoBoundWordInfo;

    /**
     * Wall-clock time in ms at which the pending dismiss fires, or -1 when none is scheduled.
     */
    protected long dismissTime = -1;

    public ViewWordCard(@NonNull Context context) {
        super(context);
    }

    public ViewWordCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordCard(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新此卡片显示的内容信息
     */
    protected void updateContent() {
       BaseDictWord baseDictWord = getBaseDictWord();

       if (baseDictWord != null) {
           if (name != null) {
               name.setText(baseDictWord.getWord());
               // Checked means the word has a user entry whose level is below LEVEL_MASTER.
               name.setChecked(isLearningUserDictWord());
           }

           if (ukPhonetics != null) {
               String ukPhoneticsStr = baseDictWord.getUkPhonetics();
               boolean noUkPhonetic = TextUtils.isEmpty(ukPhoneticsStr);
               // Null or empty phonetics clear the text and set GONE instead of being formatted
               // into the pattern.
               ukPhonetics.setText(noUkPhonetic ? "" : String.format(ukPhoneticsFormatStr, ukPhoneticsStr));
               ukPhonetics.setVisibility(noUkPhonetic ? View.GONE : View.VISIBLE);
           }

           if (usPhonetics != null) {
               String usPhoneticsStr = baseDictWord.getUsPhonetics();
               boolean noUsPhonetic = TextUtils.isEmpty(usPhoneticsStr);
               usPhonetics.setText(TextUtils.isEmpty(usPhoneticsStr) ? "" : String.format(usPhoneticsFormatStr, usPhoneticsStr));
               usPhonetics.setVisibility(noUsPhonetic ? View.GONE : View.VISIBLE);
           }

           if (description != null) {
               description.setText(getDescription());
               // Visibility comes from showWordDesc, which subclasses override.
               description.setVisibility(showWordDesc() ? VISIBLE : GONE);

           }

           if (addToDictButtonGroup != null) {
               // INVISIBLE keeps the space. The group hides while a submit is pending, or when the
               // user entry is at LEVEL_MASTER or above. For example, a word with no entry shows
               // the buttons, and a learning word shows them unless it is pending.
               addToDictButtonGroup.setVisibility(isPendingToSubmit() || (isUseWord() && !isLearningUserDictWord()) ?
                       INVISIBLE : VISIBLE);
           }

           if (addToDict != null && notAddToDict != null) {
               // Without a user entry the pair offers add / not add. With an entry it offers
               // recited / not recited, and both buttons take the selected state.
               boolean hasAddToDict = isUseWord();
               addToDict.setText(hasAddToDict ? reciteWordStr : addToDictStr);
               notAddToDict.setText(hasAddToDict ? noReciteWordStr : noAddToDictStr);

               addToDict.setSelected(hasAddToDict);
               notAddToDict.setSelected(hasAddToDict);
           }
       }
    }

    @Click(value = {R.id.addToDict, R.id.notAddToDict})
    protected void addWordToUserWordDict(View view) {
        // The addToDict button passes true and notAddToDict passes false. updateContent runs only
        // after the status call has been made.
        updateWordAddOrReciteStatus(view.getId() == R.id.addToDict);
        updateContent();
    }

    protected void updateWordAddOrReciteStatus(boolean changeStatus) {
        boolean hasAddToDict = isUseWord();
        // The delay is 5000 ms when the tapped flag differs from hasAddToDict, and 0 otherwise.
        // With no entry, add gives true^false, so it waits 5 s, while not-add dismisses at once.
        // With an entry, recited dismisses at once and not-recited waits.
        int dismissDelayTime = changeStatus ^ hasAddToDict ? 5000 : 0;
        dismiss(dismissDelayTime, true);
        // The branch uses the entry state read before the call. Without an entry a new one is
        // created; with one, the recite result is sent with the tapped flag.
        if (!hasAddToDict) {
            // level 0: start learning the word, level 9: already mastered
            VideoWordTask.addVideoWordToUserDict(videoBoundWordInfo, changeStatus ? UserDictWord.UserWordLevel.LEVEL_NONE : UserDictWord.UserWordLevel.LEVEL_MASTER);
        } else {
            VideoWordTask.updateVideoWordReciteStatus(getUserDictWord(), changeStatus);
        }
    }

    protected BaseDictWord getBaseDictWord() {
        return videoBoundWordInfo == null ? null : videoBoundWordInfo.getBaseDictWord();
    }

    protected UserDictWord getUserDictWord() {
        return videoBoundWordInfo == null ? null : videoBoundWordInfo.getUserDictWord();
    }

    protected boolean isLearningUserDictWord() {
        // Short-circuit evaluation means getUserDictWord is dereferenced only after isUseWord has
        // found it non-null.
        return  isUseWord() && getUserDictWord().getLevel() < UserDictWord.UserWordLevel.LEVEL_MASTER;
    }

    protected boolean isUseWord() {
        return  getUserDictWord() != null;
    }

    protected boolean showWordDesc() {
        UserDictWord userDictWord = getUserDictWord();
        if (userDictWord != null) {
            UserDictWordOps userDictWordOps = userDictWord.getLatestUserDictWordOps();
            // For a user word, the description shows only if the latest ops exist, have zero
            // submit attempts, and have status RECITING_MINUS or NEW_ADD. A word with no user
            // entry always shows it.
            return userDictWordOps != null && userDictWordOps.getTrySumbitCount() == 0 && (userDictWordOps.getRecitingStatus() == UserDictWordOps.STATUS_OPS.RECITING_MINUS || userDictWordOps.getRecitingStatus() == UserDictWordOps.STATUS_OPS.NEW_ADD);
        }
        return true;
    }

    protected boolean isPendingToSubmit() {
        UserDictWord userDictWord = getUserDictWord();
        return userDictWord != null && userDictWord.isPendingToSubmit();
    }

    protected CharSequence getDescription(){
        // Returns an empty string when no word is bound, so the description view is cleared
        // instead of keeping old text.
        return getBaseDictWord() == null ? "" : getBaseDictWord().getDescription();
    }

    public void setVideoBoundWordInfo(VideoBoundWordInfo videoBoundWordInfo) {
        this.videoBoundWordInfo = videoBoundWordInfo;
        updateContent();
    }

    public VideoBoundWordInfo getVideoBoundWordInfo() {
        return this.videoBoundWordInfo;
    }

    @Override
    public boolean isDismissable(){
        // Returning false makes dismiss a no-op here; a subclass that returns true enables hiding.
        return false;
    }

    @Override
    public void show(){
        // Cancels a scheduled hide and a running hide animation, so neither hides the card just shown.
        cancelPendingDismiss();
        stopHideAnimation();
        setVisibility(VISIBLE);
    }

    /**
     * Stops a running hide animation without its end listener, which would hide the card again.
     */
    public void stopHideAnimation() {
        Animation running = getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
            clearAnimation();
        }
    }

    @Override
    public void dismiss(int pendingTime, boolean withAnim) {
        if (isDismissable()) {
            // Zero hides at once, animated only when asked and an animation exists. A negative
            // delay does nothing.
            if (pendingTime == 0) {
                Animation animation = getDismissAnimation();
                if (withAnim && animation != null) {
                    animation.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ViewWordCard.this.setVisibility(View.INVISIBLE);
                        }
                    });

                    startAnimation(animation);
                } else {
                    setVisibility(View.INVISIBLE);
                }

            } else if (pendingTime > 0) {
                // Only one delayed dismiss is kept: any earlier one is removed, and the new
                // runnable comes back in with delay 0. For example, 5000 sets dismissTime to now
                // plus 5000 ms.
                cancelPendingDismiss();
                dismissTime = System.currentTimeMillis() + pendingTime;
                dismissRunnable = () -> dismiss(0, withAnim);
                ThreadUtility.postOnUiThreadDelayed(dismissRunnable, pendingTime);
            }
        }
    }

    @Override
    public void cancelPendingDismiss() {
        // Resets the reported time even when nothing was scheduled.
        dismissTime = -1;
        if(dismissRunnable != null) {
            ThreadUtility.removeRunnableOnUiThread(dismissRunnable);
            dismissRunnable = null;
        }
    }

    @Override
    public long getPendingDismissWhen() {
        return dismissTime;
    }

    @Override
    public Animation getDismissAnimation() {
        // With no animation, dismiss hides the card directly even when withAnim is true.
        return null;
    }
}
