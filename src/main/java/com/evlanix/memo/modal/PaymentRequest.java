/*
 * Creates, pays, cancels and looks up payment orders, checks for unpaid orders, and queries
 * coupons against the payment endpoints. Every method sends one request through
 * HttpClient.instance().getJSONObject. Each throws ConnectException on a null reply and
 * SessionExpiredException on code 2305. createOrder, hasUnpaidOrders, getUnpaidOrders and
 * getOrderInfo also reject other failing codes. payOrder, cancelOrder and queryCoupon return the
 * whole envelope and leave its code to the caller.
 */
package com.evlanix.memo.modal;

import android.text.TextUtils;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.net.HttpClient;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRequest {

    /**
     * These are the only pay methods payOrder accepts; any other value is rejected before a
     * request is made.
     */
    public final static int PAY_METHOD_ALIPAY_MOBILE = 2;
    public final static int PAY_METHOD_WEBCHATPAY = 3;
    public final static int PAY_METHOD_BALANCE = 6;

    public final static int CODE_FAILED_TO_JOIN_DUE_TO_FULL =   3002;
    public final static int CODE_FAILED_TO_JOIN_DUE_TO_TOO_LATE = 3004;
    public final static int CODE_FAILED_TO_JOIN_DUE_TO_OUT_OF_SYNC = 3003;
    /**
     * These are aliases, not new codes: they equal 3004 and 3003, so a switch cannot list both
     * names of one value.
     */
    public final static int CODE_TOO_LATE_TO_ORDER =  CODE_FAILED_TO_JOIN_DUE_TO_TOO_LATE;
    public final static int CODE_COURSE_CHANGED =  CODE_FAILED_TO_JOIN_DUE_TO_OUT_OF_SYNC;
    public final static int CODE_FAILED_TO_INFO_EXPIRED = 3001;
    public final static int CODE_ORDER_CANCELED = 2001;
    public final static int CODE_ORDER_PAID = 2002;
    public final static int CODE_ORDER_EXPIRED = 2003;

    public final static int CODE_ORDER_PAID_BY_COUPON = 5100;

    public final static  int GOODS_TYPE_BY_VIDEO_PKG = 220;
    public final static  int GOODS_TYPE_RECHARGE = 101;
    public final static int GOODS_TYPE_VIP = 102;


    /**
     * Each FUN_ string spells a method name in this class and must follow that method if it is
     * renamed.
     */
    public final static String FUN_queryCoupon= "queryCoupon";
    public final static String URI_queryCoupon = "/payment/order/query_coupon";

    public final static String FUN_payOrder= "payOrder";
    public final static String URI_PAY_ORDER = "/payment/order/pay";

    public final static String FUN_cancelOrder= "cancelOrder";
    public final static String URI_CANCEL_ORDER = "/payment/order/cancel";

    public final static String FUN_getOrderInfo= "getOrderInfo";
    public final static String URI_GET_ORDER_INFO = "/payment/order/get_order_info_by_id";

    public final static String FUN_getUnpaidOrders= "getUnpaidOrders";
    /**
     * Same path as URI_hasUnpaidOrders; the two methods differ only in paging and in what they
     * return.
     */
    public final static String URI_GET_UNPAOID_ORDERS = "/payment/order/get_unpaid_orders";

    public final static String FUN_hasUnpaidOrders= "hasUnpaidOrders";
    public final static String URI_hasUnpaidOrders = "/payment/order/get_unpaid_orders";


    public final static String FUN_createOrder= "createOrder";
    public final static String URI_createOrder = "/payment/order/create";


    /**
     * 创建订单
     * @param goodsId 商品id
     * @param goods_type 商品类型
     * @throws Exception
     */
    public static JSONObject createOrder(final int goodsId,int goods_type) throws Exception {
        // goodsId and goods_type are sent unchanged; no range is checked here.
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("goods_type", goods_type);
        parms.put("goods_id", goodsId);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_createOrder,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_createOrder);
        }
        int codeValue = result.optInt("code");
        if ( codeValue == 2305 ){
            throw new SessionExpiredException();
        }
        // 5100 passes as success along with 0. The full envelope is returned so the caller can
        // tell the two apart.
        if ( codeValue !=CODE_ORDER_PAID_BY_COUPON && codeValue !=0){
            throw new ConnectException(URI_createOrder);
        }
        return result;
    }

    /**
     * 查询是否有未支付订单
     *
     * @return
     * @throws Exception
     */
    public static Boolean hasUnpaidOrders() throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        // Asking for one active order is enough, since only whether any exists matters.
        parms.put("offset", 0);
        parms.put("count", 1);
        parms.put("only_active_order", 1);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_hasUnpaidOrders,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_hasUnpaidOrders);
        }
        int spRetCode = result.optInt("code");
        if ( spRetCode == 2305 ){
            throw new SessionExpiredException();
        }
        if ( spRetCode !=0 ){
            throw new ConnectException(URI_hasUnpaidOrders);
        }
        // The reply must contain result.orders; any non-empty array gives true.
        JSONArray orders = result.optJSONObject("result").optJSONArray("orders");
        return orders.length() == 0 ? false : true;
    }

    /**
     * 获取未支付的订单
     *
     * @return
     * @throws Exception
     */
    public static JSONObject getUnpaidOrders(int offset, int count) throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("offset", offset);
        parms.put("count", count);
        parms.put("only_active_order", 1);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_GET_UNPAOID_ORDERS,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_GET_UNPAOID_ORDERS);
        }
        int spRetCode = result.optInt("code");
        if ( spRetCode == 2305 ){
            throw new SessionExpiredException();
        }
        if ( spRetCode !=0 ){
            throw new ConnectException(URI_GET_UNPAOID_ORDERS);
        }
        // The inner result object is returned, or null when the reply has none.
        return result.optJSONObject("result");
    }


    /**
     * 支付订单
     * @param orderId 订单ID,
     * @param pay_method 2：支付宝支付，3：微信支付，6: 余额支付
     * @param couponCode 优惠券代码
     * @param max_sell_count 最大出售数量，大于1时才传
     * @param password 支付密码
     * @param balance 余额，设置了支付密码且大于0时才传
     * @return payResult
     */
    public static JSONObject payOrder(int orderId,int pay_method, String couponCode,int max_sell_count, String password,float balance) throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        // This overload identifies the app and sends the coupon by its code. The int overload
        // sends neither app_name nor coupon_code, but coupon_id instead.
        parms.put("app_name", "words_video");
        parms.put("id", orderId);
        parms.put("pay_method", pay_method);
        // For example, pay method 6 with max_sell_count 1, an empty coupon code, a non-empty
        // password and balance 0 sends only id, pay_method, app_name and password.
        if (max_sell_count > 1) {
            parms.put("max_sell_count", max_sell_count);
        }
        if (!TextUtils.isEmpty(couponCode)) {
            parms.put("coupon_code", couponCode);
        }
        if (!TextUtils.isEmpty(password)) {
            parms.put("password", password);
            if (balance > 0) {
                parms.put("balance", balance);
            }
        }
        // Validation runs after the map is built but before the request, so an unknown method such
        // as 4 throws RuntimeException without any network traffic.
        if (pay_method != PAY_METHOD_ALIPAY_MOBILE && pay_method !=PAY_METHOD_WEBCHATPAY && pay_method !=PAY_METHOD_BALANCE ) {
            throw  new RuntimeException( "Invalid pay method:"+pay_method );
        }
        JSONObject result =  HttpClient.instance().getJSONObject(URI_PAY_ORDER,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_PAY_ORDER);
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        // Codes other than 2305 are returned, so payment failure must be read from the envelope.
        return result;
    }


/**
     * 支付订单
     * @param orderId 订单ID,
     * @param pay_method 2：支付宝支付，3：微信支付，6: 余额支付
     * @param couponTicketId 优惠券ID
     * @param max_sell_count 最大出售数量，大于1时才传
     * @param password 支付密码
     * @param balance 余额，设置了支付密码且大于0时才传
     * @return payResult
     */
    public static JSONObject payOrder(int orderId,int pay_method, int couponTicketId,int max_sell_count, String password,float balance) throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        // Apart from the coupon and app_name fields, this builds the same map and applies the same
        // pay-method check as the String overload.
        parms.put("id", orderId);
        parms.put("pay_method", pay_method);

        if (max_sell_count > 1) {
            parms.put("max_sell_count", max_sell_count);
        }
        // Only positive ids are sent; 0 or a negative value means no coupon.
        if (couponTicketId > 0 ) {
            parms.put("coupon_id", couponTicketId);
        }
        if (!TextUtils.isEmpty(password)) {
            parms.put("password", password);
            if (balance > 0) {
                parms.put("balance", balance);
            }
        }
        if (pay_method != PAY_METHOD_ALIPAY_MOBILE && pay_method !=PAY_METHOD_WEBCHATPAY && pay_method !=PAY_METHOD_BALANCE ) {
            throw  new RuntimeException( "Invalid pay method:"+pay_method );
        }
        JSONObject result =  HttpClient.instance().getJSONObject(URI_PAY_ORDER,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_PAY_ORDER);
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        return result;
    }
    /**
     * 取消订单
     * @param orderId
     * @return
     * @throws Exception
     */
    public static JSONObject cancelOrder( int orderId ) throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("id", orderId);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_CANCEL_ORDER,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_CANCEL_ORDER);
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        // The envelope is returned whatever its code, apart from 2305.
        return result;
    }

    /**
     * 根据订单ID获取订单信息
     * @param orderId
     * @return
     * @throws Exception
     */
    public static JSONObject getOrderInfo( int orderId ) throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("id", orderId);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_GET_ORDER_INFO,parms, null);
        // A missing result object is tested before the code. A 2305 reply without one therefore
        // throws ConnectException rather than SessionExpiredException.
        if( result == null || result.optJSONObject("result" )==null) {
            throw new ConnectException(URI_GET_ORDER_INFO);
        }
        int spRetCode = result.optInt("code");
        if ( spRetCode == 2305 ){
            throw new SessionExpiredException();
        }
        if ( spRetCode !=0 ){
            throw new ConnectException(URI_GET_ORDER_INFO);
        }
        return result.optJSONObject("result");
    }


    /**
     * 查询优惠券
     * @param code
     * @param orderId
     * @return
     */
    public static JSONObject queryCoupon(String code, int orderId) throws Exception {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("code", code);
        parms.put("order_id", orderId);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_queryCoupon,parms, null);
        if( result == null ) {
            throw new ConnectException(URI_queryCoupon);
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        // Whether the coupon applies to the order is left to the caller, who reads it from the
        // envelope.
        return result;
    }
}
