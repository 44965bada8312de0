/*
 * Runs a WeChat login for one listener. register stores the context and listener and subscribes
 * this instance to the default EventBus. loginByWeiXin sends a user-info auth request whose
 * transaction is this instance's hash code as a string, and the reply arrives as an
 * Events.OnWxRespReceivedEvent on the main thread. Only an auth reply carrying that same string is
 * handled: its code and the listener go to WeiXinInfoRetrieveTask.loginByAuthCodeAsync.
 */
package com.evlanix.memo.wxapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.task.WeiXinInfoRetrieveTask;
import com.evlanix.memo.utils.L;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 微信登录管理器
 * Usage:
 *      WeiXinLoginManager loginManager = new WeiXinLoginManager();
 *      loginManager.register(context, listener);
 *      loginManager.loginByWeiXin();
 *      ...
 *      loginManager.unregister();
 *
 * 注：因为微信授权请求为异步过程，因此需要遵守如下方法调用序列
 *    register --> (loginByWeiXin --> onWxRespReceivedEvent)* --> unregister
 */
public class WeiXinLoginManager {
    private static final String TAG = WeiXinLoginManager.class.getCanonicalName();
    Context  context = null;
    TaskListener listener = null;
    boolean isTurnedOn = false;

    public void register(@NonNull  Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
        isTurnedOn = true;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        isTurnedOn = false;
        EventBus.getDefault().unregister(this);
    }

    public void loginByWeiXin() {
        // Before register, context is still null, so nothing is sent; only L.d is called.
        if (!isTurnedOn) {
            L.d(TAG ,"you should call register first!");
        }
        else {
            WeiXinAuthManager.requestAuthForUserInfo(context, getTransactionOfWeiXinVerify());
        }
    }


    /** 处理本实例发起的微信授权回复：取得授权码后，用它异步登录，结果回调给注册时传入的listener */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxRespReceivedEvent(Events.OnWxRespReceivedEvent event) {
        if (event != null) {
            BaseResp resp = event.getBaseResp();
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                // Auth replies with any other state, for example to a request sent by a different
                // instance, are ignored.
                if (TextUtils.equals(sendAuthResp.state, getTransactionOfWeiXinVerify())) {
                    // An empty code means authorization was not granted; the listener is not
                    // called in that case.
                    if (TextUtils.isEmpty(sendAuthResp.code)) {
                        T.showLong("获取微信授权失败, 请稍后重试!");
                    }
                    else {
                        WeiXinInfoRetrieveTask.loginByAuthCodeAsync(true, sendAuthResp.code, this.listener);
                    }

                }
            }
        }
    }



    /**
     * hashCode is not overridden in this class, so the string stays the same for the instance's
     * lifetime and the state sent matches the state checked.
     */
    private String getTransactionOfWeiXinVerify() {
        return String.valueOf(hashCode());
    }
}
