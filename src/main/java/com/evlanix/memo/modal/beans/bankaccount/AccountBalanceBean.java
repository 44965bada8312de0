package com.evlanix.memo.modal.beans.bankaccount;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * The account balance from /payment/account/get_balance: {"amount": 12.5}.
 */
public class AccountBalanceBean {

    private float amount;

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static AccountBalanceBean parseJson(JSONObject balance) {
        AccountBalanceBean bean = null;
        try {
            bean = JSON.parseObject(balance.toString(), AccountBalanceBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
