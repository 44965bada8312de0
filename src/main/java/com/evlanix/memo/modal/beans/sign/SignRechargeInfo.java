package com.evlanix.memo.modal.beans.sign;

import com.alibaba.fastjson.JSON;
import com.evlanix.net.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the recharge log (/payment/account/getrechargelog): {amount, recharge_time,
 * type_name}. The list page keeps a placeholder made with the no-arg constructor for today's
 * unsigned row.
 */
public class SignRechargeInfo {

    private Float amount;
    private String recharge_time;
    private String type_name;

    public SignRechargeInfo() {
    }

    /**
     * Entries that fail to parse are skipped; a null array gives null.
     */
    public static List<SignRechargeInfo> parseJSONArray(JSONArray infos) {
        if (infos == null) {
            return null;
        }
        List<SignRechargeInfo> list = new ArrayList<>(infos.length());
        for (int i = 0; i < infos.length(); i++) {
            try {
                SignRechargeInfo info = JSON.parseObject(infos.getJSONObject(i).toString(), SignRechargeInfo.class);
                if (info != null) {
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public Float getAmount() {
        return amount == null ? Float.valueOf(0f) : amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    /**
     * The recharge time; "now" for the placeholder, which has none.
     */
    public Calendar getRecharge_time() {
        return recharge_time == null ? Calendar.getInstance() : Utility.parseTimeFromServerFormat(recharge_time);
    }

    public void setRecharge_time(String recharge_time) {
        this.recharge_time = recharge_time;
    }

    public String getType_name() {
        return type_name == null ? "" : type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
