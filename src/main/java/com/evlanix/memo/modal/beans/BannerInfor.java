/*
 * Turns banner entries from a JSON response into BannerInfor objects and keeps each banner's
 * image, link, type, title and test flag. The array converter hands every element to the
 * single-object converter. That converter maps the type string through BannerType.asType. Only for
 * PROMOTION banners does it also build a PromotionInfo from the promotion keys. compareTo works as
 * an equality check that tells whether two banners show the same content.
 */
package com.evlanix.memo.modal.beans;

import android.text.TextUtils;

import com.evlanix.memo.modal.PromotionInfo;
import com.evlanix.net.JSONResultObject;
import com.evlanix.net.JSONUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerInfor  implements Comparable<BannerInfor>{
    public static List<BannerInfor> JSONOArray2BannerInfor(JSONArray slideshowsArray) {
        List<BannerInfor> result = new ArrayList<BannerInfor>();
        // A null or zero-length array yields an empty list, never null.
        if (null != slideshowsArray && 0 != slideshowsArray.length()) {
            final int CNT = slideshowsArray.length();
            for (int i = 0; i < CNT; i++) {
                result.add(JSONObject2BannerInfor(slideshowsArray.optJSONObject(i)));
            }
        }
        return result;
    }

    public static BannerInfor JSONObject2BannerInfor(JSONObject obj) {
        BannerInfor bannerInfor = new BannerInfor();
        bannerInfor.setImageUriString(obj.optString("img"));
        bannerInfor.setType(BannerType.asType(obj.optString("type")));
        bannerInfor.mTitle = obj.optString("title");
        bannerInfor.setUriString(obj.optString("uri"));
        // The flag is true only when is_testing reads as 1; a missing key falls back to 0, which
        // gives false.
        bannerInfor.mIsTesting = 1 == JSONResultObject.getIntRecursive(obj,"is_testing",0);
        if(bannerInfor.getType() == BannerType.PROMOTION){ //如果是推广奖励，那么读取推广相关的值
            // pm_ids is copied element by element into a primitive array, so [3, 7] becomes
            // int[]{3, 7}. PromotionInfo receives the uri and title already set above, which is
            // why those assignments run first.
            List<Integer> pmIdList = JSONUtility.toIntegers(obj.optJSONArray("pm_ids"));
            int[] pmIds = new int[pmIdList.size()];
            for (int i = 0;i<pmIds.length;i++){
                pmIds[i] = pmIdList.get(i);
            }
            bannerInfor.promotionInfo = new PromotionInfo(pmIds,bannerInfor.getUriString(),bannerInfor.getTitle());
            bannerInfor.promotionInfo.setPmShareTitle(obj.optString("pm_title"));
            bannerInfor.promotionInfo.setPmShareUrl(obj.optString("pm_url"));
            bannerInfor.promotionInfo.setPmShareImageUrl(obj.optString("pm_img"));
        }
        return bannerInfor;
    }

    public String getImageUriString() {
        return mImageUriString;
    }

    public void setImageUriString(String imageUriString) {
        this.mImageUriString = imageUriString;
    }

    public BannerType getType() {
        return mType;
    }

    public void setType(BannerType type) {
        this.mType = type;
    }

    public String getUriString() {
        return mUriString;
    }

    public void setUriString(String uriString) {
        this.mUriString = uriString;
    }

    public boolean isOutOfDate() {
        return mIsOutOfDate;
    }

    public void setOutOfDate(boolean isOutOfDate) {
        this.mIsOutOfDate = isOutOfDate;
    }

    public boolean isTesting() {
        return mIsTesting;
    }
    String mImageUriString;
    BannerType mType;
    String mTitle;
    String mUriString;
    /**
     * Not read from JSON; it stays false unless setOutOfDate is called.
     */
    boolean mIsOutOfDate = false;
    boolean mIsTesting = false;

    /**
     * Since && binds tighter than ?:, the whole conjunction is the condition. The result is 0 when
     * image uri, uri, type, title and out-of-date flag all match, otherwise 1, never negative. The
     * testing flag and the promotion data take no part in the comparison.
     */
    @Override
    public int compareTo(BannerInfor bannerInfor) {
        return mImageUriString.equals(bannerInfor.getImageUriString())
                && mUriString.equals(bannerInfor.getUriString())
                && mType.equals(bannerInfor.getType())
                && mTitle.equals(bannerInfor.getTitle())
                && mIsOutOfDate == bannerInfor.isOutOfDate() ? 0 : 1;
    }
    public String getTitle() {
        return mTitle;
    }
    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    //如果是推广活动，那么取出相关信息
    PromotionInfo promotionInfo;

    public static enum BannerType {
        NONE("NONE"), VIDEO("VIDEO"), URL("URL"), PROMOTION("PROMOTION");
        private String type;

        private BannerType(String type) {
            this.type = type;
        }

        /**
         * Matching ignores case, so "video" maps to VIDEO; an empty, null or unrecognised string
         * maps to NONE.
         */
        public static BannerType asType(String type) {
            if (TextUtils.isEmpty(type)) {
                return NONE;
            }
            return VIDEO.toString().equalsIgnoreCase(type) ? VIDEO : (URL.toString().equalsIgnoreCase(type) ? URL : (PROMOTION.toString().equalsIgnoreCase(type) ? PROMOTION : NONE));
        }

        @Override
        public String toString() {
            return this.type;
        }
    }

}
