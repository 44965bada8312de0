/*
 * Plays one memo video in portrait mode and hosts two child fragments below the player: word cards
 * and comments, switched by a radio group. setMemoVideoInfo must be called before the page first
 * becomes visible. That first resume sets up the player, creates both fragments and wires the tab
 * listener. While the page is on the stack it is registered with EventBus, and it reacts to
 * play-position, user-dictionary, search, jump-to-word and comment-update events. Many handlers
 * reach the bound word list through the word-cards fragment, so they depend on loadChildFragments
 * having run.
 */
package com.evlanix.memo.gui.pages.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.utils.FullScreenSoftInputResizer;
import com.evlanix.memo.gui.pages.videoplayer.sub.VideoCommentsFragment;
import com.evlanix.memo.gui.pages.videoplayer.sub.VideoCommentsFragment_;
import com.evlanix.memo.gui.pages.videoplayer.sub.VideoWordCardsAndCapsulesFragment;
import com.evlanix.memo.gui.pages.videoplayer.sub.VideoWordCardsAndCapsulesFragment_;
import com.evlanix.memo.gui.pages.videoplayer.sub.interfaces.IVideoBoundInfosOperateHelper;
import com.evlanix.memo.interfaces.IVideoWordPlayController;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.sign.SignInfo;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWordOps;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.sign.SignManager;
import com.evlanix.memo.task.MemoVideoInfoTask;
import com.evlanix.memo.task.ShareTask;
import com.evlanix.memo.task.SignTask;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.utils.VideoCacheManager;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.view.dialogs.SignOrShareDialog;
import com.evlanix.memo.view.dialogs.SignOrShareDialog_;
import com.evlanix.memo.view.dialogs.ViewSearchWordBar;
import com.evlanix.memo.view.video.FullScreenSearchWordsMemoVideoPlayer;
import com.evlanix.memo.view.video.WordsMemoVideoPlayer;
import com.evlanix.memo.view.videocomment.ViewVideoCommentInputer;
import com.evlanix.net.HttpClient;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class PortraitVideoPlayPage extends ToolbarPage {

    /**
     * Used only as the tag of the debug log in onPlayPositionUpdateEvent.
     */
    private static final String TAG = PortraitVideoPlayPage.class
            .getCanonicalName();

    @ViewById
    FullScreenSearchWordsMemoVideoPlayer wordVideoPlayer;

    @ViewById
    CheckableImageViewRadioGroup wordOrCommentRadioGroup;

    @ViewById
    ViewVideoCommentInputer viewVideoCommentInputer;

    /**
     * Its id, R.id.commentFragment, is also the comments tab id checked in the radio listener, so
     * this label is the tab button whose text shows the comment count.
     */
    @ViewById
    TextView commentFragment;

    @ViewById
    ViewGroup portraitVideoPlayFramelayout;

    /**
     * Null until the first visible resume; getVideoBoundInfosOperator and
     * getVideoWordPlayController dereference it directly.
     */
    private VideoWordCardsAndCapsulesFragment videoWordCardsAndCapsulesFragment;
    private VideoCommentsFragment videoCommentsFragment;

    private FullScreenSoftInputResizer fullScreenSoftInputResizer;

    /**
     * When null, the getters below fall back to "", -1 or 0 rather than throwing.
     */
    MemoVideoInfo memoVideoInfo;

    /**
     * Registered in onAddedToStack and unregistered in onRemoveFromStack.
     */
    final SignManager signManager = new SignManager();

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
                                 Bundle b) {
        // Assigned before the view is returned; they select the action bar layout and the share
        // drawable for the right-hand button, whose click opens the sign/share dialog below.
        mActionBarLayoutId = R.layout.action_bar_portrait_video_play;
        mRightImageButtonResourceId = R.drawable.action_bar_right_share;

        // Started in onSupportVisible and stopped in onSupportInvisible, so it only acts while the
        // page is visible.
        fullScreenSoftInputResizer = new FullScreenSoftInputResizer(getSafeActivity(), container);

        // Passing a null root means the view is not attached here and the layout's root layout
        // parameters are not applied from container.
        return inflater.inflate(
                R.layout.fragment_portrait_video_play_page, null);
    }

    @Override
    public void onResumePage(boolean firstVisiability) {
        super.onResumePage(firstVisiability);
        // Only the first visibility does setup, so the player, child fragments and tab listener
        // are wired once per page instance.
        if (firstVisiability) {

            // The play URL goes through VideoCacheManager first; with no video info it is the
            // empty string.
            wordVideoPlayer.setUp(VideoCacheManager.getVideoUrlCached(getMemoVideoUrl()),
                    0, getMemoVideoTitle());
            wordVideoPlayer.setVideoId(getMemoVideoId());
            wordVideoPlayer.startVideo();
            // onVideoLoaded sets isVideoPrepared, which tryJumpToWordIdPeriodically waits for
            // before seeking.
            wordVideoPlayer.setOnVideoPreparedListener(this::onVideoLoaded);
            wordVideoPlayer.setOnVideoPlayCompleteListener((vid, videoUrl, curPlayPos, hasDoWordsToReview) -> {
            });

            updateVideoCommentCount();

            loadChildFragments();

            // The word tab hides the comment input bar and the comment tab shows it, so the input
            // bar is only visible with the comments fragment.
            wordOrCommentRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.wordFragment:
                        showHideFragment(videoWordCardsAndCapsulesFragment);
                        showHideVideoCommentInputter(false);
                        break;
                    case R.id.commentFragment:
                        showHideFragment(videoCommentsFragment);
                        showHideVideoCommentInputter(true);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * The null check lets the asynchronous comment refresh run even when the view is not injected;
     * with a count of 12 the label becomes "评论 (12)".
     */
    private void updateVideoCommentCount() {
        if (commentFragment != null)
            commentFragment.setText("评论 " + getMemoVideoCommentCountStr());
    }

    protected void showHideVideoCommentInputter(final boolean flag) {
        viewVideoCommentInputer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    protected void loadChildFragments() {

        // Both fragments are created together under this one null check, so videoCommentsFragment
        // is set whenever the word fragment is, and repeated calls change nothing.
        if (videoWordCardsAndCapsulesFragment == null) {
            videoWordCardsAndCapsulesFragment = new VideoWordCardsAndCapsulesFragment_();
            videoWordCardsAndCapsulesFragment.setMemoVideoInfo(memoVideoInfo);
            videoCommentsFragment = new VideoCommentsFragment_();
            videoCommentsFragment.setVideoId(getMemoVideoId());
            loadMultipleRootFragment(R.id.container,
                    0, videoWordCardsAndCapsulesFragment, videoCommentsFragment);
        }
    }

    @Override
    protected void onAciontBarRightButtonClicked(View view) {
        // doModal's result is compared with the two item ids; any other value does nothing.
        final SignOrShareDialog cdlg = SignOrShareDialog_.build(getSafeActivity());
        switch (cdlg.doModal()) {
            case R.id.shareToWeiXin:
                onVideoShare();
                break;
            case R.id.signToWeiXinCircle:
                onVideoSign();
                break;
            default:
                break;
        }
    }

    protected void onVideoSign() {
        // Only a SignInfo result starts the sign-in task; any other result, including null, is
        // ignored.
        SignTask.getSignStatusAsync(true, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object result) {
                if (result instanceof SignInfo)
                    doSignInTaskIfNeed((SignInfo) result);
            }
        });
    }

    protected void onVideoShare() {
        try {
            String text = getMemoVideoTitle();
            int uid = AccountRequest.getCurrentUserID();
            // A negative user id is replaced by 0 before formatting.
            if (uid < 0) uid = 0;
            String shareUrl = String.format(Locale.CHINA, "https://public1.cdn.example/mobile/share_pages/share_at_mobile/words_review/%d",
                    getMemoVideoId(),
                    uid);
            ShareTask.doShareWithWeixin(getSafeActivity(),
                    "",
                    text,
                    "【每天只需一分钟，一年狂记3000词】英傍语境单词每日更新！碎片时间看视频记单词！",
                    false,
                    null,
                    HttpClient.createUrl(shareUrl),
                    getMemoVideoIconUrl());
        } catch (Exception e) {
            e.printStackTrace();
            T.showLong("分享失败, 请稍后再试!");
        }
    }

    private void doSignInTaskIfNeed(final SignInfo signInfo) {
        // getBinderWordCount reads through the word-cards fragment, so this needs
        // loadChildFragments to have run.
        if (signManager != null)
            signManager.doSignInTask(signInfo, memoVideoInfo, getBinderWordCount());
    }

    /**
     * Returns whether this call actually paused a video; onSearchWordImageViewClicked uses that to
     * decide whether to resume later.
     */
    private boolean pausePlayVideo() {
        return VideoPlayerUtils.pausePlayVideo();
    }

    private boolean resumePlayVideo() {
        return VideoPlayerUtils.resumePlayVideo();
    }

    private void onVideoLoaded() {
        isVideoPrepared = true;
    }

    /**
     * Set to true by the prepared listener and never reset in this class.
     */
    boolean isVideoPrepared = false;

    private IVideoBoundInfosOperateHelper getVideoBoundInfosOperator() {
        return videoWordCardsAndCapsulesFragment.getVideoBoundInfosOperator();
    }

    private IVideoWordPlayController getVideoWordPlayController() {
        return videoWordCardsAndCapsulesFragment.getVideoWordPlayController();
    }

    private int getBinderWordCount() {
        return getVideoBoundInfosOperator().getVideoBoundInfosCount();
    }

    // retries every 300ms until the word is found and the video is prepared, while the page is on the stack
    private void tryJumpToWordIdPeriodically(final int wordId) {
        try {
            // For example, if the word sits at index 3 of the bound list and the video is
            // prepared, the card pager scrolls to page 3 and the player seeks to that word's bind
            // time; an index below 0 means not found yet.
            final int wordIndexInBindedWordPos = getVideoBoundInfosOperator().getWordIndexInVideoBindedInfos(wordId);
            if (wordIndexInBindedWordPos >= 0 && isVideoPrepared) {
                final IVideoWordPlayController controller = getVideoWordPlayController();
                if (controller != null) {
                    controller.scrollWordCardToPage(wordIndexInBindedWordPos);
                    controller.seekPlayerToPos(getVideoBoundInfosOperator().getVideoBindedWordAt(wordIndexInBindedWordPos).getBindTime());
                }
            } else if (isAdded()) {
                // The retry has no attempt limit. It stops after a successful jump, an exception,
                // or once the page has left the stack.
                ThreadUtility.postOnUiThreadDelayed(() -> tryJumpToWordIdPeriodically(wordId), 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddedToStack() {
        // Tying registration to stack presence means the @Subscribe handlers below only fire while
        // the page is on the stack.
        EventBus.getDefault().register(this);
        signManager.register(getSafeActivity());
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
        signManager.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayPositionUpdateEvent(WordsMemoVideoPlayer.PlayPositionUpdateEvent event) {
        // Events for other videos are ignored; the nearest bound word is looked up from the
        // current position, but a popup is shown only during full-screen playback.
        if (event.getVid() == getMemoVideoId()) {
            int cur = event.getCurPosition();
            int nearIdx = getVideoBoundInfosOperator().getNearestBindedWordByBindTime(cur);
            L.d(TAG, "onPlayPositionUpdateEvent:["
                    + +event.getCurPosition() + "]");
            if (wordVideoPlayer != null
                    && wordVideoPlayer.isFullScreenPlaying()) {
                final VideoBoundWordInfo bindedWord = getVideoBoundInfosOperator().getVideoBindedWordAt(nearIdx);

                // 已添加到用户词典且待提交时, 不再弹窗
                if (!bindedWord.hasAddedToUserDict() || !bindedWord.getUserDictWord().isPendingToSubmit())
                    wordVideoPlayer.showWordsPopsDialog(bindedWord, 1,
                            85,
                            5000000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseWordAddedToUserDictEvent(
            Events.OnBaseWordAddedToUserDictEvent event) {
        final UserDictWord userDictWord = event.getUserDictWord();
        if (userDictWord != null) {
            final UserDictWordOps lastOps = userDictWord.getLatestUserDictWordOps();
            // The popup closes after 5000 ms only for a newly added word whose level is still
            // LEVEL_NONE; any other case closes it at once.
            final boolean closeAfterMillis = lastOps != null
                    && lastOps.getRecitingStatus() == UserDictWordOps.STATUS_OPS.NEW_ADD
                    && userDictWord.getLevel() == UserDictWord.UserWordLevel.LEVEL_NONE;
            dismissWordsPopsDialog(closeAfterMillis ? 5000 : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(
            Events.OnUserDictWordRecitingStatusUpdateEvent event) {

        final UserDictWord userDictWord = event.getUserDictWord();
        final UserDictWordOps lastOps = userDictWord.getLatestUserDictWordOps();
        if (lastOps != null) {
            // RECITING_MINUS and NEW_ADD keep the popup for 5000 ms; every other status closes it
            // immediately.
            final boolean closeImmediate = lastOps.getRecitingStatus() != UserDictWordOps.STATUS_OPS.RECITING_MINUS
                    && lastOps.getRecitingStatus() != UserDictWordOps.STATUS_OPS.NEW_ADD;
            dismissWordsPopsDialog(closeImmediate ? 0 : 5000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSearchWord(Events.OnUserClickSearchWordEvent event) {
        // After a 100 ms delay, the event is handled exactly as a click on the search icon.
        ThreadUtility.postOnUiThreadDelayed(this::onSearchWordImageViewClicked, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentUpdateEvent
            (Events.OnVideoCommentUpdateEvent event) {
        // update comment count after comment submitted
        MemoVideoInfoTask.getMemoVideoInfoByIdAsync(false, getMemoVideoId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(final Object object) {
                if (object instanceof MemoVideoInfo) {
                    final MemoVideoInfo ninfo = (MemoVideoInfo) object;
                    memoVideoInfo.setCommentCount(ninfo.getCommentCount());
                    updateVideoCommentCount();
                }
            }
        });
    }

    protected void dismissWordsPopsDialog(int closeAfterMilli) {
        // Does nothing unless playing full screen; 0 dismisses immediately and any other value is
        // a delay in milliseconds.
        if (wordVideoPlayer != null
                && wordVideoPlayer.isFullScreenPlaying())
            if (closeAfterMilli == 0)
                wordVideoPlayer.dismissWordsPopsDialog();
            else
                wordVideoPlayer.dismissWordsPopsDialogDelayed(closeAfterMilli);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserJumpAndPlayWordEvent(
            Events.OnUserJumpAndPlayWordEvent event) {
        tryJumpToWordIdPeriodically(event.getWordId());
    }

    @Click(R.id.searchWordImageView)
    protected void onSearchWordImageViewClicked() {
        // Resuming only when this click paused the video leaves a video the user had already
        // paused still paused after the search bar callback runs.
        final boolean pausedHere = pausePlayVideo();
        ViewSearchWordBar.Utils.attachToParant(getSafeActivity(), portraitVideoPlayFramelayout, v -> {
            if (pausedHere)
                resumePlayVideo();
        });
    }

    @Override
    public String onSetupPageTitle() {
        return getMemoVideoTitle();
    }

    protected String getMemoVideoTitle() {
        // These getters give safe defaults for a missing info object; an id of -1 is what
        // wordVideoPlayer and the comments fragment receive in that case.
        return memoVideoInfo == null ? "" : memoVideoInfo.getTitle();
    }

    protected String getMemoVideoUrl() {
        return memoVideoInfo == null ? "" : memoVideoInfo.getVideoPlayUrl();
    }

    protected String getMemoVideoIconUrl() {
        return memoVideoInfo == null ? "" : memoVideoInfo.getVideoIconUrl();
    }

    protected int getMemoVideoId() {
        return memoVideoInfo == null ? -1 : memoVideoInfo.getId();
    }

    protected String getMemoVideoCommentCountStr() {
        // Uses the default locale; with no info the result is "(0)".
        return String.format("(%d)", memoVideoInfo == null ? 0 : memoVideoInfo.getCommentCount());
    }

    protected boolean belongsToVideoPkg() {
        return memoVideoInfo != null && memoVideoInfo.belongsToVideoPkg();
    }

    public void setMemoVideoInfo(MemoVideoInfo memoVideoInfo) {
        this.memoVideoInfo = memoVideoInfo;
    }

    @Override
    public boolean onGoPreviousPage() {
        // Pending word operations are submitted and the search bar detached before the player
        // decides whether it consumes the back press, and the player's answer is returned as this
        // page's result.
        VideoWordTask.submitUserWordOpsAsync();
        ViewSearchWordBar.Utils.detachFromCurrentParent();
        return JCVideoPlayer.backPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every onPause releases all player instances, not only this page's player.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (fullScreenSoftInputResizer != null)
            fullScreenSoftInputResizer.start();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (fullScreenSoftInputResizer != null)
            fullScreenSoftInputResizer.stop();
        // Hiding the page also pauses playback; the pause result is not needed here.
        pausePlayVideo();
    }

}
