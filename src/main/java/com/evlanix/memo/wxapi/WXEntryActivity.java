package com.evlanix.memo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlanix.memo.broadcast.ShareResultBroadcastReceiver;
import com.evlanix.memo.events.Events;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this activity back with the answer to an auth or share request. The answer is posted
 * as Events.OnWxRespReceivedEvent (login and sign-in managers match it by state/transaction), and a
 * share answer is also broadcast as a share result for the web pages. It closes right after.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The scene of the last share sent ("pyq" for Moments, "weixin" for a chat), set by
     * WeixinShareManager before sendReq.
     */
    public static String sLastShareType;

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_KEY);
        // Nothing from WeChat in the intent: nothing to answer, so close.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        EventBus.getDefault().post(new Events.OnWxRespReceivedEvent(baseResp));
        if (baseResp instanceof SendMessageToWX.Resp) {
            ShareResultBroadcastReceiver.sendResultBroadcast(this, sLastShareType,
                    baseResp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
