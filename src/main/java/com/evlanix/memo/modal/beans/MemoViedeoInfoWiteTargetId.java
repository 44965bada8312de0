/*
 * Extends the video model with a target word id, added as a query parameter to the play URL and to
 * both subtitle URLs. Instances are filled from an existing video through cloneAMemoVideoInfo, and
 * the target word is set separately.
 */
package com.evlanix.memo.modal.beans;

import com.evlanix.net.HttpClient;
import com.evlanix.net.Utility;

import java.util.Locale;

public class MemoViedeoInfoWiteTargetId extends MemoVideoInfo {
    private int targetWordId;
    private static final String VIDEO_PLAY_URL_FORMAT_WITH_TARGET_ID = "/core/lp/words_video/video/user/%d.mp4?targetWordId=%d";
    private static final String VIDEO_BINDED_WORD_LIST_URL_FORMAT_WITH_TARGET_ID = "/core/lp/subtitle/user/getSubtitle?packageId=0&videoId=%d&noHttps=1&targetWordId=%d"; //普通视频videoId参数填视频自己id，即可取得绑定的单词list
    private static final String VIDEO_PKG_VIDEO_BINDED_WORD_LIST_URL_FORMAT_WITH_TARGET_ID = "/core/lp/subtitle/user/getSubtitle?packageId=%d&videoId=%d&noHttps=1&targetWordId=%d"; //视频包视频第一个packageId是视频包id，第二个直接填写视频包中的videoId即可

    public int getTargetWordId() {
        return targetWordId;
    }

    public void setTargetWordId(int targetWordId) {
        this.targetWordId = targetWordId;
    }

    /**
     * Copies only id, duration, modification time, sort index, title, access type, access count,
     * comment count, package bean and package id. Direction, urls, author and favorite fields keep
     * their current values. The time passes through the server string format because the setter
     * accepts a string. A null argument leaves the object unchanged.
     */
    public void cloneAMemoVideoInfo(MemoVideoInfo memoVideoModel){
        if(null!=memoVideoModel){
            setId(memoVideoModel.getId());
            setDuration(memoVideoModel.getDuration());
            setLastModifiedDateTime(Utility.formatTimeAsServerFormat(memoVideoModel.getLastModifiedDateTime()));
            setSortIndex(memoVideoModel.getSortIndex());
            setTitle(memoVideoModel.getTitle());
            setAccessType(memoVideoModel.getAccessType());
            setAccessTimes(memoVideoModel.getAccessTimes());
            setCommentCount(memoVideoModel.getCommentCount());
            setLocalVideoPkgBean(memoVideoModel.getLocalVideoPkgBean());
            setPackageId(memoVideoModel.getPackageId());
        }
    }

    /**
     * Overrides only the no-argument form and appends no cookie; getVideoPlayUrl(boolean) still
     * uses the base format without the target word.
     */
    @Override
    public String getVideoPlayUrl() {
        return HttpClient.createUrl(String.format(Locale.CHINESE, VIDEO_PLAY_URL_FORMAT_WITH_TARGET_ID,  id,targetWordId));
    }

    @Override
    public String getVideoBindWordUrl() {
        if(!belongsToVideoPkg()){ //普通视频直接用自己的id即可取得绑定的单词
            return HttpClient.createUrl(String.format(Locale.CHINESE, VIDEO_BINDED_WORD_LIST_URL_FORMAT_WITH_TARGET_ID, id,targetWordId));
        }else{ //视频包中的视频，同时带上所属视频包的id
            return HttpClient.createUrl(String.format(Locale.CHINESE, VIDEO_PKG_VIDEO_BINDED_WORD_LIST_URL_FORMAT_WITH_TARGET_ID, getLocalVideoPkgId(),id,targetWordId));
        }
    }
}
