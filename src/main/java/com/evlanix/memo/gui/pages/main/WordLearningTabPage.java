/*
 * Presents the word-learning tab, a ViewPager that shows one video per word the user is currently
 * reciting. When the page becomes visible it requires login, creates an empty adapter on first
 * use, and asks VideoWordTask for a new reciting schedule whenever the adapter is missing or
 * empty; the result replaces the adapter. A reciting-status event for the word on screen moves the
 * pager to the next video, or recalculates the schedule after the last one. Visibility starts and
 * stops periodic syncing of user word operations. Login and logout events submit pending
 * operations first and then refetch the vocabulary or delete the local word tables.
 */
package com.evlanix.memo.gui.pages.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.SimpleOnPageChangeListener;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.WordLearningPageVideosPagerAdapter;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordListPage_;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.squareup.picasso.PicassoTaskHelper;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@EFragment()
public class WordLearningTabPage extends ToolbarPage {
    private static final String TAG = WordLearningTabPage.class.getCanonicalName();

    // UI delcarations

    @ViewById
    protected ViewPager viewPager;

    @ViewById
    protected View emptyView;

    @ViewById
    protected ViewGroup wordLearningFramelayout;

    /**
     * A null adapter marks the schedule as needing a recalculation on the next visibility;
     * setupNewAdapter replaces it whole rather than editing it.
     */
    WordLearningPageVideosPagerAdapter adapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar layout chosen here supplies changeModeTextView and wordsCountTextView,
        // which onSetuptActionBar wires up.
        mTitleResId = R.string.video_pkgs_page_title;
        mActionBarLayoutId = R.layout.action_bar_word_learning_tab_page;
        return inflater.inflate(R.layout.fragment_word_lerning_page, null);
    }

    ViewGroup actionBarView;
    TextView wordCountTextView;

    @Override
    public void onSetuptActionBar(ViewGroup actionBar) {
        super.onSetuptActionBar(actionBar);

        actionBarView = actionBar;
        // The toggle is posted as an event rather than applied directly;
        // onToggleWordLearningModeEvent acts on it only when an adapter exists and the page is
        // visible.
        actionBar.findViewById(R.id.changeModeTextView).setOnClickListener(v -> {
            EventBus.getDefault().post(new Events.OnToggleWordLearningModeEvent());
        });

        wordCountTextView = (TextView) actionBar.findViewById(R.id.wordsCountTextView);
        if (wordCountTextView != null) {
            wordCountTextView.setOnClickListener(v -> {
                PageActivity.setPage(new UserFailureWordListPage_(), true);
            });
        }

        updateActionBarVisibility();
        updateUserFailureWordCount();
    }

    @AfterViews
    protected void updateUis() {
        if (viewPager != null) {
            // Uses the same image task tag as the short-video tab; any state other than idle
            // pauses image loading and the playing video.
            viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // 停止的时候重新恢复联网
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        PicassoTaskHelper.resumeAllTask("Course_cell_photo_tag");
                    }
                    // 滚动的时候关闭联网
                    else {
                        PicassoTaskHelper.pauseAllTask("Course_cell_photo_tag");
                        VideoPlayerUtils.pausePlayVideo();
                    }
                }
            });
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // When the check fails, the page runs only the customer-service notification task and
        // loads nothing.
        if (!CheckLoginTask.checkAndJumpToLoginPage(true, true)) {
            CustomerServicesNotificationHandler.doTask(1, 1);
            return;
        }

        // The first pass installs an empty adapter, which shows the empty view, releases the
        // player and submits local learning state; the empty count then forces the recalculation
        // below.
        if (adapter == null)
        {
            setupNewAdapter(new ArrayList<>());
        }

        // An empty or missing adapter gets a fresh schedule, while a populated one is only
        // notified, so the current page is kept.
        if (needRecalculateRecitingSchedule()) {
            recalculateRecitingSchedule();
        } else {
            adapter.notifyDataSetChanged();
        }

        // 即进入单词页面会更新failownum
        updateUserFailureWordCount();
        // The periodic sync started here is stopped in onSupportInvisible, which also submits
        // pending operations once more.
        VideoWordTask.startSchedulelySyncUserWordOpsTask();
        L.d(TAG, "onSupportInvisible");
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Releases the media player whenever the tab is hidden.
        JCMediaManager.instance().releaseMediaPlayer();

        VideoWordTask.submitUserWordOpsAsync();
        VideoWordTask.stopSchedulelySyncUserWordOpsTask();
    }

    protected void recalculateRecitingSchedule() {

        // A result that is not a List leaves the current adapter untouched; a List of, for
        // example, three videos becomes a new three-page adapter with the empty view hidden,
        // opened at page 0.
        VideoWordTask.calculateRecitingScheduleAsync(true, true, getSafeActivity(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object retObj) {
                List<VideoInfoX> theAdapterData = new ArrayList<VideoInfoX>();

                if (retObj instanceof List) {
                    theAdapterData.addAll((Collection<? extends VideoInfoX>) retObj);
                    setupNewAdapter(theAdapterData);
                }
            }
        });
    }

    protected void setupNewAdapter(List<VideoInfoX> datas) {
        if (datas != null && viewPager != null) {
            setEmptyTextShow(datas.size() == 0);
            adapter = new WordLearningPageVideosPagerAdapter(getSafeActivity());
            adapter.setNewDatas(datas);

            // The adapter field changes at once, but the pager receives it only in a posted UI
            // runnable, so getCount and getDataAt read the new data before the pager shows it; the
            // page then resets to 0 without animation.
            viewPager.forceLayout();
            ThreadUtility.postOnUiThreadNonReuse(() -> {
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0,false);
            });
        }
    }

    private void setEmptyTextShow(boolean show) {
        // Before the empty view is shown, the player is released and local learning state is
        // submitted to the server.
        if (show) {
            // 0. 释放视频在空缺页
            JCMediaManager.instance().releaseMediaPlayer();

            // 1. 切换到空缺页面前，讲本地的提交到服务器
            WordLearningStatusManager.singleton.subimitAndSyncServerAsync();
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean needRecalculateRecitingSchedule() {
        // True both when there is no adapter and when it holds no videos.
        return adapter == null || (adapter.getCount() == 0);
    }

    @Override
    public void onAddedToStack() {
        // Registration follows stack presence; the status and toggle handlers check
        // isSupportVisible themselves, while the login and logout handlers also run when the page
        // is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent onUserDictWordRecitingStatusUpdateEvent) {

        if (onUserDictWordRecitingStatusUpdateEvent != null && isSupportVisible()) {
            checkStateWhenRecitingStatusUpdated(onUserDictWordRecitingStatusUpdateEvent.getUserDictWord());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleWordLearningModeEvent(Events.OnToggleWordLearningModeEvent onToggleWordLearningModeEvent) {
        if (adapter != null && isSupportVisible()) {
            adapter.toggleLearningMode();
            updateActionBarVisibility();
            if (UserConfig.isOldLearningMode())
            {
                // 如果是切换到老模式，需要停止播放视频
                VideoPlayerUtils.pausePlayVideo();
            }
        }
    }

    protected void checkStateWhenRecitingStatusUpdated(UserDictWord changedUserDictWord) {
        if (changedUserDictWord != null) {
            updateUserFailureWordCount();

            // 1.1 如果当前页面消失了，那么则将当前学习状态重置了
            if (!isSupportVisible()) {
                adapter.setNewDatas(new ArrayList<>());
                setEmptyTextShow(true);
                return;
            }

            // 1.2 否则如果当前页面显示了
            try {
                // 1.2.1 先检查当前显示的视频是不是当前要求来检查的
                int currentItem = viewPager.getCurrentItem();
                // For example, with three videos, item 2 is last and triggers a recalculation,
                // while item 0 moves straight to item 1.
                boolean lastItem = (currentItem == (adapter.getCount() - 1));
                VideoInfoX currentVideoInfox = (VideoInfoX) adapter.getDataAt(currentItem);
                // Only the first bound word of the current video's subtitle is compared, and by
                // reference, so the event must carry the same UserDictWord instance that the
                // adapter data holds.
                UserDictWord currentBoundWord = ((VideoBoundWordInfo) currentVideoInfox.getSubtitle().getBindWords().get(0)).getUserDictWord();

                // 1.2.1.1 是要检查的
                if (currentBoundWord == changedUserDictWord) {
                    if (!lastItem) {
                        // 如果不是最后一个，就跳到下一个，不平滑滚动
                        viewPager.setCurrentItem(currentItem + 1, false);
                    } else {
                        // 如果是显示的最后一个，重新计算正在学习的视频列表
                        recalculateRecitingSchedule();
                    }

                }
            } catch (Exception e) {
                // Any failure in the lookup above is printed and swallowed, which leaves the pager
                // where it was.
                e.printStackTrace();
            }
        }
    }

    private void updateUserFailureWordCount() {
        if (wordCountTextView != null) {
            // Counts every UserFailureWord row in the local LitePal database; 42 shows as "42" and
            // 150 as "99+".
            int failureWordCount = DataSupport.count(UserFailureWord.class);
            wordCountTextView.setText(failureWordCount > 99 ? "99+" : String.valueOf(failureWordCount));
        }
    }

    private void updateActionBarVisibility() {
        try {
            // The action bar and its parent are visible only in the old learning mode; any
            // exception, such as actionBarView still being null, is ignored.
            actionBarView.setVisibility(UserConfig.isOldLearningMode() ? View.VISIBLE : View.GONE);
            ((View) actionBarView.getParent()).setVisibility(UserConfig.isOldLearningMode() ? View.VISIBLE : View.GONE);
        }catch (Exception ex)
        {}

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(Events.OnAccountLoginEvent onAccountLoginEvent) {
        //after login, sync words progress and sync vocabs
        if (onAccountLoginEvent.isLogin()) {
            L.d(TAG, "[1]LogedIn, try to submitUserWordOpsAsync!");

            // Local word operations are submitted before the server vocabulary is fetched; only
            // after both steps is the adapter dropped and OnUserVocabLoadedEvent posted.
            VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object param) {
                    L.d(TAG, "[2]LogedIn, try to getUserVocabAsync!");
                    //submitted, get user vocab from server
                    VideoWordTask.getUserVocabAsync(new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object param) {
                            //user vocab synced from server, we need re calculate reciting schedule
                            setAsPendingToRecalculateRecitingSchedule();
                            EventBus.getDefault().post(new Events.OnUserVocabLoadedEvent());
                        }
                    });
                }
            });
        }
    }

    private void setAsPendingToRecalculateRecitingSchedule() {
        // The pager keeps its current adapter until the next onSupportVisible, where the null
        // field triggers an empty adapter and a new schedule.
        adapter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStartLogingOutEvent(Events.OnAccountStartLogingOutEvent onAccountStartLogingOutEvent) {
        // The local word and failure-word tables are deleted inside the submit callback, only
        // after the pending operations have been sent.
        VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object param) {
                L.d(TAG, "Logout, clear all local user dict!");
                //logout, clear all local user dict
                DataSupport.deleteAll(UserDictWord.class);
                DataSupport.deleteAll(UserFailureWord.class);
            }
        });
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }
}
