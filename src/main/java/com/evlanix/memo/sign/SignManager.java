/*
 * Runs a WeiXin-based sign-in. doSignInTask stores the sign and video data, fetches the user's
 * WeiXin info asynchronously, and then either asks WeiXin for authorization or shares a page to
 * the friend circle. Replies from the WeiXin SDK arrive as EventBus events on the main thread in
 * onWxRespReceivedEvent. An auth reply logs in by code and re-enters the share step; a successful
 * share reply triggers the server sign-in and posts OnMySignResultEvent(true). register must come
 * before doSignInTask, and the instance's own hashCode string tags each request so replies meant
 * for other instances are ignored.
 */
package com.evlanix.memo.sign;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.sign.SignInfo;
import com.evlanix.memo.modal.beans.weixin.WeiXinInfo;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.SignTask;
import com.evlanix.memo.task.WeiXinInfoRetrieveTask;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.wxapi.WeiXinAuthManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class SignManager {
    private static final String TAG = SignManager.class.getCanonicalName();

    /**
     * Set by register and used to start both the WeiXin auth request and the share; the instance
     * holds it as long as it lives.
     */
    Context context;

    /**
     * Stored by doSignInTask and read later inside async callbacks, so a newer call overwrites
     * what a pending flow will share.
     */
    MemoVideoInfo shareVideoInfo;

    /**
     * Non-null once doSignInTask has passed its null check; doSignInTaskWithWeiXinInfo shows a
     * toast instead of sharing while it is null.
     */
    SignInfo signInfo;

    int binderWordCount = 0;

    /**
     * Guards doSignInTask; it is true only between register and unregister.
     */
    boolean isTurnedOn = false;

    /**
     * Registering with EventBus is what lets onWxRespReceivedEvent receive SDK replies, so this
     * must precede any sign-in attempt.
     */
    public void register(@NonNull Context context) {
        this.context = context;
        isTurnedOn = true;
        EventBus.getDefault().register(this);
    }

    /**
     * After this, WeiXin replies are no longer delivered here, so an auth or share started earlier
     * will not complete the sign-in.
     */
    public void unregister() {
        isTurnedOn = false;
        EventBus.getDefault().unregister(this);
    }

    public void doSignInTask(SignInfo signInfo, MemoVideoInfo shareVideoInfo, int bindedWordCount) {
        // Without register this only logs; a null signInfo returns silently and leaves the
        // previously stored state untouched.
        if (!isTurnedOn) {
            L.d(TAG, "you should call turn on first!");
        } else {
            if (signInfo == null) {
                return;
            }

            this.signInfo = signInfo;
            this.shareVideoInfo = shareVideoInfo;
            this.binderWordCount = bindedWordCount;

            WeiXinInfoRetrieveTask.getCurrentUserWeiXinInfoAsync(true, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    // Only a WeiXinInfo result continues the flow; any other result, including
                    // null, ends it without a message.
                    if (message instanceof WeiXinInfo) {
                        doSignInTaskWithWeiXinInfo((WeiXinInfo) message, true);
                    }
                }
            });
        }
    }

    private void doSignInTaskWithWeiXinInfo(WeiXinInfo message, boolean loginIfExpired) {
        if (message == null) {
            T.showLong("拉取微信授权失败, 请稍后重试!");
        } else {
            if (signInfo == null) {
                T.showLong("获取数据失败, 请稍后重试!");
            } else {
                // An empty nickname or expired info counts as not authorized. loginIfExpired is
                // true on the first pass and false after logging in by auth code, so a
                // still-expired result stops instead of requesting authorization again in a loop.
                if (TextUtils.isEmpty(message.getNickname()) || message.isExpiry()) {
                    if (loginIfExpired) {
                        WeiXinAuthManager.requestAuthForUserInfo(context, getTransactionOfWeiXinVerify());
                    }
                } else {
                    int day = signInfo.getDay() + 1;
                    long totalCount = DataSupport.count(UserDictWord.class);
                    String title = "#今日最佳#";
                    // The thumbnail and page URL both come from the video stored by doSignInTask;
                    // the id is formatted with Locale.ENGLISH so its digits stay ASCII.
                    String thumbUrl = shareVideoInfo.getVideoIconUrl();
                    String webpageUrl = "";
                    try {
                        webpageUrl = String.format(Locale.ENGLISH, "https://cdn.share.example/mobile/share_pages/share_at_mobile/words_review/%d", shareVideoInfo.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        T.showLong("分享失败, 请稍后重试!");
                    }
                    // The share is tagged with the same transaction string, which is how its
                    // SendMessageToWX reply is matched back to this instance.
                    SignTask.ShareToWeiXinFriendCircleForSign(context, getTransactionOfWeiXinVerify(), title, webpageUrl, thumbUrl);
                }
            }
        }
    }

    // received from weixin sdk!!
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxRespReceivedEvent(Events.OnWxRespReceivedEvent onWxRespReceivedEvent) {
        if (onWxRespReceivedEvent != null) {
            BaseResp baseResp = onWxRespReceivedEvent.getBaseResp();
            // Authorization reply: it is accepted only when its state equals this instance's
            // transaction string, ignoring case, and an empty code only shows a failure toast.
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                if (!TextUtils.isEmpty(authResp.state) && authResp.state.equalsIgnoreCase(getTransactionOfWeiXinVerify())) {
                    if (TextUtils.isEmpty(authResp.code)) {
                        T.showLong("获取微信授权失败, 请稍后重试!");
                    } else {
                        // Exchanges the code for WeiXin info, then retries the share step with
                        // loginIfExpired false.
                        WeiXinInfoRetrieveTask.loginByAuthCodeAsync(
                                true,
                                authResp.code,
                                new DefaultTaskEndListener() {
                                    @Override
                                    public void onTaskEnd(Object message) {
                                        if (message instanceof WeiXinInfo) {
                                            doSignInTaskWithWeiXinInfo((WeiXinInfo) message, false);
                                        }
                                    }
                                }
                        );
                    }
                }
            } else if (baseResp instanceof SendMessageToWX.Resp) {
                SendMessageToWX.Resp wxResp = (SendMessageToWX.Resp) baseResp;
                // Share reply: only a matching transaction with errCode 0 completes the sign-in;
                // any non-zero code does nothing.
                if (!TextUtils.isEmpty(wxResp.transaction)
                        && wxResp.transaction.equalsIgnoreCase(getTransactionOfWeiXinVerify())) {
                    if (wxResp.errCode == 0) {
                        // only when go back from weixin sdk and the sharing task done
                        SignTask.signInAsync(true, new DefaultTaskEndListener() {
                            @Override
                            public void onTaskEnd(Object message) {
                                // The listener does not inspect message; it shows the toast and
                                // posts OnMySignResultEvent(true) whenever it is called.
                                T.showLong("分享成功!");
                                EventBus.getDefault().post(new Events.OnMySignResultEvent(true));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Object's identity hashCode is not overridden, so the string distinguishes instances in
     * practice; it serves as both auth state and share transaction.
     */
    private String getTransactionOfWeiXinVerify() {
        return String.valueOf(hashCode());
    }
}
