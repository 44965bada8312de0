/*
 * Plain mutable holder for a URL, a title, an image URL and a nested task object; it has no logic,
 * and each getter returns what its setter last stored, or null before any set.
 */
package com.evlanix.memo.interfaces.js.bean;

import java.util.List;

public class JsCallAfterTaskBean {
    private String sr_url;
    private String sr_title;
    private String sr_img_url;//需要显示在界面上的分享的图片
    private SrTaskObjBean sr_taskObj;

    public String getSr_url() {
        return sr_url;
    }

    public void setSr_url(String sr_url) {
        this.sr_url = sr_url;
    }

    public String getSr_title() {
        return sr_title;
    }

    public void setSr_title(String sr_title) {
        this.sr_title = sr_title;
    }

    public String getSr_img_url() {
        return sr_img_url;
    }

    public void setSr_img_url(String sr_img_url) {
        this.sr_img_url = sr_img_url;
    }

    public SrTaskObjBean getSr_taskObj() {
        return sr_taskObj;
    }

    public void setSr_taskObj(SrTaskObjBean sr_taskObj) {
        this.sr_taskObj = sr_taskObj;
    }

    /**
     * Nested value for sr_taskObj that pairs a callback string with a list of share-type strings.
     */
    public static class SrTaskObjBean {
         private String callBackAfterShare;
         private List<String>  shareTypes;

        public String getCallBackAfterShare() {
            return callBackAfterShare;
        }

        public void setCallBackAfterShare(String callBackAfterShare) {
            this.callBackAfterShare = callBackAfterShare;
        }

        public List<String> getShareTypes() {
            return shareTypes;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getShareTypes.
         */
        public void setShareTypes(List<String> shareTypes) {
            this.shareTypes = shareTypes;
        }
    }
}
