package com.evlanix.memo.modal.beans.subscribe;

import com.evlanix.memo.modal.beans.user.UserBean;

/**
 * An author's page header (getMomentsUserInfo): the author, the follower count and whether the
 * current user follows them.
 */
public class SubscriberMomentUserInfo {

    private UserBean userInfo;
    private int followingCount;
    private boolean followed;

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
