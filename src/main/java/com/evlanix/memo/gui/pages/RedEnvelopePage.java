/*
 * Invite page that shares a link for one video to QQ or WeChat. Either share button first passes a
 * login check. It then builds a URL from the video id, the current user id and the URL-encoded
 * nickname, and hands it to ShareTask. Any exception while building or sharing shows a retry
 * toast.
 */
package com.evlanix.memo.gui.pages;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.ShareTask;
import com.evlanix.net.HttpClient;

import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class RedEnvelopePage extends ToolbarPage {

    /**
     * Must be supplied as a fragment argument. If it is absent, onInviteToRegister throws inside
     * its try and the user sees the failure toast.
     */
    @FragmentArg("memoVideoInfo")
            MemoVideoInfo memoVideoInfo;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_envelope_page, null);
    }

    @Override
    public String onSetupPageTitle() {
        return "邀请领红包";
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
    }

    @Click(value = {R.id.shareToQQ, R.id.shareToWeChat})
    protected  void  startShare(View v){
        // Sharing happens only when the login check returns true.
        if(CheckLoginTask.checkAndJumpToLoginPage(true,false)) {
            // shareToWeChat passes toQQ false. Any other id, here shareToQQ, passes true.
            if (v.getId() == R.id.shareToWeChat) {
                onInviteToRegister(false);
            } else {
                onInviteToRegister(true);
            }
        }
    }

    protected void onInviteToRegister(boolean toQQ) {
        try {
            // Both ids fill %d slots, so they must be integral. Uri.encode escapes the nickname,
            // so a nickname such as "a b" becomes "a%20b" in the query.
            String shareUrl =
                    String.format(Locale.CHINA,
                            "https://cdn.share-host.example/mobile/share_pages/share_at_mobile/words_review/%d?inviter_id=%d&nickname=%s",
                            memoVideoInfo.getId(),
                            AccountRequest.getCurrentUserID(),
                            Uri.encode(AccountRequest.getCurrentSelfInfo().getNickname()));
            // Both targets get the same title, description, link and video icon. The WeChat call
            // also passes an empty string and null in its extra slots.
            if (toQQ)
                ShareTask.doShareToQQ(getSafeActivity(), "单词还能这样背？",
                        "如果学英语就像刷抖音一样，你会再给英语一次机会吗？", false, HttpClient.createUrl(shareUrl), memoVideoInfo.getVideoIconUrl());
            else
                ShareTask.doShareWithWeixin(getSafeActivity(),"","单词还能这样背？",
                        "如果学英语就像刷抖音一样，你会再给英语一次机会吗？",false,null, HttpClient.createUrl(shareUrl),memoVideoInfo.getVideoIconUrl());
        }catch (Exception e){
            // Catches everything from URL building and both share calls. Nothing is retried
            // automatically.
            ThrowableExtension.printStackTrace(e);
            T.showLong("分享失败, 请稍后再试!");
        }
    }
}
