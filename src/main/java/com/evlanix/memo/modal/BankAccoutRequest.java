/*
 * Static payment calls through HttpClient.getJSONObject. In every method a null response throws
 * ConnectException and code 2305 throws SessionExpiredException. loadCouponItems and
 * getAccountBalance also throw ConnectException on any other non-zero code. createRechargeOrder,
 * getCouponTicketList and addCouponTicket return whatever arrived with another code, leaving the
 * caller to judge it.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankAccoutRequest {
    public final static String FUN_getAccountBalance = "getAccountBalance";
    public final static String FUN_loadCouponItems = "loadCouponItems";
    public final static String FUN_addCouponTicket = "addCouponTicket";
    public final static String FUN_getCouponTicketList = "getCouponTicketList";
    public final static String FUN_createRechargeOrder = "createRechargeOrder";

    public static final String URI_getAccountBalance = "/payment/account/get_balance";
    public static final String URI_addCouponTicket = "/payment/account/exchange_coupon";
    public static final String URI_getCouponTicketList = "/payment/account/load_coupon_list";
    public static final String URI_createRechargeOrder = "/payment/order/create";
    public static final String URI_loadCouponItems = "/core/lp/payment/goodsItem/list";


    /***
     *  充值订单的商品类型
     */
    public final static int GOODS_TYPE_RECHARGE = 101;

    /***
     * 优惠券不存在
     */
    public static final int CODE_INVALID_COUPON_CODE = 5001;
    /***
     * 优惠券过期
     */
    public static final int CODE_OVERDUE_COUPON_CODE = 5002;
    /***
     * 优惠券已经使用
     */
    public static final int CODE_USED_COUPON_CODE = 5003;

    /***
     * 根据商品类型一次获取多件商品的详细信息
     */
    public static JSONArray loadCouponItems() throws Exception {

        // goodsType is the only parameter sent, so the items listed are always those of the
        // recharge type.
        Map<String, Object> parameterValues = new HashMap();
        parameterValues.put("goodsType", GOODS_TYPE_RECHARGE);
        JSONObject result = HttpClient.instance().getJSONObject(URI_loadCouponItems, parameterValues, null);
        if (result == null) {
            throw new ConnectException(URI_loadCouponItems);
        }

        int code = result.optInt("code");
        if (code == 2305) {
            throw new SessionExpiredException();
        } else if (code != 0){
            throw new ConnectException(URI_loadCouponItems);
        }
        return result.optJSONArray("result");
    }

    public static AccountBalanceBean getAccountBalance() throws Exception{
        JSONObject result = HttpClient.instance().getJSONObject(URI_getAccountBalance, null, null);
        if (result == null) {
            throw new ConnectException(URI_getAccountBalance);
        }

        int code = result.optInt("code");
        if (code == 2305) {
            throw new SessionExpiredException();
        } else if (code != 0) {
            throw new ConnectException(URI_getAccountBalance);
        }

        // The result value is cast to JSONObject, so a non-object result throws ClassCastException
        // before parseJson runs.
        final JSONObject balanceData = (JSONObject) JSONResultObject.getRecursive(result, "result");
        return AccountBalanceBean.parseJson(balanceData);
    }

    /**
     * The response is returned even when its code is non-zero and not 2305, so an order failure
     * shows only in the code field.
     */
    public static JSONObject createRechargeOrder(int goodsId) throws Exception{
        Map<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("goods_type", GOODS_TYPE_RECHARGE);
        parameterValues.put("goods_id", goodsId);

        JSONObject result = HttpClient.instance().getJSONObject(URI_createRechargeOrder, parameterValues, null);
        if (result == null) {
            throw new ConnectException(URI_createRechargeOrder);
        }

        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }

        return result;
    }

    public static JSONArray getCouponTicketList(int orderId) throws Exception{
        Map<String, Object> parameterValues = new HashMap<String, Object>();
        // An orderId of 0 or below sends no order_id, and the request then carries an empty
        // parameter map.
        if (orderId > 0) {
            parameterValues.put("order_id", orderId);
        }

        JSONObject result = HttpClient.instance().getJSONObject(URI_getCouponTicketList, parameterValues, null);
        if (result == null) {
            throw new ConnectException(URI_getCouponTicketList);
        }

        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }

        // With any code other than 2305, the result array is returned, or null when the response
        // has no result array.
        return result.optJSONArray("result");
    }

    /**
     * The coupon code is sent unchanged; the outcome, including codes 5001 to 5003, is read from
     * the returned object.
     */
    public static JSONObject addCouponTicket(String userCouponCode) throws Exception{
        Map<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("coupon_code", userCouponCode);

        JSONObject result = HttpClient.instance().getJSONObject(URI_addCouponTicket, parameterValues, null);
        if (result == null) {
            throw new ConnectException(URI_addCouponTicket);
        }

        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }

        return result;

    }
}
