/*
 * Holds one video's metadata, parsed from the server by fastjson, and derives from it the URLs and
 * display strings the UI needs. Access rules depend on accessType and on an optional VideoPkgBean
 * attached locally. Package videos play only when that bean is subscribed, and package URLs prefer
 * the bean's id over packageId. The nested Utils class holds the shared logic for playability,
 * duration text and a played flag, which is stored in preferences keyed by video id.
 * JsInterfaceUtils appends the current cookie to play URLs.
 */
package com.evlanix.memo.modal.beans;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.utils.HttpUtils;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.net.HttpClient;
import com.evlanix.net.Utility;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoVideoInfo implements Serializable {
    public static final int ACCESS_TYPE_NORMAL = 0; //普通授权，普通权限都可以看
    public static final int ACCESS_TYPE_VIDEO_PKG_TRAIL = 1; //视频包试看，即使当前视频属于视频包，并且没有订阅，也可以播放，可能是视频包中的个别视频（试看）
    public static final int ACCESS_TYPE_VIDEO_PKG = 2; //视频包视频
    private int authorId; //作者id
    private boolean favorited; //是否由当前用户收藏
    protected int id;
    private int duration;
    private Calendar lastModifiedDateTime;
    private int sortIndex;
    private String title;
    private int accessType;
    private int accessTimes; //点击点播视频次数
    private int commentCount; //评论数量
    private int packageId; //视频包id
    private int direction;
    private String url;
    private String coverUrl;
    private int favoriteTimes; //用户收藏数量

    /**
     * Set through setLocalVideoPkgBean. While it is null, canPlay refuses package videos and
     * getLocalVideoPkgId falls back to packageId.
     */
    private VideoPkgBean localVideoPkgBean; //videoInfo所属的视频包信息

    /**
     * Returns null, not an empty list, when parsing throws; a null argument ends up there too,
     * through the NullPointerException. Unlike parseJson, string fields absent from the JSON stay
     * null.
     */
    public static List<MemoVideoInfo> parseJSONArray(JSONArray result) {
        List<MemoVideoInfo>  infoList = null;
        try{
            infoList = JSON.parseArray(result.toString(), MemoVideoInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return infoList;
    }
    public static MemoVideoInfo parseJson(JSONObject result) {
        MemoVideoInfo memoVideoInfo = null;
        try {
        // InitStringFieldAsEmpty makes absent string fields empty strings instead of null; any
        // failure returns null.
        memoVideoInfo = JSON.parseObject(result.toString(),MemoVideoInfo.class,Feature.InitStringFieldAsEmpty);
        }catch (Exception e){
            e.printStackTrace();
        }
        return memoVideoInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Calendar getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    /**
     * Takes the server's time string and stores the parsed Calendar, so the getter and the setter
     * use different types.
     */
    public void setLastModifiedDateTime(String lastModifiedDateTime) {
        this.lastModifiedDateTime = Utility.parseTimeFromServerFormat(lastModifiedDateTime);
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public int getAccessTimes() {
        return accessTimes;
    }

    public void setAccessTimes(int accessTimes) {
        this.accessTimes = accessTimes;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public VideoPkgBean getLocalVideoPkgBean() {
        return localVideoPkgBean;
    }
    /**
     * Prefers the attached package's id and falls back to the packageId read from JSON.
     */
    public int getLocalVideoPkgId(){
        return null==localVideoPkgBean?packageId:localVideoPkgBean.getId();
    }
    public void setLocalVideoPkgBean(VideoPkgBean localVideoPkgBean) {
        this.localVideoPkgBean = localVideoPkgBean;
    }

    public int getFavoriteTimes() {
        return favoriteTimes;
    }
    /**
     * Below 10000 the plain count is returned. From 10000 up, the count is shown in units of ten
     * thousand with one decimal: 12345 gives 1.2345, printed as "1.2w". The format uses the
     * default locale.
     */
    public String getFavoriteTimesStr(){
        if (favoriteTimes < 10000) {
            return favoriteTimes + "";
        }
        //大于1万，以万为单位保留小数点后1位
        float favoriteTimesInW = favoriteTimes * 1.0f / 10000;
        return String.format("%.1fw", favoriteTimesInW);
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavoriteTimes(int favoriteTimes) {
        this.favoriteTimes = favoriteTimes;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public boolean belongsToVideoPkg() {
        return accessType == ACCESS_TYPE_VIDEO_PKG_TRAIL || accessType == ACCESS_TYPE_VIDEO_PKG;
    }

    public boolean canPlay() {
        return Utils.canPlay(this);
    }

    public boolean isFreeTry() {
        return accessType == ACCESS_TYPE_VIDEO_PKG_TRAIL;
    }

    public boolean isSubscribed() {
        return getLocalVideoPkgBean() != null && getLocalVideoPkgBean().isSubscribed();
    }

    public static final String VIDEO_ICON_URL_FORMAT = "http://cdn.videos.example/public/app/words_video/video_cover/%d/%d/%d.jpg";
    public static final String VIDEO_PLAY_URL_FORMAT = "/core/lp/words_video/video/user/%d.mp4";
    public static final String VIDEO_BINDED_WORD_LIST_URL_FORMAT = "/core/lp/subtitle/user/getSubtitle?packageId=0&videoId=%d&noHttps=1"; //普通视频videoId参数填视频自己id，即可取得绑定的单词list
    public static final String VIDEO_PKG_VIDEO_BINDED_WORD_LIST_URL_FORMAT = "/core/lp/subtitle/user/getSubtitle?packageId=%d&videoId=%d&noHttps=1"; //视频包视频第一个packageId是视频包id，第二个直接填写视频包中的videoId即可

    /**
     * Builds a two-level directory from the id: first the last two digits, then the two digits
     * before them. For example, id 12345 gives segments 45 and 23 and the file 12345.jpg.
     */
    public String getVideoIconUrl() {
        int id1 = id % 100;
        int id2 = (id / 100) % 100;
        String url = String.format(Locale.CHINESE, VIDEO_ICON_URL_FORMAT, id1, id2, id);
        return HttpClient.createUrl(url);
    }

    public String getVideoPlayUrl() {
        return getVideoPlayUrl(true);
    }

    /**
     * Without addCookie the formatted path only goes through HttpClient.createUrl; with it, the
     * cookie query parameter is appended as well.
     */
    public String getVideoPlayUrl(boolean addCookie) {
        String url = String.format(Locale.CHINESE, VIDEO_PLAY_URL_FORMAT,  id);
        return addCookie ? JsInterfaceUtils.appendUrlCookie(HttpClient.createUrl(url)) : HttpClient.createUrl(url);
    }

    /**
     * Ordinary videos query with packageId 0. Package videos send the package id from
     * getLocalVideoPkgId together with the video's own id.
     */
    public String getVideoBindWordUrl() {
        if(!belongsToVideoPkg()){ //普通视频直接用自己的id即可取得绑定的单词
            return HttpClient.createUrl(String.format(Locale.CHINESE, VIDEO_BINDED_WORD_LIST_URL_FORMAT, id));
        }else{ //视频包中的视频，同时带上所属视频包的id
            return HttpClient.createUrl(String.format(Locale.CHINESE, VIDEO_PKG_VIDEO_BINDED_WORD_LIST_URL_FORMAT, getLocalVideoPkgId(),id));
        }
    }

    public String getVideoDurationStr() {
        // duration is multiplied by 1000 because durationToString takes milliseconds.
        return Utils.durationToString(duration * 1000);
    }

    public final static String VIDEO_PLAY_COUNT_FORMAT = "%s次";
    public String getVideoPlayCountStr() {
        return String.format(Locale.CHINA, VIDEO_PLAY_COUNT_FORMAT, String.valueOf(accessTimes));
    }

    public int getDirection() {
        return direction;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isPlayed() {
        return Utils.isPlayed(this);
    }

    public void setToPlayed() {
        Utils.setToPlayed(this);
    }

    static class JsInterfaceUtils {
        public static final String NATIVE_URL_COOKIE = "URL_COOKIE";
        /**
         * Adds the URL_COOKIE query parameter only when a cookie string exists. If parsing or
         * building throws, an empty string is returned instead of the input URL.
         */
        public static String appendUrlCookie(String url) {
            Uri uri = null;
            try {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                String cookie = HttpUtils.getCurrentCookieString();
                if (!TextUtils.isEmpty(cookie)) {
                    builder.appendQueryParameter(NATIVE_URL_COOKIE, cookie);
                }
                uri = builder.build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return uri == null ? "" : uri.toString();
        }
    }
    public static class Utils {
        public final static String DURATION_FORMAT = "%02d:%02d";
        public final static String DURATION_FORMAT_ABOVE_100_MIN = "%03d:%02d";
        static final String IS_PLAYED_KEY_PREFIX_FORMAT = "MemoVideoInfo.isplayed_%d";

        /**
         * A null video is never playable. Only ACCESS_TYPE_VIDEO_PKG needs an attached, subscribed
         * package, so normal videos, trial videos and any other access type are playable.
         */
        public static boolean canPlay(MemoVideoInfo memoVideoInfo) {
            boolean result = true;
            if (null == memoVideoInfo) {
                result = false;
            } else if (memoVideoInfo.getAccessType() == ACCESS_TYPE_VIDEO_PKG) {
                VideoPkgBean bean = memoVideoInfo.getLocalVideoPkgBean();
                result = bean != null && bean.isSubscribed();
            }
            return result;
        }

        public static int getAccessType(MemoVideoInfo memoVideoInfo) {
            return null == memoVideoInfo ? -1 : memoVideoInfo.getAccessType();
        }

        public static boolean isSubscribed(MemoVideoInfo memoVideoInfo) {
            return memoVideoInfo.getLocalVideoPkgBean() != null && memoVideoInfo.getLocalVideoPkgBean().isSubscribed();
        }

        /**
         * Integer division drops fractions of a second, so 125999 ms gives 125 s, printed as
         * 02:05. At 6005 s the minutes reach 100 and the three-digit form 100:05 is used.
         */
        public static String durationToString(int timeInMilisecond) {
            int duration = Math.round(timeInMilisecond / 1000);
            int sec = duration % 60;
            int minute = duration / 60;

            return minute > 99 ? String.format(Locale.CHINA, DURATION_FORMAT_ABOVE_100_MIN, minute, sec) : String.format(Locale.CHINA, DURATION_FORMAT, minute, sec);
        }

        /**
         * A video counts as played only when its preference value is exactly 1, which is the value
         * setToPlayed writes.
         */
        public static boolean isPlayed(MemoVideoInfo bean) {
            return PreferenceUtil.getLongByKey(getPreferenceKey(bean)) == 1;
        }

        public static void setToPlayed(MemoVideoInfo bean) {
            PreferenceUtil.putLong(getPreferenceKey(bean), 1);
        }

        /**
         * A null bean maps to id 0, so it shares the key of a video whose id is 0.
         */
        static String getPreferenceKey(MemoVideoInfo bean) {
            return String.format(Locale.ENGLISH, IS_PLAYED_KEY_PREFIX_FORMAT, null == bean ? 0 : bean.getId());
        }
    }
}
