/*
 * Shows a toast for a payOrder reply that did not succeed. Code 0 returns silently, four known
 * order states get localized text, and any other code shows the reply's "message" value.
 */
package com.evlanix.memo.pay;

import android.content.Context;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.net.JSONResultObject;

import org.json.JSONObject;

public class CommmonInternalResultHandler implements IOnOrderPayResultInternal
{
    private Context         context;

    public CommmonInternalResultHandler(Context context){
        this.context = context;
    }

    public static CommmonInternalResultHandler create(Context context) {
        return new CommmonInternalResultHandler(context);
    }

    @Override
    public void onOrderPayResultInternal(int resultCode, Object resultObject) {
        // Read before the switch so that unknown codes fall back to the server's text.
        String msg = JSONResultObject.getStringRecursive((JSONObject) resultObject,"message");
        switch (resultCode){
            case 0:return;
            case PaymentRequest.CODE_ORDER_PAID_BY_COUPON:{
                msg = getString(R.string.purchase_pending);
                break;
            }
            case PaymentRequest.CODE_ORDER_CANCELED:{
                msg = getString(R.string.payment_failed_due_to_canceled_content);
                break;
            }
            case PaymentRequest.CODE_ORDER_PAID:{
                msg = getString(R.string.payment_failed_due_to_paid_content);
                break;
            }
            // For example, CODE_ORDER_EXPIRED replaces the server text with the expired-content
            // string.
            case PaymentRequest.CODE_ORDER_EXPIRED:{
                msg = getString(R.string.payment_failed_due_to_expired_content);
                break;
            }
        }

        T.showLong(msg);
    }

    /**
     * Returns an empty string when no context was given, so the toast is blank for the known
     * codes.
     */
    private String getString(int strResId){
       return context==null ? "" : context.getString(strResId);
    }

}
