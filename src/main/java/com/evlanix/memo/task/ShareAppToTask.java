/*
 * Lets a logged-in user pick a share target and sends an invitation page for a video through
 * ShareTask. The page link and preview image come from the given video, or from default id 6944
 * when none is given. The link also carries the current user's id and nickname.
 */
package com.evlanix.memo.task;

import android.content.Context;
import android.net.Uri;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.dialogs.ShareInUserDictPageDialog_;
import com.evlanix.net.HttpClient;

import java.util.Locale;

public class ShareAppToTask {

    /** 弹出分享对话框, 将邀请页面分享到所选平台 */
    public static final void shareAppTo(Context context, MemoVideoInfo vi) {
        // A logged-out user only sees a toast, and no dialog opens.
        if(!AccountRequest.isLoggedIn()){
            T.showLong("请先登录!");
            return;
        }
        final ShareInUserDictPageDialog_ dialog = (ShareInUserDictPageDialog_) ShareInUserDictPageDialog_.build(context);
        final int rlt = dialog.doModal();
        // A result of 0 or below means no target was chosen, so nothing is built or shared.
        if( rlt > 0) {
            final int videoId = vi != null ? vi.getId() : 6944;
            // Without a video, the cover path is built from the id. For 6944 it uses 6944 % 100 =
            // 44, then (6944 / 100) % 100 = 69, then 6944 itself as the file name.
            final String previewImgUrl = vi != null ? vi.getVideoIconUrl() :
                    HttpClient.createUrl(String.format(Locale.CHINESE, "http://private1.cdn.example/public/app/words_video/video_cover/%d/%d/%d.jpg",
                            videoId % 100, ((videoId / 100)%100), videoId));
            // The nickname is URI-encoded so spaces or symbols stay inside the query value. Each
            // share call turns this path into a full URL with HttpClient.createUrl.
            final String shareToPagePath = String.format(Locale.CHINA,
                    "https://public1.cdn.example/mobile/share_pages/share_at_mobile/words_review/%d?inviter_id=%d&nickname=%s",
                    videoId, AccountRequest.getCurrentUserID(), Uri.encode(AccountRequest.getCurrentSelfInfo().getNickname()));

            // qzone differs from qq, and shareToFriendCircle from shareToWeChat, only by the true
            // flag. Any other result id shares nothing.
            switch (rlt) {
                case R.id.qq:
                    ShareTask.doShareToQQ(context,
                            "单词还能这样背？",
                            "如果学英语就像刷抖音一样，你会再给英语一次机会吗？",
                            false,
                            HttpClient.createUrl(shareToPagePath), previewImgUrl);
                    break;
                case R.id.qzone:
                    ShareTask.doShareToQQ(context,
                            "单词还能这样背？",
                            "如果学英语就像刷抖音一样，你会再给英语一次机会吗？",
                            true,
                            HttpClient.createUrl(shareToPagePath), previewImgUrl);
                    break;
                case R.id.shareToWeChat:
                    // Both doShareWithWeixin calls pass an empty leading string and a null
                    // argument just before the page URL.
                    ShareTask.doShareWithWeixin(context,
                            "",
                            "单词还能这样背？",
                            "如果学英语就像刷抖音一样，你会再给英语一次机会吗？",
                            false,
                            null,
                            HttpClient.createUrl(shareToPagePath),
                            previewImgUrl
                            );
                    break;
                case R.id.shareToFriendCircle:
                    ShareTask.doShareWithWeixin(context,
                            "",
                            "单词还能这样背？",
                            "如果学英语就像刷抖音一样，你会再给英语一次机会吗？",
                            true,
                            null,
                            HttpClient.createUrl(shareToPagePath),
                            previewImgUrl
                    );
                    break;
            }
        }
    }

}
