/*
 * Hands order payment to an IOrderPay implementation and starts asynchronous createOrder calls on
 * PaymentRequest for video packages, any goods type and VIP memberships. The two payOrder
 * overloads differ only in naming a coupon by code or by ticket id. Every createOrder call sends a
 * goods id and a goods type and leaves caching at the builder's default.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.memo.pay.IOrderPay;

public class PaymentTask {

    public static void payOrder(IOrderPay orderPay, int orderId, String couponCode,
                                int sellCount, String passwd, float balance,
                                IOrderPay.OnPayResultListener payCallback) {
        // With a null orderPay or an orderId of 0 or below, the method returns without calling
        // payCallback, so the caller gets no result.
        if (orderPay != null && orderId > 0) {
            orderPay.pay(orderId, couponCode, sellCount, passwd, balance, payCallback);
        }
    }

    public static void payOrder(IOrderPay orderPay, int orderId, int couponTicketId,
                                int sellCount, String passwd, float balance,
                                IOrderPay.OnPayResultListener payCallback) {
        if (orderPay != null && orderId > 0) {
            orderPay.pay(orderId, couponTicketId, sellCount, passwd, balance, payCallback);
        }
    }

    /**
     * Sends the same request as createBuyGoodsTypeOrderAsync with goodsType fixed to
     * GOODS_TYPE_BY_VIDEO_PKG.
     */
    public static void createBuyVideoPkgOrderAsync(boolean showProgress, int videoPkgId, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(PaymentRequest.class)
                .setTaskMethod("createOrder")
                .setParams(videoPkgId, PaymentRequest.GOODS_TYPE_BY_VIDEO_PKG)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .build().startTask();
    }

    public static void createBuyGoodsTypeOrderAsync(boolean showProgress, int goodsId, int goodsType, TaskListener l) {
        new AsyncWebTask.Builder()
                .setTask(PaymentRequest.class)
                .setTaskMethod("createOrder")
                .setParams(goodsId, goodsType)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(l))
                .setShowProgress(showProgress)
                .build().startTask();
    }

    /**
     * The VIP type fills the goods-id slot and is paired with GOODS_TYPE_VIP.
     */
    public static void createBuyVipAsync(boolean showProgress, int vipType, TaskListener l) {
        new AsyncWebTask.Builder()
                .setTask(PaymentRequest.class)
                .setTaskMethod("createOrder")
                .setParams(vipType, PaymentRequest.GOODS_TYPE_VIP)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(l))
                .setShowProgress(showProgress)
                .build().startTask();
    }


}
