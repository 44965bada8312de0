/*
 * Shows a full-screen vertical pager of short videos, pulling batches from
 * HomePageVideosRetrieveTask and appending a new batch whenever the last loaded item is selected.
 * While the pager is being dragged, tagged Picasso image loads and video playback are paused; they
 * resume when it goes idle. Between onAddedToStack and onRemoveFromStack the page is registered on
 * EventBus, and the events it receives refresh the subscription badge and the timer's visibility
 * and text. Share requests are sent to ShareTask, and sign requests go to SignManager after an
 * async sign-status fetch. Buttons that need an account open LoginPage first and retry themselves
 * once login succeeds.
 */
package com.evlanix.memo.gui.pages;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.SimpleOnPageChangeListener;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.HomePageVideosPagerAdapter;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.personal.JPTimePage_;
import com.evlanix.memo.gui.pages.uservideopkg.MySubscribedUserVideosPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.sign.SignInfo;
import com.evlanix.memo.modal.jptime.JPTimeVideoPlayCalculator;
import com.evlanix.memo.sign.SignManager;
import com.evlanix.memo.task.HomePageVideosRetrieveTask;
import com.evlanix.memo.task.ShareTask;
import com.evlanix.memo.task.SignTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.view.BudgeTextView;
import com.evlanix.memo.view.dialogs.SignOrShareDialog;
import com.evlanix.memo.view.dialogs.SignOrShareDialog_;
import com.evlanix.memo.view.widgets.VerticalViewPager;
import com.evlanix.net.HttpClient;
import com.squareup.picasso.PicassoTaskHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class HomePageShortVideoTagPage extends ToolbarPage {
    /**
     * Log tag used when a pager item is selected.
     */
    static final String TAG = HomePageShortVideoTagPage.class.getCanonicalName();
    HomePageVideosPagerAdapter adapter;

    @ViewById
    VerticalViewPager viewPager;

    @ViewById
    ViewGroup fullScreenShortVideoPlayerContainer;

    @ViewById
    BudgeTextView subscribedTextView;

    @ViewById
    TextView jpTimeTv;

    @ViewById
    View jpTimeTvLayout;

    /**
     * Registered and unregistered with the stack lifecycle; onVideoSign passes it the fetched
     * SignInfo together with the video and word count.
     */
    final SignManager signManager = new SignManager();

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root layout's own layout params are
        // not applied.
        return inflater.inflate(R.layout.fragment_full_screen_short_video_tab, null);
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }


    @Override
    public void onSetuptActionBar(ViewGroup actionBar) {
        // The action bar and its parent view are both hidden for the immersive full-screen layout;
        // any exception here, such as a parent that is not a View, is swallowed so page setup
        // continues.
        try {
            actionBar.setVisibility(View.GONE);
            View actionBarParent = (View) actionBar.getParent();
            actionBarParent.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Setup runs only when there is no adapter or it holds no items, so a later resume keeps
        // the current position. If the first fetch returned nothing, the next resume rebuilds the
        // adapter and fetches again. A null viewPager means the views are not bound yet, and setup
        // waits.
        boolean shouldSetupChildPage = ((adapter == null) || (adapter.getCount() == 0));
        if (shouldSetupChildPage && (viewPager != null)) {
            adapter = new HomePageVideosPagerAdapter(getSafeActivity());
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(3); //keep amount of cached items among which we could smoothly scroll
            viewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Idle resumes the image loads tagged for course cells. Dragging or settling
                    // pauses them and the playing video, so loads do not compete with the scroll.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        PicassoTaskHelper.resumeAllTask("Course_cell_photo_tag");
                    } else {
                        PicassoTaskHelper.pauseAllTask("Course_cell_photo_tag");
                        VideoPlayerUtils.pausePlayVideo();
                    }
                }
            });
            adapter.setOnHomePageVideoItemSelectedListener(new HomePageVideosPagerAdapter.OnHomePageVideoItemSelectedListener() {
                @Override
                public void onPageItemSelectedListener(VideoInfoX videoInfoX, int adapterPos) {
                    L.d(TAG, "videoInfoX:" + videoInfoX + ",pos:" + adapterPos);
                    // Pagination trigger: with 10 items, selecting position 9 fetches the next
                    // batch, which is appended behind it.
                    if (adapterPos == (adapter.getCount() - 1)) {
                        updateHomePageVideos();
                    }
                }
            });

            // Fetches the first batch and sets the timer row's visibility from UserConfig.
            updateHomePageVideos();
            updateJPTimerShowHide();
        }
    }

    protected void updateHomePageVideos() {
        HomePageVideosRetrieveTask.retrieveHomePageVideosAsync(true, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                // Only a List result is appended; any other message is ignored. A null adapter is
                // also skipped.
                if ((message instanceof List) && (adapter != null)) {
                    adapter.addNewDatas((Collection) message);
                }
            }
        });
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        updateEventBadge();
        // adapter may still be null if the page becomes visible before onResumePage has built it,
        // so the call goes through ExceptionCatchRun.
        ExceptionCatchRun.run(() -> adapter.resumeCurrent());
    }

    @Override
    public void onSupportInvisible() {
        ExceptionCatchRun.run(() -> adapter.pauseCurrent());
    }

    @Click(R.id.subscribedTextView)
    protected void onsubscribedTextViewClicked() {
        // When logged out, the login page receives this same handler as its follow-up, so after
        // login the check runs again and opens the subscribed page.
        if (AccountRequest.isLoggedIn()) {
            PageActivity.setPage(new MySubscribedUserVideosPage_(), true, true);
        } else {
            LoginPage page = new LoginPage_();
            page.setTaskAfterLogin(() -> onsubscribedTextViewClicked());
            PageActivity.setPage(page, true, true);
        }
    }

    @Click(R.id.jpTimeTv)
    protected void onJpTimeTvClicked() {
        if (AccountRequest.isLoggedIn()) {
            PageActivity.setPage(new JPTimePage_(), true, true);
        } else {
            LoginPage page = new LoginPage_();
            page.setTaskAfterLogin(() -> onJpTimeTvClicked());
            PageActivity.setPage(page, true, true);
        }
    }


    @Override
    public void onAddedToStack() {
        // EventBus subscriptions below fire only between this call and onRemoveFromStack, so the
        // two must stay paired.
        EventBus.getDefault().register(this);
        signManager.register(getSafeActivity());
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
        signManager.unregister();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // All players are released on both detach and destroy, so no video keeps playing after the
        // page leaves.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public boolean onGoPreviousPage() {
        // let the video player handle the back press
        return JCVideoPlayer.backPress();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUpdatedEvent(NotificationLoader.NotificationsEvent event) {
        updateEventBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPTimerOnOffEvent(Events.OnJPTimerOnOffEvent event) {
        updateJPTimerShowHide();
    }

    private void updateEventBadge() {
        if (subscribedTextView != null) {
            // The badge shows only for a logged-in user whose notifications include a
            // video-subscribe event.
            subscribedTextView.setBudgeOn(AccountRequest.isLoggedIn() && NotificationLoader.sTheOne.hasEventType(Notification.T_VIDEO_SUBSCRIBE));
        }
    }

    private void updateJPTimerShowHide() {
        if (jpTimeTvLayout != null) {
            jpTimeTvLayout.setVisibility(UserConfig.isJPTimerShown() ? View.VISIBLE : View.GONE);
        }
    }

    private void updateJPTimerText(int value) {
        if (jpTimeTvLayout != null) {
            // The timer text shows whole seconds as a plain number.
            jpTimeTv.setText(value + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareMemoVideoToWeiXinEvent(Events.OnShareMemoVideoToWeiXinEvent onShareMemoVideoToWeiXinEvent) {
        MemoVideoInfo data = onShareMemoVideoToWeiXinEvent.getMemoVideoInfo();
        int boundWordsCount = onShareMemoVideoToWeiXinEvent.getBoundWordsCout();
        // A non-negative shareTo is a view id already chosen by the sender. A negative value asks
        // the user through the dialog. shareToFriendCircle starts the sign flow rather than a
        // share, and unknown ids do nothing.
        if (onShareMemoVideoToWeiXinEvent.getShareTo() >= 0) {
            switch (onShareMemoVideoToWeiXinEvent.getShareTo()) {
                case R.id.shareToWeChat:
                case R.id.qzone:
                case R.id.qq:
                    onVideoShare(data, onShareMemoVideoToWeiXinEvent.getShareTo());
                    break;

                case R.id.shareToFriendCircle:
                    onVideoSign(data, boundWordsCount);
                    break;

                default:

                    break;
            }
        } else {
            SignOrShareDialog signOrShareDialog = SignOrShareDialog_.build(getSafeActivity());
            // doModal returns the chosen view id. The share choice is sent as shareToWeChat, so it
            // goes to a chat rather than the circle.
            switch (signOrShareDialog.doModal()) {
                case R.id.shareToWeiXin:
                    onVideoShare(data, R.id.shareToWeChat);break;
                case R.id.signToWeiXinCircle:
                    onVideoSign(data, boundWordsCount);
                    break;
                default:
                    break;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPTimeCountingEvent(JPTimeVideoPlayCalculator.OnJPTimeCountingEvent onJPTimeCountingEvent) {
        long totalPlyedTime = onJPTimeCountingEvent.getTotalPlayTime();
        // Milliseconds become whole seconds: for example, 65400 ms shows as 65.
        int second = (int) totalPlyedTime / 1000;
        updateJPTimerText(second);
    }

    protected void onVideoSign(MemoVideoInfo memoVideoInfo, int boundWordsCount) {
        // The sign status is fetched asynchronously, and only a SignInfo result moves on to the
        // sign manager.
        SignTask.getSignStatusAsync(true, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof SignInfo) {
                    doSignInTaskIfNeed((SignInfo) message, memoVideoInfo, boundWordsCount);
                }
            }
        });
    }

    protected void onVideoShare(MemoVideoInfo memoVideoInfo, int shareTo) {
        try {
            // The share link is built from the video id; any exception, such as null video info,
            // ends in the failure toast.
            String contentUrl = String.format(Locale.CHINA, "https://cdn.share-host.example/mobile/share_pages/share_at_mobile/words_review/%d", memoVideoInfo.getId());

            switch (shareTo) {
                case R.id.shareToFriendCircle:
                case R.id.shareToWeChat:
                    // The boolean is true only for shareToFriendCircle, which selects the circle
                    // target instead of a chat.
                    ShareTask.doShareWithWeixin(getSafeActivity(), "", "#今日最佳#", "【每天只需一分钟，一年狂记3000词】英傍语境单词每日更新！碎片时间看视频记单词！",
                            R.id.shareToFriendCircle == shareTo, null, HttpClient.createUrl(contentUrl), memoVideoInfo.getVideoIconUrl());
                    break;

                case R.id.qq:
                case R.id.qzone:
                    // The boolean is true only for qzone; qq shares to a chat.
                    ShareTask.doShareToQQ(getSafeActivity(), "#今日最佳#", "【每天只需一分钟，一年狂记3000词】英傍语境单词每日更新！碎片时间看视频记单词！", R.id.qzone == shareTo,
                            HttpClient.createUrl(contentUrl), memoVideoInfo.getVideoIconUrl());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.showLong("分享失败, 请稍后再试!");
        }
    }

    private void doSignInTaskIfNeed(SignInfo signInfo, MemoVideoInfo memoVideoInfo, int boundWordsCount) {
        // Passes the fetched status, the video and the word count unchanged to the sign manager.
        if (null != signManager) {
            signManager.doSignInTask(signInfo, memoVideoInfo, boundWordsCount);
        }
    }


}
