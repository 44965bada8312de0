/*
 * Runs a test over the user's failure words: a ViewPager shows one card per UserDictWord in
 * recitingScheduleList, which is filled asynchronously by UserWordTask and shared by reference
 * with the pager adapter. When visible and the login check returns true, it reloads the list if
 * needed and starts periodic sync of word operations; when hidden it submits once more and stops
 * that sync. EventBus handlers run from onAddedToStack to onRemoveFromStack, even while hidden. A
 * status-update event moves to the next card or reloads after the last one; login and logout
 * events chain sync, reload and local cleanup.
 */
package com.evlanix.memo.gui.pages.userfailureword;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.task.UserWordTask;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.view.dialogs.ViewSearchWordBar;
import com.evlanix.memo.view.wordcard.ViewWordCardInFailureWordTest;
import com.evlanix.memo.view.wordcard.ViewWordCardInFailureWordTest_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@EFragment
public class UserFailureWordsTestPage extends ToolbarPage {
    private static final String TAG = UserFailureWordsTestPage.class.getCanonicalName();

    @ViewById
    protected ViewPager wordCardInLearningViewPager;

    @ViewById
    protected View emptyView;

    @ViewById
    protected ViewGroup wordLearningFramelayout;

    /**
     * Final and shared with the pager adapter, whose count reads its live size; every clear or
     * refill must be followed by notifyDataSetChanged or a new adapter.
     */
    protected final List<UserDictWord> recitingScheduleList = new ArrayList<>();

    /**
     * Found in the action bar, so it stays null until onSetuptActionBar runs.
     */
    TextView wordCountTextView;

    /**
     * Set before a load request starts and reset in its callback, so at most one request is in
     * flight.
     */
    protected boolean inCalculating = false;


    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.video_pkgs_page_title;
        mActionBarLayoutId = R.layout.action_bar_common;
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image;
        return inflater.inflate(R.layout.fragment_failure_word_test_page, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        // The lookup may return null; every later use is null-checked.
        wordCountTextView = (TextView) actionBarView.findViewById(R.id.wordsCountTextView);
        if(wordCountTextView != null){
            wordCountTextView.setOnClickListener((view)->{
                PageActivity.setPage(new UserFailureWordListPage_(), true);
            });
        }
        updateUserFailureWordCount();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When the check returns false, only CustomerServicesNotificationHandler.doTask(1, 1)
        // runs; no reload and no sync start.
        if (!CheckLoginTask.checkAndJumpToLoginPage(true, true)) {
            CustomerServicesNotificationHandler.doTask(1, 1);
        } else {
            // Reloads only when the list is empty or the pager has no pages, so coming back keeps
            // the current card.
            if (this.needRecalculateRecitingSchedule()) {
                this.recalculateRecitingSchedule();
            }
            VideoWordTask.startSchedulelySyncUserWordOpsTask();
            L.d(TAG, "onSupportInvisible");
        }
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // A final submission is requested before the periodic sync stops.
        VideoWordTask.submitUserWordOpsAsync();
        VideoWordTask.stopSchedulelySyncUserWordOpsTask();
    }

    /**
     * 重新计算当前需要复习的Schedule
     */
    protected void recalculateRecitingSchedule() {
        // A second call while one is in flight is dropped, not queued; the in-flight result still
        // fills the list.
        if (inCalculating) {
            L.d(TAG, "recalculateRecitingSchedule but in Calculating!");
        } else {
            inCalculating = true;
            L.d(TAG, "recalculateRecitingSchedule start");
            UserWordTask.getUserFailureWordListAsync(true,true, message -> {
                // Reset before the result is checked, so a failed or empty load does not block
                // later reloads.
                inCalculating = false;
                L.d(TAG, "recalculateRecitingSchedule:" + message.getMessage());
                // On failure, and on a non-List result, the list keeps its old contents.
                if (message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_FAILED) {
                    L.d(TAG, "calculateRecitingSchedule failed!");
                } else if (message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {
                    if (message.getMessage() instanceof List) {
                        // The cast is unchecked, so element types are not verified here.
                        setupRecitingScheduleList((List<UserDictWord>) message.getMessage());
                    } else {
                        L.d(TAG, "calculateRecitingSchedule failed due to null!");
                    }
                }
                return null;
            });
        }
    }

    protected void setupRecitingScheduleList(List<UserDictWord> userDictSchedules) {
        // Clear plus addAll keeps the same list instance that adapters already hold.
        recitingScheduleList.clear();
        recitingScheduleList.addAll(userDictSchedules);
        if(wordCardInLearningViewPager != null) {
            // The adapter shown until then holds the same list: it learns of the new size at once.
            if (wordCardInLearningViewPager.getAdapter() != null) {
                wordCardInLearningViewPager.getAdapter().notifyDataSetChanged();
            }
            wordCardInLearningViewPager.forceLayout();
            // The new adapter and the jump to the first card happen in a posted task, after the
            // old adapter has been told of the new size.
            ThreadUtility.postOnUiThreadNonReuse(()->{
                wordCardInLearningViewPager.setAdapter(new WordLearningViewPagerAdapter(this.getSafeActivity(), recitingScheduleList));
                wordCardInLearningViewPager.setCurrentItem(0, false);
            });
        }

        if(emptyView != null){
            // Computed from the list right away, not after the posted adapter swap.
            emptyView.setVisibility((recitingScheduleList.size() == 0) ? View.VISIBLE : View.GONE);
        }
        L.d(TAG, "setupRecitingScheduleList:" + userDictSchedules);
    }




    private boolean needRecalculateRecitingSchedule() {
        // True when the list is empty, for example after the hidden-page clear in
        // checkStateWhenRecitingStatusUpdated, or when the pager has no page views.
        return this.recitingScheduleList.size() == 0 || this.wordCardInLearningViewPager.getChildCount() == 0;
    }

    @Override
    public void onAddedToStack() {
        // Registered for the whole time the page is on the stack, so events also arrive while it
        // is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent recitingStatusUpdateEvent){
        if(recitingStatusUpdateEvent != null){
            UserDictWord userDictWord = recitingStatusUpdateEvent.getUserDictWord();
            checkStateWhenRecitingStatusUpdated(userDictWord);
        }
    }

    /**
     * 当某一个单词的状态修改后, 判断当前是否需要切换到下一页或需要重新计算ReciongPlan
     */
    protected void checkStateWhenRecitingStatusUpdated(UserDictWord changedUserDictWord){
        if(changedUserDictWord != null) {
            updateUserFailureWordCount();
            // While hidden the list is just emptied; the next onSupportVisible then sees it empty
            // and reloads.
            if (!isSupportVisible()){
                recitingScheduleList.clear();
                if (wordCardInLearningViewPager != null && wordCardInLearningViewPager.getAdapter() != null) {
                    wordCardInLearningViewPager.getAdapter().notifyDataSetChanged();
                }
            }else {
                try {
                    // With an empty list, index 0 makes get(0) throw, which the catch below
                    // prints.
                    int currentIndex = wordCardInLearningViewPager.getCurrentItem();
                    // Example: with 3 words, index 2 is last and triggers a reload; index 1 moves
                    // to card 2.
                    boolean isLast = (currentIndex == recitingScheduleList.size() - 1);
                    UserDictWord current = recitingScheduleList.get(currentIndex);
                    // Reference comparison: a word loaded separately, even with the same word id,
                    // does not match.
                    if (current == changedUserDictWord) {
                        if (!isLast) {//INFO:当前词不是最后一个词, 则切换到下一个卡片
                            wordCardInLearningViewPager.setCurrentItem(currentIndex + 1, true);
                        } else {//INFO:当前词是最后一个词, 则重新计算排期
                            recalculateRecitingSchedule();
                        }
                    }
                }catch (Exception e){
                   e.printStackTrace();
                }
            }
        }
    }

    private void updateUserFailureWordCount() {
        if(wordCountTextView != null){
            int UserFailureWordCount = DataSupport.count(UserFailureWord.class);
            // The shown count is capped: 150 rows show "99+", 42 rows show "42".
            wordCountTextView.setText(UserFailureWordCount > 99 ? "99+" : String.valueOf(UserFailureWordCount));
        }
    }

    /**
     * 登陆事件, 如果已登陆标识则需要重新拉取用户数据, 并通知界面变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(Events.OnAccountLoginEvent onAccountLoginEvent) {
        // Cleared on every account event, whether isLogin is true or false; only a login refills
        // it.
        recitingScheduleList.clear();
        if (onAccountLoginEvent.isLogin()) {
            L.d(TAG, "[1]LogedIn, try to submitUserWordOpsAsync!");

            // Each step starts in the previous step's end callback without checking its result:
            // submit operations, fetch the vocabulary, then reload and post
            // OnUserVocabLoadedEvent.
            VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    L.d(TAG, "[2]LogedIn, try to getUserVocabAsync!");
                    //INFO:登陆后, 需要同步用户词库到本地
                    VideoWordTask.getUserVocabAsync(new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object message) {
                            recalculateRecitingSchedule();
                            EventBus.getDefault().post(new Events.OnUserVocabLoadedEvent());
                        }
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStartLogingOutEvent(Events.OnAccountStartLogingOutEvent onAccountStartLogingOutEvent) {
        // Local rows are deleted only after the submission's end callback, so stored operations
        // are sent before the data is removed.
        VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                L.d(TAG, "Logout, clear all local user dict!");
                DataSupport.deleteAll(UserDictWord.class);
                DataSupport.deleteAll(UserFailureWord.class);
            }
        });
    }

    @Click(R.id.searchWordImageView)
    protected void onSearchWordImageViewClicked(){
        ViewSearchWordBar.Utils.attachToParant(this.getSafeActivity(), wordLearningFramelayout, (v) -> {

        });
    }

    @Override
    protected void onActionBarLeftButtonClicked(View view) {
        // With no words left, back returns to the failure-word list page instead of the default
        // action.
        if (recitingScheduleList.size() == 0) {
            PageActivity.popToPage(UserFailureWordListPage_.class, true, null);
        }else {
            super.onActionBarLeftButtonClicked(view);
        }
    }
    /**
     * Builds one card view per word position from the list it is given, which here is the page's
     * shared recitingScheduleList.
     */
    private static class WordLearningViewPagerAdapter extends PagerAdapter {
        Context context;
        List<UserDictWord> userDictWords;

        public WordLearningViewPagerAdapter(Context context, List<UserDictWord> userDictWords) {
            super();
            this.context = context;
            this.userDictWords = userDictWords;
            // Both arguments are checked after assignment; a null one throws RuntimeException.
            if (this.context == null) {
                throw new RuntimeException("context can't be null!");
            }

            if (this.userDictWords == null) {
                throw new RuntimeException("memoVideoInfo can't be null!");
            }
        }

        @Override
        public int getCount() {
            // Reads the shared list's current size, so mutations change the count immediately.
            return this.userDictWords.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the card view returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Any error while removing the view is printed and ignored.
                container.removeView((View) object);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Not a PagerAdapter override; used only by instantiateItem.
         */
        public Object getItem(int i) {
            return this.userDictWords.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new card is built for every instantiation; views are not reused.
            ViewWordCardInFailureWordTest viewWordCard = ViewWordCardInFailureWordTest_.build(this.context);
            viewWordCard.setUserDictWord((UserDictWord) getItem(position));
            container.addView(viewWordCard);
            return viewWordCard;
        }
    }


}
