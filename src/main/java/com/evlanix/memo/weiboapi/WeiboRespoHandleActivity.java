/*
 * Receives the result of a Weibo share. On creation and on each new intent, the SDK parses the
 * intent and calls onResponse. onResponse shows a toast for success, cancel or failure, broadcasts
 * the outcome under the tag "weibo", and finishes. The share API is created and registered in
 * onCreate, and onNewIntent reuses it.
 */
package com.evlanix.memo.weiboapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evlanix.memo.R;
import com.evlanix.memo.broadcast.ShareResultBroadcastReceiver;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboRespoHandleActivity extends Activity implements IWeiboHandler.Response {

    // 和微博客户端进行交互的接口
    IWeiboShareAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
        //注册到微博
        api.registerApp();
        api.handleWeiboResponse(getIntent(), this);
    }

    /**
     * 这个主要处理当前activity已经启动，然后又运行launch的情况
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        boolean shareOk = false;
        // Only code 0 counts as success. Unknown codes show no toast but still broadcast a
        // failure.
        switch (baseResp.errCode) {
            case 0: // 成功
                shareOk = true;
                Toast.makeText(this, R.string.toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1: // 取消
                Toast.makeText(this, R.string.toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2: // 失败
                Toast.makeText(this,
                        getString(R.string.toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // Broadcast and finish run for every code, so receivers always hear back and the activity
        // closes after one response.
        ShareResultBroadcastReceiver.sendResultBroadcast(this, "weibo", shareOk);
        finish();
    }
}
