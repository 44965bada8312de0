package com.evlanix.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evlanix.android.app.Application;

import java.util.Map;

/**
 * Pays a server-signed order string with the Alipay SDK. The SDK call blocks, so it runs on a
 * thread of its own; the result comes back on the main thread.
 */
public class PayTask {

    public interface ResultListener {
        void onResult(PayResult result);
    }

    public static void pay(final String signedOrder, final ResultListener listener) {
        final Activity activity = Application.getCurrentActivity();
        new Thread(() -> {
            PayResult result;
            try {
                Map<String, String> raw = new com.alipay.sdk.app.PayTask(activity).payV2(signedOrder, true);
                result = PayResult.parse(raw);
            } catch (Exception e) {
                e.printStackTrace();
                result = new PayResult(PayResult.STATUS_FAILED, String.valueOf(e.getMessage()));
            }
            final PayResult payResult = result;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onResult(payResult));
            }
        }, "AlipayPayTask").start();
    }
}
