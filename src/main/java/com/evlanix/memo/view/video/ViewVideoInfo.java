/*
 * Shows one video row built by AndroidAnnotations from view_video_info_item. After the annotated
 * fields are bound, updateContent runs, and it runs again on each setVideoBaseInfo call. It does
 * nothing until both the views and a MemoVideoInfo exist, then fills the thumbnail, title, date,
 * duration, play count, share button and play overlay from that info. Clicks on the thumbnail
 * area, placeholder, title, date or play count start playback only when
 * MemoVideoInfo.Utils.canPlay allows it. A touch on the share button builds a ShareInfo and opens
 * a ShareDialog.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.share.ShareInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.view.dialogs.ShareDialog;
import com.evlanix.memo.view.dialogs.ShareDialog_;
import com.evlanix.net.HttpClient;
import com.evlanix.net.Utility;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_info_item)
public class ViewVideoInfo extends FrameLayout {
    @ViewById
    ImageView videoIcon;

    @ViewById
    ImageView playVideoOverLay;

    @ViewById
    CheckedTextView videoTitle;

    @ViewById
    TextView videoLastModified;

    @ViewById
    TextView videoDuration;

    @ViewById
    TextView videoPlayCount;

    @ViewById
    TextView videoShare;

    @ViewById
    View videoShareLeftSpace;

    /**
     * Set only by setVideoBaseInfo and null until then, which keeps updateContent from drawing
     * anything.
     */
    MemoVideoInfo videoBaseInfo;

    public ViewVideoInfo(@NonNull Context context) {
        super(context);
    }

    public ViewVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        // videoIcon is null until the views are bound, so this check lets updateContent be called
        // before binding or before any data arrives.
        if (videoIcon==null || videoBaseInfo == null)
            return;

        updateVideoIcon();
        updateVideoTitle();
        updateVideoLastModified();
        updateVideoDuration();
        updateVideoPlayCount();
        updateShareBtnVisibility();
        updateVideoPlayIcon();
    }

    @Click({R.id.videoThumbArea, R.id.clickPlaceHolder, R.id.videoTitle, R.id.videoLastModified, R.id.videoPlayCount})
    protected void onPlayVideoClicked() {
        // A video that cannot be played shows a long toast instead of starting.
        if (!isVideoCanBePlay()) {
            T.showLong("此视频需要在订阅后方可观看!");
            return;
        }
        playThisVideo();
    }

    protected void playThisVideo() {
        try {
            // Marks the info as played before starting, but the title's checked state changes only
            // on the next updateContent. Any exception is printed and swallowed.
            videoBaseInfo.setToPlayed();
            VideoPlayerUtils.playMemoVideo(videoBaseInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onVideoShareClicked() {
        try {
            final String title, content, url, shareWeiboLinkTitle;
            final Bitmap icon;

            title = getVideoTitle();
            Drawable videoIconDrawable = videoIcon.getDrawable();
            // Takes the bitmap from either drawable type the thumbnail may hold; any other
            // drawable leaves the share without an icon.
            if (videoIconDrawable instanceof BitmapDrawable)
                icon = ((BitmapDrawable)videoIconDrawable).getBitmap();
            else if (videoIconDrawable instanceof RoundedDrawable)
                icon = ((RoundedDrawable)videoIconDrawable).getSourceBitmap();
            else
                icon = null;
            int userId = AccountRequest.getCurrentUserID();
            if (userId < 0)
                userId = 0;
            url = String.format(Locale.CHINA, "https://share.example/mobile/share_pages/share_at_mobile/words_review/%d", getVideoId(), userId);
            shareWeiboLinkTitle = this.getResources().getString(R.string.share_weibo_link_title);
            content = "【每天只需一分钟，一年狂记3000词】英傍语境单词每日更新！碎片时间看视频记单词！";
            ShareInfo shareInfo = new ShareInfo();

            shareInfo.setTitle(title);
            shareInfo.setContent(content);
            shareInfo.setIcon(icon);
            shareInfo.setUrl(url);
            shareInfo.setShareWeiboLinkTitle(shareWeiboLinkTitle);

            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("weixin"));
            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("pyq"));

            final ShareDialog dialog = ShareDialog_.build(getContext());
            dialog.setShareInfo(shareInfo);
            dialog.doModal();
        } catch (Exception e) {
            e.printStackTrace();
            T.showLong("分享失败, 请稍后再试!");
        }
    }

    private void updateVideoIcon() {
        // videoIcon is non-null here because of the check in updateContent. The Picasso tag groups
        // these requests, the placeholder shows until loading ends, and fit().centerCrop() scales
        // the image to the ImageView's bounds.
        PicassoHelp.load(HttpClient.createUrl(videoBaseInfo.getVideoIconUrl()))
                .tag("Course_cell_photo_tag")
                .placeholder(R.drawable.ic_video_placeholder)
                .fit().centerCrop()
                .into(videoIcon);
    }

    private void updateVideoTitle() {
        if (videoTitle != null) {
            videoTitle.setText(getVideoTitle());
            // A checked title means the video has not been played yet.
            videoTitle.setChecked(!videoBaseInfo.isPlayed());
        }
    }

    private void updateVideoLastModified() {
        if (videoLastModified != null)
            videoLastModified.setText(Utility.getYearMonthDateString(videoBaseInfo.getLastModifiedDateTime()));
    }

    private void updateVideoDuration() {
        if (videoDuration != null)
            videoDuration.setText(videoBaseInfo.getVideoDurationStr());
    }

    private void updateVideoPlayCount() {
        if (videoPlayCount != null)
            videoPlayCount.setText(videoBaseInfo.getVideoPlayCountStr());
    }

    private void updateShareBtnVisibility() {
        if (videoShare != null) {
            final int visibility;
            // Videos in a video package hide both the share button and its left spacer; all others
            // show both.
            if (videoBaseInfo.belongsToVideoPkg()) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            // videoShareLeftSpace has no null check, so the layout is expected to provide it
            // wherever it provides videoShare.
            videoShareLeftSpace.setVisibility(visibility);
            videoShare.setVisibility(visibility);
            // Each updateContent replaces the previous touch listener. The listener posts
            // onVideoShareClicked to the UI thread and returns false, leaving the touch
            // unconsumed.
            videoShare.setOnTouchListener((view, motionEvent) -> {
                ThreadUtility.postOnUiThreadNonReuse(() -> {
                    onVideoShareClicked();
                });
                return false;
            });
        }

    }
    private void updateVideoPlayIcon() {
        if (playVideoOverLay != null)
            playVideoOverLay.setImageLevel(isVideoCanBePlay() ? 0 : 1);
    }

    protected boolean isVideoCanBePlay() {
        return MemoVideoInfo.Utils.canPlay(videoBaseInfo);
    }

    private int getVideoId() {
        // Returns 0 when no info has been set.
        return videoBaseInfo == null ? 0 : videoBaseInfo.getId();
    }

    private String getVideoTitle() {
        // Returns an empty title when no info has been set.
        return videoBaseInfo==null?"":videoBaseInfo.getTitle();
    }

    public void setVideoBaseInfo(MemoVideoInfo videoBaseInfo) {
        this.videoBaseInfo = videoBaseInfo;
        // Redraws at once if the views are bound; otherwise updateContent returns early, and the
        // @AfterViews call fills the views later.
        updateContent();
    }
}
