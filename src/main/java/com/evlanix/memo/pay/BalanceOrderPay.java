/*
 * Pays an order with PAY_METHOD_BALANCE; no third-party step follows, so the payOrder reply code
 * goes straight to the listener.
 */
package com.evlanix.memo.pay;

import android.content.Context;

import com.evlanix.memo.modal.PaymentRequest;

public class BalanceOrderPay extends BaseOrderPay
{
    protected BalanceOrderPay(Context context,IOnOrderPayResultInternal handler)
    {
        super(context,handler);
    }

    @Override
    public void onOrderPayResultInternal(int resultCode, Object resultObject) {
        // A code of 0 equals PAY_RESULT_OK; other server codes are passed on unchanged and need
        // not match any OrderPayResult value.
        nofityPayResult(resultCode);
    }

    @Override
    public int getPayMethodId() {
        return PaymentRequest.PAY_METHOD_BALANCE;
    }

    public static BalanceOrderPay create(Context context,IOnOrderPayResultInternal handler){
        return new BalanceOrderPay(context,handler);
    }
}
