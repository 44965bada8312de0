/*
 * Turns request paths that have no host into absolute HTTPS URLs on the app's configured server
 * host. The host is read from an application resource on each call. Input that already has a host
 * is returned unchanged.
 */
package com.evlanix.memo.httpclient;

import android.net.Uri;
import android.text.TextUtils;

import com.evlanix.app.Application;
import com.evlanix.net.HttpClientUrlCreator;

import java.util.HashSet;

public class MemoHttpClientUrlCreator implements HttpClientUrlCreator {
    public MemoHttpClientUrlCreator() {
        httpsUrls.add("/payment/promotion/get_promotion_code");
        httpsUrls.add("/payment/promotion/commit_task");
        httpsUrls.add("/booking/buyer/book_lessons");
        httpsUrls.add("/course/student/cancel_lesson");
        httpsUrls.add("/payment/order/pay");
        httpsUrls.add("/payment/order/get_unpaid_orders");
        httpsUrls.add("/payment/order/query_coupon");
        httpsUrls.add("/payment/order/cancel");
        httpsUrls.add("/payment/order/get_order_info_by_id");
        httpsUrls.add("/course/lesson/get_sold_sub_orders");
        httpsUrls.add("/course/lesson/get_bought_sub_orders");
        httpsUrls.add("/course/lesson/get_bought_suborders");
        httpsUrls.add("/smsauth/codesend");
        httpsUrls.add("/user/submitregister");
        httpsUrls.add("/user/reset_password_by_sms");
        httpsUrls.add("/user/upgrade_as_teacher");
        httpsUrls.add("/user/updateself");
        httpsUrls.add("/core/lp/words_video/page/user/getSelfInfo");
        httpsUrls.add("/user/auth");
        httpsUrls.add("/user/checklogin");
        httpsUrls.add("/user/resetpwd");
        httpsUrls.add("/user/existence");
        httpsUrls.add("/comm/event/get_event_summaries");
        httpsUrls.add("/course/student/confirm_pay_for_lesson");
        httpsUrls.add("/pay/buyer/create_lesson_order");
        httpsUrls.add("/course/student/get_classmates");
        httpsUrls.add("/pay/seller/cancel_lesson");

        httpsUrls.add("/mobile/topic_card/index.html");
    }

    /**
     * Field initializers run before the constructor body, so this set already exists when the
     * constructor adds paths to it.
     */
    final HashSet<String> httpsUrls = new HashSet<>();

    @Override
    public String createUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            if (TextUtils.isEmpty(uri.getHost())) {
                url = uri.buildUpon().authority(getHost()).scheme("https").build().toString();
            }
        }
        return url;
    }

    private String getHost(){
        // The resource is cast to String, so a resource of any other type throws
        // ClassCastException here.
        return (String)Application.getApplication().getResource("com.evlanix.net.hostaddr");
    }
}
