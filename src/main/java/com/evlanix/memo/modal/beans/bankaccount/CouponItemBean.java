package com.evlanix.memo.modal.beans.bankaccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recharge item of /core/lp/payment/goodsItem/list: {id, name, title, description}. The
 * description may hold "{phone}", which the recharge dialog replaces with the user's phone tail.
 */
public class CouponItemBean {

    private int id;
    private String name;
    private String title;
    private String description;

    /**
     * Parses a JSON array text; a missing string key reads as "".
     */
    public static List<CouponItemBean> parseJsonArray(String jsonArray) throws JSONException {
        JSONArray array = new JSONArray(jsonArray);
        List<CouponItemBean> items = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            CouponItemBean bean = new CouponItemBean();
            bean.id = item.optInt("id");
            bean.name = item.optString("name", "");
            bean.title = item.optString("title", "");
            bean.description = item.optString("description", "");
            items.add(bean);
        }
        return items;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
