/*
 * Holds the membership page data in plain fields, each with a getter and a setter, plus three
 * nested beans for the buyable VIP levels, the daily tasks and the level definitions. No method
 * computes or checks anything. Values are kept exactly as set, and fields that are never set keep
 * the Java defaults (0, false, null). Arrays and lists are stored and returned by reference, so
 * changing a returned list changes this bean.
 */
package com.evlanix.memo.modal.beans.jinpao;

import com.evlanix.memo.modal.beans.user.UserBean;

import java.util.List;

/**
 * The JP-time (浸泡时间) page data from getMembershipPageInfos, parsed by fastjson through the
 * setters: the user, the watching time and level progress, the VIP goods, the daily tasks and the
 * membership levels.
 */
public class JPItemBean {

    /**
     * Null until set, so readers of the user's fields must check it first.
     */
    private UserBean selfInfo;
    /**
     * Kept as a plain int. Nothing here relates it to currentLevelGate or currentLevelProgress, so
     * the values can disagree if the reply makes them disagree.
     */
    private int watchingTime;
    /**
     * [lower, upper] seconds of the current level; index 1 is the next threshold, 0 at the top.
     */
    private int[] currentLevelGate;
    /**
     * 0..1 within the current level.
     */
    private double currentLevelProgress;
    private int bonusPoints;
    private int recommendGoodsItemId;
    private List<LevelGoodsItemsBean> goodsItems;
    private List<DailyTasksBean> dailyTasks;
    private List<MembershipDefsBean> membershipDefs;

    public UserBean getSelfInfo() {
        return selfInfo;
    }

    public void setSelfInfo(UserBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public int getWatchingTime() {
        return watchingTime;
    }

    public void setWatchingTime(int watchingTime) {
        this.watchingTime = watchingTime;
    }

    /**
     * Returns the stored array itself. It is null until set, and nothing here checks its length,
     * so check both before reading index 1.
     */
    public int[] getCurrentLevelGate() {
        return currentLevelGate;
    }

    /**
     * Keeps the caller's array rather than a copy, so later writes to that array show up here.
     */
    public void setCurrentLevelGate(int[] currentLevelGate) {
        this.currentLevelGate = currentLevelGate;
    }

    public double getCurrentLevelProgress() {
        return currentLevelProgress;
    }

    /**
     * No range check is made here; a value outside 0..1 is stored unchanged.
     */
    public void setCurrentLevelProgress(double currentLevelProgress) {
        this.currentLevelProgress = currentLevelProgress;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public void setBonusPoints(int bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public int getRecommendGoodsItemId() {
        return recommendGoodsItemId;
    }

    public void setRecommendGoodsItemId(int recommendGoodsItemId) {
        this.recommendGoodsItemId = recommendGoodsItemId;
    }

    /**
     * Each list getter returns null until its setter runs, so any loop over it needs a null check.
     */
    public List<LevelGoodsItemsBean> getGoodsItems() {
        return goodsItems;
    }

    public void setGoodsItems(List<LevelGoodsItemsBean> goodsItems) {
        this.goodsItems = goodsItems;
    }

    public List<DailyTasksBean> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(List<DailyTasksBean> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public List<MembershipDefsBean> getMembershipDefs() {
        return membershipDefs;
    }

    public void setMembershipDefs(List<MembershipDefsBean> membershipDefs) {
        this.membershipDefs = membershipDefs;
    }

    /**
     * A VIP level that can be bought (goods type 102).
     */
    public static class LevelGoodsItemsBean {
        private int id;
        private String title;
        /**
         * Held as a float, so adding several prices can pick up rounding error; for example, 0.1f
         * added ten times is not exactly 1.0f.
         */
        private float price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }

    /**
     * A daily task; its reward can be taken once completedUnit reaches requiredUnit.
     */
    public static class DailyTasksBean {
        private int taskTypeId;
        private String taskTitle;
        private int rewardSeconds;
        /**
         * Nothing here compares completedUnit with requiredUnit. For example, 3 of 5 means the
         * reward is not yet available and 5 of 5 means it is. rewarded is a separate flag, kept as
         * received.
         */
        private int completedUnit;
        private int requiredUnit;
        private boolean rewarded;

        public int getTaskTypeId() {
            return taskTypeId;
        }

        public void setTaskTypeId(int taskTypeId) {
            this.taskTypeId = taskTypeId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public int getRewardSeconds() {
            return rewardSeconds;
        }

        public void setRewardSeconds(int rewardSeconds) {
            this.rewardSeconds = rewardSeconds;
        }

        public int getCompletedUnit() {
            return completedUnit;
        }

        public void setCompletedUnit(int completedUnit) {
            this.completedUnit = completedUnit;
        }

        public int getRequiredUnit() {
            return requiredUnit;
        }

        public void setRequiredUnit(int requiredUnit) {
            this.requiredUnit = requiredUnit;
        }

        public boolean isRewarded() {
            return rewarded;
        }

        public void setRewarded(boolean rewarded) {
            this.rewarded = rewarded;
        }
    }

    /**
     * One membership level: a watching-time range [vipGateMin, vipGateMax], or a paid VIP level.
     */
    public static class MembershipDefsBean {
        /**
         * The name and description are null until set; no getter here turns null into an empty
         * string.
         */
        private String vipName;
        private String vipDesc;
        /**
         * With the inclusive range above, min 0 and max 3599 take a watching time of 3599 but not
         * 3600. No check keeps vipGateMin at or below vipGateMax.
         */
        private int vipGateMin;
        private int vipGateMax;
        private boolean thresholdUnlimited;
        private boolean vip;

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getVipDesc() {
            return vipDesc;
        }

        public void setVipDesc(String vipDesc) {
            this.vipDesc = vipDesc;
        }

        public int getVipGateMin() {
            return vipGateMin;
        }

        public void setVipGateMin(int vipGateMin) {
            this.vipGateMin = vipGateMin;
        }

        public int getVipGateMax() {
            return vipGateMax;
        }

        public void setVipGateMax(int vipGateMax) {
            this.vipGateMax = vipGateMax;
        }

        public boolean isThresholdUnlimited() {
            return thresholdUnlimited;
        }

        public void setThresholdUnlimited(boolean thresholdUnlimited) {
            this.thresholdUnlimited = thresholdUnlimited;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
