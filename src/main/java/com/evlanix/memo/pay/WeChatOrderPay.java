/*
 * Pays an order through the WeChat SDK. After the payOrder reply has code 0 and the WeChat app is
 * installed and new enough, the reply's "result" object is copied into a PayReq, the app id is
 * stored statically on WXPayEntryActivity, and this object is set as that activity's event handler
 * before the request is sent. The response then returns through onResp, which maps its error code
 * to an OrderPayResult for the listener and shows a toast.
 */
package com.evlanix.memo.pay;

import android.content.Context;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.memo.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatOrderPay extends BaseOrderPay implements IWXAPIEventHandler {

    /**
     * Created lazily by checkApi and reused for later payments through this instance.
     */
    IWXAPI iwxapi;

    protected WeChatOrderPay(Context context, IOnOrderPayResultInternal handler) {
        super(context, handler);
    }

    @Override
    public int getPayMethodId() {
        return PaymentRequest.PAY_METHOD_WEBCHATPAY;
    }

    /**
     * Requests from WeChat are ignored; only pay responses matter here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            // ERR_OK maps to PAY_RESULT_OK, ERR_USER_CANCEL to PAY_RESULT_CANCELED, and every
            // other code to PAY_RESULT_FAILED, with WeChat's errStr appended to the message.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                nofityPayResult(OrderPayResult.PAY_RESULT_OK);
                T.showLong(R.string.purchase_pending);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                nofityPayResult(OrderPayResult.PAY_RESULT_CANCELED);
                T.showLong(R.string.order_pay_was_canceld);
            } else {
                nofityPayResult(OrderPayResult.PAY_RESULT_FAILED);
                String failedString = context.getString(R.string.order_pay_failed);
                T.showLong(failedString + baseResp.errStr);
            }
        }
    }

    @Override
    public void onOrderPayResultInternal(int resultCode, Object resultObject) {
        if (resultCode == 0 && checkApi()) {
            JSONObject ret = ((JSONObject) resultObject).optJSONObject("result");

            WXPayEntryActivity.APP_ID = ret.optString("appid");

            PayReq req = new PayReq();
            req.appId       = WXPayEntryActivity.APP_ID;
            req.partnerId = ret.optString("partnerid");
            req.prepayId        = ret.optString("prepayid");
            req.packageValue   = ret.optString("package");
            req.nonceStr       = ret.optString("noncestr");
            req.timeStamp      = ret.optString("timestamp");
            req.sign            = ret.optString("sign");

            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            if (!iwxapi.registerApp(WXPayEntryActivity.APP_ID)) {
                T.showLong("Register failed!");
            }
            // Must precede sendReq so the handler is in place before WeChat can answer.
            WXPayEntryActivity.setWXAPIEventHandler(this);
            iwxapi.sendReq(req);
        }
    }


    /**
     * Returns true only when a context exists and the WeChat app is installed and supports the
     * API; each failing check shows its own toast, and a false result stops the payment.
     */
    protected boolean checkApi()
    {
        boolean ret = false;
        if(context == null){
            T.showLong(R.string.discount_order_id_err);
        }else {
            if(iwxapi==null) {
                iwxapi = WXAPIFactory.createWXAPI(context, null);
            }
            if (!iwxapi.isWXAppInstalled()){
                T.showLong(R.string.need_install_wechat);
            }else if (!iwxapi.isWXAppSupportAPI()){
                T.showLong(R.string.need_update_wechat);
            }else{
                ret = true;
            }
        }
        return ret;
    }

    public static WeChatOrderPay create(Context context,IOnOrderPayResultInternal handler){
        return new WeChatOrderPay(context,handler);
    }
}
