/*
 * Runs the word-learning tab, which switches among three child fragments (new mode, old mode and
 * empty) as a learning schedule helper reports changes. When the tab becomes visible and the login
 * check passes, it recalculates the reciting schedule asynchronously. The helper's listener then
 * either shows the empty fragment, releasing the media player and syncing status, or gives the
 * current video to both learning fragments and shows the one for the current mode. EventBus
 * subscribers, registered while the page is on the stack, advance the schedule when the word being
 * learned changes status, toggle the mode, reload the vocabulary after login and clear local words
 * on logout. Word operations sync periodically while the tab is visible and are submitted when it
 * is hidden.
 */
package com.evlanix.memo.gui.pages.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.main.wordlearning.WordLearningFragmentEmpty;
import com.evlanix.memo.gui.pages.main.wordlearning.WordLearningFragmentEmpty_;
import com.evlanix.memo.gui.pages.main.wordlearning.WordLearningFragmentNew;
import com.evlanix.memo.gui.pages.main.wordlearning.WordLearningFragmentNew_;
import com.evlanix.memo.gui.pages.main.wordlearning.WordLearningFragmentOld;
import com.evlanix.memo.gui.pages.main.wordlearning.WordLearningFragmentOld_;
import com.evlanix.memo.gui.pages.main.wordlearning.impls.DefaultLearningScheduleHelperImpl;
import com.evlanix.memo.gui.pages.main.wordlearning.interfaces.ILearningScheduleHelper;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordListPage_;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.utils.VideoPlayerUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@EFragment
public class WordLearningTabPageV2 extends ToolbarPage {
    private static final String TAG = WordLearningTabPageV2.class.getCanonicalName();
    TextView wordCountTextView;

    /**
     * Kept so that mode toggles can show or hide the action bar after setup.
     */
    ViewGroup actionBarView;
    WordLearningFragmentEmpty wordLearningFragmentEmpty;
    WordLearningFragmentNew wordLearningFragmentNew;
    WordLearningFragmentOld wordLearningFragmentOld;

    /**
     * Receives each calculated schedule from recalculateRecitingSchedule; its change listener, set
     * in onResumePage, decides which child fragment is shown.
     */
    final ILearningScheduleHelper learningScheduleHelper = new DefaultLearningScheduleHelperImpl();

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        mTitleResId = R.string.video_pkgs_page_title;
        mActionBarLayoutId = R.layout.action_bar_word_learning_tab_page;
        return inflater.inflate(R.layout.fragment_word_lerning_page_v2, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        this.actionBarView = actionBarView;
        actionBarView.findViewById(R.id.changeModeTextView).setOnClickListener(v -> {
            EventBus.getDefault().post(new Events.OnToggleWordLearningModeEvent());
        });
        wordCountTextView = actionBarView.findViewById(R.id.wordsCountTextView);
        if (wordCountTextView != null) {
            wordCountTextView.setOnClickListener((v -> {
                PageActivity.setPage(new UserFailureWordListPage_(), true);
            }));
        }
        // Applies the current mode's action-bar visibility and the failure-word count as soon as
        // the bar exists.
        updateActionBarVisibility();
        updateUserFailureWordCount();
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        if (firstVisibility) {

            // All three fragments are created once, on first visibility, and
            // loadMultipleRootFragment shows index 0, the new-mode fragment, until the schedule
            // listener picks one.
            wordLearningFragmentNew = new WordLearningFragmentNew_();
            wordLearningFragmentOld = new WordLearningFragmentOld_();
            wordLearningFragmentEmpty = new WordLearningFragmentEmpty_();

            loadMultipleRootFragment(R.id.container, 0, wordLearningFragmentNew, wordLearningFragmentOld, wordLearningFragmentEmpty);

            // The flag is true when the schedule has become empty; otherwise the current video is
            // pushed to the fragments before the mode's fragment is shown, so it appears with that
            // video.
            learningScheduleHelper.setOnLearningScheduleChangedListener(becomeEmpty -> {
                if (becomeEmpty) {
                    showHideFragment(wordLearningFragmentEmpty);
                    setEmptyTextShow(true);
                } else {
                    setVideoInfoXToCurrentFragment(learningScheduleHelper.getCurrentVideoInfoX());
                    showHideFragment(UserConfig.isOldLearningMode() ? wordLearningFragmentOld : wordLearningFragmentNew);
                }
            });
        }
    }

    private void setVideoInfoXToCurrentFragment(VideoInfoX videoInfoX) {
        // Both learning fragments are created together in onResumePage, so checking one covers the
        // other; before first visibility neither exists and the call does nothing.
        if (wordLearningFragmentNew != null) {
            wordLearningFragmentNew.setVideoInfoX(videoInfoX);
            wordLearningFragmentOld.setVideoInfoX(videoInfoX);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When the login check returns false only the notification task runs; otherwise the
        // schedule is recalculated, the failure count refreshed and periodic word-op sync started.
        if (!CheckLoginTask.checkAndJumpToLoginPage(true, true)) {
            CustomerServicesNotificationHandler.doTask(1, 1);
        } else {
            recalculateRecitingSchedule();
            updateUserFailureWordCount();
            VideoWordTask.startSchedulelySyncUserWordOpsTask();
            L.d(TAG, "onSupportInvisible");
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Submitting before stopping the periodic task sends operations made since the last
        // scheduled sync.
        VideoWordTask.submitUserWordOpsAsync();
        VideoWordTask.stopSchedulelySyncUserWordOpsTask();
    }

    protected void recalculateRecitingSchedule() {
        VideoWordTask.calculateRecitingScheduleAsync(true, true, getSafeActivity(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                // The task's result is expected to be the list of scheduled videos; any other
                // message leaves the schedule unchanged.
                if (message instanceof List) {
                    learningScheduleHelper.setLearningScheduleVideoInfoX((List<VideoInfoX>) message);
                }
            }
        });
    }

    private void setEmptyTextShow(boolean show) {
        if (show) {
            // With nothing left to learn, the shared media player is released so no video keeps
            // playing behind the empty page.
            JCMediaManager.instance().releaseMediaPlayer();
            WordLearningStatusManager.singleton.subimitAndSyncServerAsync();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent onUserDictWordRecitingStatusUpdateEvent) {
        if (onUserDictWordRecitingStatusUpdateEvent == null) {
            return;
        }
        // Status changes that arrive while the tab is hidden are dropped; the next
        // onSupportVisible recalculates the schedule anyway.
        if (!isSupportVisible()) {
            return;
        }
        UserDictWord changedUserDictWord = onUserDictWordRecitingStatusUpdateEvent.getUserDictWord();
        if (changedUserDictWord != null) {
            updateUserFailureWordCount();

            if (!isSupportVisible()) {
                learningScheduleHelper.forceResetEmpty();
            } else {
                // Only a change to the first word bound to the current video's subtitle moves on:
                // to the next scheduled video, or to a fresh recalculation when the schedule has
                // run out. A missing subtitle or an empty word list throws inside this block.
                ExceptionCatchRun.run(() -> {
                    if (((VideoBoundWordInfo) learningScheduleHelper.getCurrentVideoInfoX().getSubtitle().getBindWords().get(0)).getUserDictWord().getWordId() == changedUserDictWord.getWordId()) {
                        if (learningScheduleHelper.hasNext()) {
                            setVideoInfoXToCurrentFragment(learningScheduleHelper.next());
                        } else {
                            recalculateRecitingSchedule();
                        }
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleWordLearningModeEvent(Events.OnToggleWordLearningModeEvent onToggleWordLearningModeEvent) {
        // The mode is toggled first, so the checks below read the new mode.
        UserConfig.toggleLearningMode();
        updateActionBarVisibility();
        if (wordLearningFragmentEmpty != null && !wordLearningFragmentEmpty.isHidden()) {
            // With nothing to learn the empty page stays in either mode.
        } else if (UserConfig.isOldLearningMode()) {
            showHideFragment(wordLearningFragmentOld);
            // Switching to old mode pauses the video that the new-mode fragment may be playing.
            VideoPlayerUtils.pausePlayVideo();
        } else {
            showHideFragment(wordLearningFragmentNew);
        }
    }

    private void updateUserFailureWordCount() {
        if (this.wordCountTextView != null) {
            int failureWordCount = DataSupport.count(UserFailureWord.class);
            // Counts above 99 are capped for display: 150 shows "99+", 42 shows "42".
            this.wordCountTextView.setText(failureWordCount > 99 ? "99+" : String.valueOf(failureWordCount));
        }
    }

    private void updateActionBarVisibility() {
        // The action bar and its parent are shown only in old mode; the catch absorbs, for
        // example, a null actionBarView when this runs before onSetuptActionBar.
        try {
            actionBarView.setVisibility(UserConfig.isOldLearningMode() ? View.VISIBLE : View.GONE);
            ((View) actionBarView.getParent()).setVisibility(!UserConfig.isOldLearningMode() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(Events.OnAccountLoginEvent event) {
        if (event.isLogin()) {
            // Pending word operations are submitted before the vocabulary is fetched, so local
            // changes reach the server before the account's data is reloaded.
            L.d(TAG, "[1]LogedIn, try to submitUserWordOpsAsync!");
            VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    L.d(TAG, "[2]LogedIn, try to getUserVocabAsync!");
                    VideoWordTask.getUserVocabAsync(new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object message) {
                            // The schedule is reset to empty and recalculated over the loaded
                            // vocabulary, now if the tab is shown, else when it is shown next.
                            setAsPendingToRecalculateRecitingSchedule();
                            EventBus.getDefault().post(new Events.OnUserVocabLoadedEvent());
                        }
                    });
                }
            });
        }
    }

    private void setAsPendingToRecalculateRecitingSchedule() {
        // The schedule is cleared first, so a hidden tab keeps no schedule from the previous
        // account until it is recalculated.
        learningScheduleHelper.forceResetEmpty();
        if (isSupportVisible()) {
            recalculateRecitingSchedule();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStartLogingOutEvent(Events.OnAccountStartLogingOutEvent event) {
        // The local word tables are deleted only after the submit task ends, so pending operations
        // are sent before the data they came from is removed.
        VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                L.d(TAG, "Logout, clear all local user dict!");
                DataSupport.deleteAll(UserDictWord.class);
                DataSupport.deleteAll(UserFailureWord.class);
            }
        });
    }

    @Override
    public void onAddedToStack() {
        // Subscribers stay registered while the page is on the stack, even when it is hidden,
        // which is why the status handler checks visibility itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean supportImmersiveMode() {
        // Immersive mode and transparent bars let the learning content extend behind the system
        // bars.
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }
}
