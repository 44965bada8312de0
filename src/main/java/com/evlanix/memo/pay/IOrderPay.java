/*
 * Contract for one payment method: the two pay overloads differ only in giving the coupon as a
 * ticket id or as a code, and the outcome arrives as an OrderPayResult code.
 */
package com.evlanix.memo.pay;

public interface IOrderPay {

    interface OnPayResultListener{
        void onPayResult(int result);
    }

    interface OrderPayResult {
        int PAY_RESULT_OK = 0;
        int PAY_RESULT_CANCELED = 1;
        int PAY_RESULT_FAILED = 2;
    }

    int getPayMethodId();
    void pay(int orderId, int couponTicketId, int sellCount,String password,float balance,OnPayResultListener listener);
    void pay(int orderId,String couponCode,int sellCount,String password,float balance,OnPayResultListener listener);
}
