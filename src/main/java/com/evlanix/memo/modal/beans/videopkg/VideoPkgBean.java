/*
 * Describes a video package read from server JSON through fastjson, and turns its fields into
 * display strings: the background image URL, the subscriber count, the latest update line and the
 * price line. parseJson and parseJSONArray map JSON text onto the bean. Both print and swallow any
 * parse failure and return null in that case. The nested LatestModifiedWordsVideoBean converts its
 * time string to a Calendar as soon as it is set, and getVideoPkgUpdateInfoStr later formats that
 * Calendar.
 */
package com.evlanix.memo.modal.beans.videopkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.net.HttpClient;
import com.evlanix.net.Utility;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPkgBean implements Serializable {
    public static final String VIDEO_PKG_BG_URL_FORMAT = "http://cdn.example/public/words_video_package/%d.jpg";
    public static final String BOOK_INFO_STRING_FORMAT = "%d人订阅";
    public static final String UPDATE_INFO_STRING_FORMAT = "［%s更新］%s";

    /**
     * A whole price drops the decimals and any other price shows two. For example, price 12.0 with
     * period 4 gives "¥12言值/4期", while 12.5 gives "¥12.50言值/4期".
     */
    public static final String INT_PRICE_STRING_FORMAT = "¥%.0f言值/%d期";
    public static final String FLOAT_PRICE_STRING_FORMAT = "¥%.2f言值/%d期";
    public static final String FREE_MARK_STRING = "(限时免费)";

    private int id;
    private String name;
    private String title;
    private String description;
    /**
     * Boxed, so JSON without a price leaves it null. isFree and getPriceStr unbox price, and
     * isFree also unboxes discount, so both methods need these values non-null.
     */
    private Double price;
    private Double discount;
    private int soldCount;
    private int period;
    private boolean subscribed;
    private int videoCount;
    private LatestModifiedWordsVideoBean latestModifiedWordsVideo;


    // 解析网络返回的数据
    public static VideoPkgBean parseJson(JSONObject videoPkg) {
        VideoPkgBean G_VIDEO_PKG = null;
        try {
            // InitStringFieldAsEmpty makes fastjson fill absent String fields with empty strings
            // instead of null. Any exception, including one from a null argument's toString, ends
            // in a null return.
            G_VIDEO_PKG = JSON.parseObject(videoPkg.toString(), VideoPkgBean.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception exp) {
            ThrowableExtension.printStackTrace(exp);
        }

        return G_VIDEO_PKG;
    }

    public static List<VideoPkgBean> parseJSONArray(JSONArray videoPkgs) {
        List<VideoPkgBean> G_VIDEO_PKGS = null;
        try {
            // Unlike parseJson, this call omits InitStringFieldAsEmpty, so absent strings stay
            // null in the list elements.
            G_VIDEO_PKGS = JSON.parseArray(videoPkgs.toString(), VideoPkgBean.class);
        } catch (Exception exp) {
            ThrowableExtension.printStackTrace(exp);
        }

        return G_VIDEO_PKGS;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public boolean isFree() {
        // Free when the price is not above the discount. For example, price 30.0 with discount
        // 30.0 compares as 0, so it is free; price 30.0 with discount 10.0 compares as positive,
        // so it is not.
        return Double.compare(price, discount) <= 0;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public LatestModifiedWordsVideoBean getLatestModifiedWordsVideo() {
        return latestModifiedWordsVideo;
    }

    public void setLatestModifiedWordsVideo(LatestModifiedWordsVideoBean latestModifiedWordsVideo) {
        this.latestModifiedWordsVideo = latestModifiedWordsVideo;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getVideoPkgBgUrl() {
        // The id fills the %d slot, and the path then goes through HttpClient.createUrl before it
        // is returned.
        String urlPath = String.format(Locale.CHINESE, VIDEO_PKG_BG_URL_FORMAT, id);
        return HttpClient.createUrl(urlPath);
    }

    public String getBookInfoStr() {
        return String.format(Locale.CHINA, BOOK_INFO_STRING_FORMAT, soldCount);
    }

    public String getVideoPkgUpdateInfoStr() {
        String updateInfo = "";
        // Returns an empty string rather than null when no latest video is known.
        if (latestModifiedWordsVideo != null) {
            String date = Utility.getMonthDateString(latestModifiedWordsVideo.getLastModifiedDateTime());
            updateInfo = String.format(Locale.CHINA, UPDATE_INFO_STRING_FORMAT, date, latestModifiedWordsVideo.getTitle());
        }
        return updateInfo;
    }

    public String getPriceStr() {
        String format = INT_PRICE_STRING_FORMAT;
        // Math.round returns a long that is compared against the double price. For example, 9.0
        // rounds to 9 and matches, so the integer format stays; 9.99 rounds to 10, so the
        // two-decimal format is used.
        if (Math.round(price) != price) {
            format = FLOAT_PRICE_STRING_FORMAT;
        }

        // The free mark is appended after formatting. For example, price 0 with discount 0 and
        // period 3 gives "¥0言值/3期(限时免费)".
        return String.format(Locale.CHINA, format, price, period) + (isFree() ? FREE_MARK_STRING: "");
    }

    public static class LatestModifiedWordsVideoBean implements Serializable {
        private String title;
        private Calendar lastModifiedDateTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Calendar getLastModifiedDateTime() {
            return lastModifiedDateTime;
        }

        /**
         * Takes the server's string rather than a Calendar, so the JSON value is parsed here and
         * the getter returns the parsed result.
         */
        public void setLastModifiedDateTime(String lastModifiedDateTime) {
            this.lastModifiedDateTime = Utility.parseTimeFromServerFormat(lastModifiedDateTime);
        }
    }
}
