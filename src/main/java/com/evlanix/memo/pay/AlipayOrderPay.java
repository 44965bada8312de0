/*
 * Pays an order through Alipay: when the server's payOrder reply has code 0, its "result" string
 * is handed to PayTask.pay, and the PayTask callback's status is mapped to an OrderPayResult code
 * for the listener together with a toast.
 */
package com.evlanix.memo.pay;

import android.content.Context;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.payment.alipay.PayResult;
import com.evlanix.payment.alipay.PayTask;

import org.json.JSONObject;

public class AlipayOrderPay extends BaseOrderPay implements PayTask.ResultListener
{

    protected AlipayOrderPay(Context context,IOnOrderPayResultInternal handler)
    {
        super(context,handler);
    }

    @Override
    public int getPayMethodId() {
        return PaymentRequest.PAY_METHOD_ALIPAY_MOBILE;
    }

    @Override
    public void onOrderPayResultInternal(int resultCode, Object resultObject) {
        // Non-zero codes are left to the external handler, which runs first; no listener result is
        // sent from here in that case.
        if(resultCode == 0) {
            JSONObject ret = (JSONObject) resultObject;
            String sign = ret.optString("result");

            PayTask.pay(sign,this);

        }
    }

    @Override
    public void onResult(PayResult result)
    {

        if(result != null) {
            // Both STATUS_OK and STATUS_PENDING report PAY_RESULT_OK with the pending message; any
            // other status reports PAY_RESULT_FAILED and shows the result memo. A null result
            // notifies nothing.
            switch (result.getStatus()) {
                case PayResult.STATUS_FAILED:
                    T.showLong(R.string.purchase_failed);
                    nofityPayResult(OrderPayResult.PAY_RESULT_FAILED);
                    break;
                case PayResult.STATUS_OK:
                    T.showLong(R.string.purchase_pending);
                    nofityPayResult(OrderPayResult.PAY_RESULT_OK);
                    break;
                case PayResult.STATUS_PENDING:
                    T.showLong(R.string.purchase_pending);
                    nofityPayResult(OrderPayResult.PAY_RESULT_OK);
                    break;
                default:
                    T.showLong("unknow status:" + result.getMemo());
                    nofityPayResult(OrderPayResult.PAY_RESULT_FAILED);
                    break;
            }
        }

    }

    public static AlipayOrderPay create(Context context,IOnOrderPayResultInternal handler){
        return new AlipayOrderPay(context,handler);
    }

}
