/*
 * Collects what a share action needs: title, content, an icon as a Bitmap or a URL, a link, a
 * Weibo link title and a callback string. Target channels are kept in a map keyed by type string.
 * addShareSubInfo or setAsCanShareAllType fills the map, and hasType, hasAllType and hasNoType
 * query it. Each channel entry can also carry an int template id.
 */
package com.evlanix.memo.modal.beans.share;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于 分享内容
 */

public class ShareInfo {

    public static final String TO_WEIXIN = "weixin";
    public static final String TO_WEIXIN_TIMELINE = "pyq";
    public static final String TO_WEIBO = "weibo";

    /**
     * Per-channel entry; tId stays 0 unless it is passed to the two-argument constructor or set
     * through settId.
     */
    public static class ShareSubInfo{

        String type = "";
        int tId = 0;

        public ShareSubInfo(String t){
            this.type = t;
        }

        public ShareSubInfo(String type, int templateId){
            this.type = type;
            this.tId = templateId;
        }

        public void settId(int tId) {
            this.tId = tId;
        }

        public int gettId() {
            return tId;
        }

        public String getType() {
            return type;
        }
    }

    String title = "";
    String content = "";
    Bitmap icon = null;
    String iconUrl = "";
    String url = "";
    /**
     * Default Weibo link title, kept unless setShareWeiboLinkTitle replaces it.
     */
    String shareWeiboLinkTitle = "点击查看";
    String callBackAfterShare = "";

    final Map<String, ShareSubInfo> shareSubInfoMap = new HashMap<String, ShareSubInfo>();

    public void addShareSubInfo(ShareSubInfo i){
        // The map is keyed by type, so a second entry with the same type replaces the first. An
        // entry built with a null type is stored under the null key, which HashMap allows.
        this.shareSubInfoMap.put(i.getType(), i);
    }

    public boolean hasType(String t){
        return getShareSubInfo(t) != null;
    }

    public boolean hasAllType(){
        return hasType(TO_WEIXIN) && hasType(TO_WEIXIN_TIMELINE) && hasType(TO_WEIBO);
    }

    /**
     * Only the three known channels are checked, so an entry stored under any other type string
     * still leaves this true.
     */
    public boolean hasNoType(){
        return !hasType(TO_WEIXIN) && !hasType(TO_WEIXIN_TIMELINE) && !hasType(TO_WEIBO);
    }

    /**
     * Entries added here have template id 0. They replace any existing entries for these three
     * types and so discard those entries' template ids.
     */
    public void setAsCanShareAllType(){
        addShareSubInfo(new ShareSubInfo(TO_WEIXIN));
        addShareSubInfo(new ShareSubInfo(TO_WEIXIN_TIMELINE));
        addShareSubInfo(new ShareSubInfo(TO_WEIBO));
    }

    public void setCallBackAfterShare(String callBackAfterShare) {
        this.callBackAfterShare = callBackAfterShare;
    }

    public String getCallBackAfterShare() {
        return callBackAfterShare;
    }

    public ShareSubInfo getShareSubInfo(String t){
        return this.shareSubInfoMap.get(t);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareWeiboLinkTitle(String shareWeiboLinkTitle) {
        this.shareWeiboLinkTitle = shareWeiboLinkTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getShareWeiboLinkTitle() {
        return shareWeiboLinkTitle;
    }
}
