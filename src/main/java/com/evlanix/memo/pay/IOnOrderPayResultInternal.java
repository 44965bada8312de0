/*
 * Callback receiving a payOrder reply's result code and its JSON object.
 */
package com.evlanix.memo.pay;

public interface IOnOrderPayResultInternal
{
    void onOrderPayResultInternal(int resultCode,Object resultObject);
}
