/*
 * Starts an order payment as a background "payOrder" call on PaymentRequest and routes the
 * server's reply to the concrete payment method. Either pay overload stores the order, coupon and
 * listener, then sends getPayMethodId() with the arguments. The PayTaskLister chain first runs the
 * default web listener; once the task ends with a JSON object, it extracts the result code and
 * calls the external handler, followed by the subclass's own onOrderPayResultInternal. Subclasses
 * report the final outcome through nofityPayResult, which reaches the listener stored by the
 * latest pay call.
 */
package com.evlanix.memo.pay;

import android.content.Context;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskListenerChain;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.net.JSONResultObject;

import org.json.JSONObject;

public abstract class BaseOrderPay implements IOrderPay, IOnOrderPayResultInternal
{
    protected Context   context;
    protected int       orderId = 0;
    protected int       sellCount = 0;
    protected String    couponCode = null;
    protected int       couponTicketId = 0;

    protected OnPayResultListener listener;
    protected IOnOrderPayResultInternal handler;


    protected BaseOrderPay(Context context,IOnOrderPayResultInternal handler){
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void pay(int orderId, String couponCode, int sellCount, String password,float balance, OnPayResultListener listener) {
        this.orderId = orderId;
        this.couponCode = couponCode;
        this.sellCount = sellCount;
        this.listener  = listener;
        TaskManager.sTheOne.startUiSafeTask(PaymentRequest.class, "payOrder",
                new Object[]{orderId, getPayMethodId(), couponCode, sellCount,password,balance}, new BaseOrderPay.PayTaskLister(), true);
    }
    @Override
    public void pay(int orderId, int couponTicketId, int sellCount, String password,float balance, OnPayResultListener listener) {
        this.orderId = orderId;
        this.couponTicketId = couponTicketId;
        this.sellCount = sellCount;
        this.listener  = listener;
        TaskManager.sTheOne.startUiSafeTask(PaymentRequest.class, "payOrder",
                new Object[]{orderId, getPayMethodId(), couponTicketId, sellCount,password,balance}, new BaseOrderPay.PayTaskLister(), true);
    }

    /**
     * Does nothing until a pay call has supplied a listener.
     */
    protected void nofityPayResult(int code)
    {
        if(listener != null){
            listener.onPayResult(code);
        }
    }


    protected class PayTaskLister extends TaskListenerChain
    {
        public PayTaskLister(){
            addListener(WebTaskListener.sDefault);
            addListener((TaskListener) message -> {
                if (message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {
                    Object ret = message.getMessage();
                    if (ret != null && ret instanceof JSONObject) {

                        // Looks for "code" at any depth of the reply, falling back to -1 when it
                        // is absent, so a reply without a code is not read as success (0).
                        int resultCode = JSONResultObject.getIntRecursive((JSONObject) ret, "code", -1);

                        if(handler != null){
                            handler.onOrderPayResultInternal(resultCode, ret);
                        }

                        // The external handler runs before the subclass, so it sees the code
                        // before the subclass acts on it.
                        onOrderPayResultInternal(resultCode, ret);
                    }
                }
                return null;
            });
        }
    }

}
