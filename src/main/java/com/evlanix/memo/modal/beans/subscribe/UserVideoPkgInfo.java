/*
 * Extends the base video package with per-user data: sale status, author identity, sold count,
 * period, an access flag, VIP level and the package's videos. Subscription is reported only when
 * the base class says subscribed and accessable is true. Two getters turn the VIP level into
 * display labels. Two static helpers flatten one package or a list of packages into per-video
 * wrapper rows.
 */
package com.evlanix.memo.modal.beans.subscribe;

import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.user.UserBean;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;

import java.util.ArrayList;
import java.util.List;

public class UserVideoPkgInfo extends VideoPkgBean {
    /**
     * A status equal to 3 marks the package as not for sale; isNotForSale treats any other status
     * as on sale.
     */
    private static final int STATUS_NOT_FOR_SALE = 3;
    private int status;
    private int authorId;
    private String authorNickName;
    private String authorLoginName;
    private int soldCount;
    private int period;
    private boolean accessable;
    private int vipLevel;
    private List<MemoVideoInfo> videos;

    /**
     * soldCount and period are read and written through this class's own fields by these
     * overrides.
     */
    @Override
    public int getSoldCount() {
        return soldCount;
    }

    @Override
    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String getAuthorLoginName() {
        return authorLoginName;
    }

    public void setAuthorLoginName(String authorLoginName) {
        this.authorLoginName = authorLoginName;
    }

    @Override
    public int getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Needs both the inherited subscription flag and accessable, so a package the base class marks
     * subscribed still reports false while access is not granted.
     */
    @Override
    public boolean isSubscribed(){
        return super.isSubscribed() && accessable;
    }

    public boolean isAccessable() {
        return accessable;
    }

    public void setAccessable(boolean accessable) {
        this.accessable = accessable;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * Maps vipLevel to an exclusive-tier label. LEVEL_0 and any value outside the four cases, such
     * as 4 or 25, fall back to the bronze default.
     */
    public String getVipLevelName() {
        String vipLevelDef = "青铜专享";
        switch (vipLevel){
            case UserBean.LEVEL_1: {
                vipLevelDef = "白银专享";
                break;
            }
            case UserBean.LEVEL_2: {
                vipLevelDef = "黄金专享";
                break;
            }
            case UserBean.LEVEL_3: {
                vipLevelDef = "铂金专享";
                break;
            }
            case UserBean.LEVEL_DIAMOD: {
                vipLevelDef = "钻石专享";
                break;
            }
        }
        return vipLevelDef;
    }

    /**
     * Uses the same level mapping as getVipLevelName, but with member-tier labels.
     */
    public String getVipLevelDef() {
        String vipLevelDef = "青铜会员";
        switch (vipLevel){
            case UserBean.LEVEL_1: {
                vipLevelDef = "白银会员";
                break;
            }
            case UserBean.LEVEL_2: {
                vipLevelDef = "黄金会员";
                break;
            }
            case UserBean.LEVEL_3: {
                vipLevelDef = "铂金会员";
                break;
            }
            case UserBean.LEVEL_DIAMOD: {
                vipLevelDef = "钻石会员";
                break;
            }
        }
        return vipLevelDef;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isNotForSale() {
        return status == STATUS_NOT_FOR_SALE;
    }

    public List<MemoVideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<MemoVideoInfo> videos) {
        this.videos = videos;
    }

    /**
     * Wraps at most maxInLine videos of one package, in list order, and pairs each with the
     * package itself. A null package, a null video list or a maxInLine of zero or less gives an
     * empty list. For example, 5 videos with maxInLine 3 yield wrappers for indexes 0 to 2.
     */
    public static List<SubscribeMemoVideoInfoWrapper> toSubscribeMemoVideoInfoWrapper(UserVideoPkgInfo subscribeInfo, int maxInLine) {
        List<SubscribeMemoVideoInfoWrapper> subscribeInfoWrappers = new ArrayList<>();
        if(subscribeInfo != null){

            int count = subscribeInfo.getVideos() != null? subscribeInfo.getVideos().size(): 0;

            for(int index = 0; index < count && index < maxInLine; index++){

                MemoVideoInfo memoVideoInfo = subscribeInfo.getVideos().get(index);
                subscribeInfoWrappers.add(new SubscribeMemoVideoInfoWrapper(memoVideoInfo, subscribeInfo));

            }

        }
        return subscribeInfoWrappers;
    }

    /**
     * Concatenates the per-package results in list order and applies the maxInLine cap to each
     * package separately. For example, two packages of 5 videos with cap 3 give 6 wrappers. Null
     * entries in the list add nothing.
     */
    public static List<SubscribeMemoVideoInfoWrapper> toSubscribeMemoVideoInfoWrapper(List<UserVideoPkgInfo> subscribeInfoList, int maxInLine) {
        List<SubscribeMemoVideoInfoWrapper> subscribeInfoWrappers = new ArrayList<>();
        if(subscribeInfoList != null){

            for(UserVideoPkgInfo subscribeInfo: subscribeInfoList){

                subscribeInfoWrappers.addAll(UserVideoPkgInfo.toSubscribeMemoVideoInfoWrapper(subscribeInfo, maxInLine));

            }

        }
        return subscribeInfoWrappers;
    }

    /**
     * Pairs one video with the package it came from, so a row can reach both.
     */
    public static class SubscribeMemoVideoInfoWrapper{
        public final MemoVideoInfo memoVideoInfo;
        public final UserVideoPkgInfo subscribeInfo;

        public SubscribeMemoVideoInfoWrapper(MemoVideoInfo memoVideoInfo, UserVideoPkgInfo subscribeInfo){
            this.memoVideoInfo = memoVideoInfo;
            this.subscribeInfo = subscribeInfo;
        }
    }
}
