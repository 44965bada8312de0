/*
 * Shows a row of buttons over a full-screen video: like, comment, share/more, author avatar,
 * failed-word count, sample toggle and replay. isFromMainPage picks which buttons appear.
 * Main-page mode shows like, comment and avatar; the other mode shows the failed-word count, the
 * sample toggle and replay. setHomePageVideoInfo stores the VideoInfoX and calls updateUis, which
 * reads visibility, counts and enabled states from it. Clicks go through onViewsClicked to
 * dialogs, page changes or EventBus posts. While the view is attached to a window it listens on
 * the default EventBus, so comment counts, failed-word counts and the red-envelope marker stay in
 * step with other screens.
 */
package com.evlanix.memo.view.mainpage.videopageoperators;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.MemoApplication;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.RedEnvelopePage_;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordListPage_;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgDetailsPage;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgDetailsPage_;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgListPage;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgListPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.mycollections.VideoLikeBean;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.MyCollectionTask;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.view.RoundFigureImageView;
import com.evlanix.memo.view.dialogs.HomePageVideoCommentDialog_;
import com.evlanix.memo.view.dialogs.ReplayDialog;
import com.evlanix.memo.view.dialogs.ReplayDialog_;
import com.evlanix.memo.view.dialogs.ShareAndSettingInHomeDialog;
import com.evlanix.memo.view.dialogs.ShareAndSettingInHomeDialog_;
import com.evlanix.memo.view.dialogs.ShareAndSettingInLearningDialog_;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@EViewGroup(R.layout.view_full_screen_video_operators)
public class ViewVideoPageOperator extends FrameLayout {

    @ViewById
    RoundFigureImageView figureImageView;
    @ViewById
    TextView failedTextView;
    @ViewById
    TextView commentTextView;
    @ViewById
    CheckedTextView showSampleTextView;
    @ViewById
    CheckedTextView showReplayDialog;
    @ViewById
    CheckedTextView likeTextView;
    @ViewById
    CheckedTextView moreTextView;//more
    /**
     * Built on the first showMoreView and reused after that; updateUis keeps its video info
     * current.
     */
    ShareAndSettingInHomeDialog shareAndSettingInHomeDialog;
    /**
     * Null until setHomePageVideoInfo is called; the getters below then return 0, "", false, null
     * or -1.
     */
    VideoInfoX homePageVideoInfo;
    /**
     * Defaults to main-page mode unless the XML attribute or setFromMainPage changes it.
     */
    boolean isFromMainPage = true;

    public ViewVideoPageOperator(@NonNull Context context,@Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is null when the view is created from code through the one-argument constructor,
        // so the default stays.
        if(attrs != null){
            TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.ViewVideoPageOperator);
            // Reads the first attribute of the ViewVideoPageOperator styleable, falling back to
            // true.
            isFromMainPage = ta.getBoolean(0, true);
            ta.recycle();
        }
    }

    public  ViewVideoPageOperator(@NonNull Context context){
        this(context,null);
    }

    public ViewVideoPageOperator(@NonNull Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }


    @AfterViews
    protected void updateUis() {
        // failedTextView is null until the child views are bound, so calls to the setters made
        // before inflation do nothing here; updateUis runs again once binding is done. Edit mode,
        // such as a layout preview, is skipped as well.
        if(isInEditMode() || failedTextView == null)
            return;
        likeTextView.setVisibility(isFromMainPage ? View.VISIBLE : View.GONE);
        commentTextView.setVisibility(isFromMainPage ? View.VISIBLE : View.GONE);
        failedTextView.setVisibility(isFromMainPage ? View.GONE : View.VISIBLE);
        showSampleTextView.setVisibility(isFromMainPage ? View.GONE : View.VISIBLE);

        showReplayDialog.setVisibility(isFromMainPage ? View.GONE : View.VISIBLE);
        // The avatar shows only in main-page mode and only when the author id is above 0.
        figureImageView.setVisibility(!isFromMainPage ? View.GONE : hasFigure() ? View.VISIBLE: View.GONE);
        // Comments are enabled whenever any video info is set.
        commentTextView.setEnabled(hasComment());
        showSampleTextView.setEnabled(hasBoundWords());

        // The checked state of the "more" button marks a pending red-envelope notification.
        moreTextView.setChecked(UserConfig.isRedEnvelopeNotifyOn());

        if (!isFromMainPage) {
            updateFailedWordCount();
        }else {
            updateFaviroteState();
            updateFaviroteCount();
            updateCommentCount();
            updateFigure();
        }

        // Points an already built dialog at the newly set video.
        if(shareAndSettingInHomeDialog != null)
            shareAndSettingInHomeDialog.setVideoInfo(getMemoVideoInfo());

    }

    @Click({R.id.figureImageView,R.id.likeTextView,R.id.commentTextView,R.id.failedTextView,R.id.moreTextView,R.id.showReplayDialog,R.id.showSampleTextView})
    protected  void onViewsClicked(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.failedTextView:
                goFailedTestPage();
                break;
            case R.id.likeTextView:
                doLike();
                break;
            case R.id.commentTextView:
                showCommentView();
                break;
            case R.id.moreTextView:
                showMoreView();
                break;
            case R.id.figureImageView:
                doOpenSubscriberPage();
                break;
            case R.id.showSampleTextView:
                showHideSampleView();
                break;
            case R.id.showReplayDialog:
                showReplayDialog();
                break;
        }
    }

    protected void showReplayDialog() {
        // Playback is paused while the replay dialog is open and resumed after doModal returns.
        VideoPlayerUtils.pausePlayVideo();
        ReplayDialog dialog = ReplayDialog_.build(getContext());
        dialog.setVideoInfoX(homePageVideoInfo);
        dialog.doModal();
        VideoPlayerUtils.resumePlayVideo();
    }

    private void doMoveFromHere(){
        if (homePageVideoInfo != null) {
            try {
                VideoWordTask.switchVideoWordMasterStatus(((VideoBoundWordInfo) homePageVideoInfo.getSubtitle().getBindWords().get(0)).getUserDictWord(),true);
                T.showLong("移至熟词库");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doLike() {
        // getMemoVideoId gives -1 when no video is set. The callback first writes the returned
        // like state into the cached video, then posts it so other listeners can react.
        MyCollectionTask.toggleLikeStatusAsync(false,getMemoVideoId(), new DefaultTaskEndListener() {

            @Override
            public void onTaskEnd(Object message) {
                ExceptionCatchRun.run(()->{
                    updateLikeStatus((VideoLikeBean) message);
                    EventBus.getDefault().post(new Events.OnVideoLikeOrUnLikeEvent(((VideoLikeBean) message).isFavorite()));
                });
            }

        });
    }


    private void updateFaviroteState() {
        if (likeTextView != null){
            // Shows the video as liked only for a logged-in user.
            likeTextView.setChecked(isLike() && AccountRequest.isLoggedIn());
        }
    }

    private void updateCommentCount() {
        if (commentTextView != null) {
            int commentCount = getCommentCount();
            // Writes the count as a plain decimal integer, for example 12 shows as "12".
            commentTextView.setText(String.format("%d",commentCount));
        }
    }

    private void updateFigure() {
        if (hasFigure()) {
            figureImageView.loadFigure(getFigureId());
        }
    }

    private void updateFaviroteCount() {
        if (likeTextView != null ){
            likeTextView.setText(getLikeCountStr());
        }
    }

    /**
     * Copies the server's like state and total into the cached video first, so later updateUis
     * calls show the same values. A null bean skips the copy but the views are still refreshed
     * from the cached data.
     */
    private void updateLikeStatus(VideoLikeBean videoLikeBean) {
        if (homePageVideoInfo != null && videoLikeBean != null) {
            homePageVideoInfo.getVideoInfo().setFavorited(videoLikeBean.isFavorite());
            homePageVideoInfo.getVideoInfo().setFavoriteTimes(videoLikeBean.getAllFavorite());
        }
        updateFaviroteState();
        updateFaviroteCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so only attached
        // views receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent event){
        // Only learning mode shows the failed-word count.
        if(event != null && failedTextView != null && !isFromMainPage) {
            updateFailedWordCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitOrDeleteCommentEvent(Events.OnSubmitOrDeleteCommentEvent  event){
        int eventVideoId = event.getVideoId();
        int currentDisplayVideoId = getMemoVideoId();
        try {
            // Only events for the video on screen change the count; with no video the id is -1.
            if (eventVideoId == currentDisplayVideoId) {
                // Example: with 5 comments, a submit gives 6 and a delete gives 4. A delete at 0
                // gives -1, which is stored and shown as 0.
                final int commentCount = event.isSumit() ? getCommentCount() + 1 : getCommentCount() - 1;
                homePageVideoInfo.getVideoInfo().setCommentCount(commentCount >= 0? commentCount : 0);
                commentTextView.setText(String.format("%d", commentCount >= 0? commentCount : 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedEnvelopeClosedEvent(Events.OnRedEnvelopeNotifyEvent  event){
        if (moreTextView != null){
            // showMoreView posts this event with false, so every attached instance unchecks its
            // "more" button.
            moreTextView.setChecked(event.isNotifyOn());
        }
    }


    private void updateFailedWordCount() {
        // Counts all UserFailureWord rows in the LitePal database. Example: 42 shows "42", and 120
        // shows "99+".
        int failedCount = DataSupport.count(UserFailureWord.class);
        failedTextView.setText(failedCount > 99 ? "99+":String.valueOf(failedCount));
    }

    private void goFailedTestPage() {
        PageActivity.setPage(new UserFailureWordListPage_(), true);
    }


    private void showMoreView() {

        if (shareAndSettingInHomeDialog == null) {
            // The dialog type is fixed by the mode at first creation; a later setFromMainPage does
            // not rebuild it.
            shareAndSettingInHomeDialog = isFromMainPage ? ShareAndSettingInHomeDialog_.build(getContext(), isFromMainPage, getMemoVideoInfo()):
                    ShareAndSettingInLearningDialog_.build(getContext(), isFromMainPage, getMemoVideoInfo());
        }

        // doModal returns the id of the option the user picked.
        int checkId = shareAndSettingInHomeDialog.doModal();

        switch (checkId) {
            case R.id.shareToWeChat:
            case R.id.shareToFriendCircle:
            case R.id.qq:
            case R.id.qzone:
                // Any share target posts one event carrying the bound-word count (0 when there are
                // none), the video info and the chosen target id.
                int enableBoundWordCount = hasBoundWords() ? homePageVideoInfo.getSubtitle().getBindWords().size() : 0;
                EventBus.getDefault().post(new Events.OnShareMemoVideoToWeiXinEvent(enableBoundWordCount, homePageVideoInfo.getVideoInfo(),checkId));
                break;
            case R.id.redEnvelope:
                PageActivity.setPage(RedEnvelopePage_.builder().memoVideoInfo(getMemoVideoInfo()).build(),true);
                break;
            default:
                break;
        }
        // Runs after any outcome, including the default branch, so opening this dialog always
        // clears the red-envelope notification both in UserConfig and on every listening view.
        EventBus.getDefault().post(new Events.OnRedEnvelopeNotifyEvent(false));
        UserConfig.closeRedEnvelopeNotify();
    }


    private void showHideSampleView() {
        EventBus.getDefault().post(new Events.OnToggleWordSampleShowHideEvent(homePageVideoInfo));
    }

    private void doOpenSubscriberPage() {
        int userId = getFigureId();

        try {
            // If the previous page already shows this author, go back to it instead of opening a new one
            List<Fragment> fragmentList = ((SupportActivity) MemoApplication.getCurrentActivity()).getSupportFragmentManager().getFragments();
            // The second-to-last fragment is the page beneath this one. With fewer than two
            // fragments, or a current activity that is not a SupportActivity, an exception is
            // thrown, caught below, and a new page is opened.
            Fragment previousPage = fragmentList.get(fragmentList.size() - 2);

            if (previousPage instanceof UserVideosPkgListPage) {
                if(((UserVideosPkgListPage) previousPage).getUserId() == userId){
                    // Returns to the existing page for this author instead of stacking a
                    // duplicate.
                    PageActivity.popToPage(UserVideosPkgListPage_.class,  false, null);
                    return;
                }
            }else if(previousPage instanceof UserVideosPkgDetailsPage){
                if(((UserVideosPkgDetailsPage) previousPage).getUserId() == userId){
                    PageActivity.popToPage(UserVideosPkgDetailsPage_.class,  false, null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the page below is a different page or a different author, or when the
        // lookup above failed.
        PageActivity.setPage(UserVideosPkgListPage_.builder().userId(userId).build(), true);
    }

    private void showCommentView() {
        HomePageVideoCommentDialog_.build(getContext(),getMemoVideoId()).doModal();
    }

    protected int getCommentCount() {
        return homePageVideoInfo != null && homePageVideoInfo.getVideoInfo() != null ? homePageVideoInfo.getVideoInfo().getCommentCount() : 0;
    }

    private String getLikeCountStr() {
        return homePageVideoInfo != null && homePageVideoInfo.getVideoInfo() != null ? homePageVideoInfo.getVideoInfo().getFavoriteTimesStr() : "";
    }

    private boolean isLike() {
        return homePageVideoInfo != null && homePageVideoInfo.getVideoInfo() != null ? homePageVideoInfo.getVideoInfo().isFavorited() : false;
    }

    protected MemoVideoInfo getMemoVideoInfo(){
        // Any exception while reading, such as a null homePageVideoInfo, leaves the result null.
        MemoVideoInfo videoInfo = null;
        try {
            videoInfo = homePageVideoInfo.getVideoInfo();
        }catch (Exception e){
        }

        return videoInfo;
    }

    protected int getMemoVideoId() {
        // -1 means no video; onSubmitOrDeleteCommentEvent compares event ids against this value.
        int videoId = -1;
        try {
            videoId = homePageVideoInfo.getVideoInfo().getId();
        }catch (Exception e){
        }
        return videoId;
    }

    private boolean hasFigure() {
        // The -1 fallback from getFigureId makes this false when there is no video.
        return getFigureId() > 0;
    }

    private int getFigureId() {
        int userId = -1;
        try {
            userId = homePageVideoInfo.getVideoInfo().getAuthorId();
        }catch (Exception e){
        }
        return userId;
    }

    protected  boolean hasBoundWords(){
        // True only when the subtitle has at least one bound word.
        return homePageVideoInfo != null && homePageVideoInfo.getSubtitle() != null && homePageVideoInfo.getSubtitle().getBindWords() != null && homePageVideoInfo.getSubtitle().getBindWords().size() > 0;
    }

    private boolean hasComment(){
        return  homePageVideoInfo != null;
    }

    /**
     * Refreshes the views right away; before inflation updateUis returns early and the views are
     * filled once binding completes.
     */
    public void setHomePageVideoInfo(VideoInfoX homePageVideoInfo) {
        this.homePageVideoInfo = homePageVideoInfo;
        updateUis();

    }

    public void setFromMainPage(boolean fromMainPage) {
        isFromMainPage = fromMainPage;
        updateUis();
    }
}
