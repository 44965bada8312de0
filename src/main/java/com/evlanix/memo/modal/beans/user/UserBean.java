/*
 * Holds a user's account profile as plain fields with getters and setters. The nickname, mobile
 * phone and birth date getters turn the literal text "null", in any letter case, into an empty
 * string. Other string getters return stored values unchanged. The VIP level constants are also
 * used by other beans, and the level drives both a display label and the diamond check.
 */
package com.evlanix.memo.modal.beans.user;

import android.text.TextUtils;

public class UserBean{
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    /**
     * LEVEL_DIAMOD is 20 rather than 4, so the >= test in isDiamond also covers any larger level.
     * Levels 4 to 19 are neither named nor diamond.
     */
    public static final int LEVEL_DIAMOD = 20;

    private int id;
    private String nickname;
    private String loginName;
    private int type;
    private String mobilePhone;
    private String loginTime;
    private String regTime;
    private int flag;
    private boolean isVerified;
    private boolean isMale;
    private String birthDate;
    private String vipExpiryDate;
    private boolean hasFigure;
    private int vipLevel;
    private boolean disabled;
    private int watchingTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Reads through removeNullStringIfHave, so a stored "null" text comes back as an empty string.
     */
    public String getNickname() {
        return removeNullStringIfHave(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMobilePhone() {
        return removeNullStringIfHave(mobilePhone);
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public boolean isIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isIsMale() {
        return isMale;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }

    public String getBirthDate() {
        return removeNullStringIfHave(birthDate);
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Unlike birthDate, this is returned as stored, so the text "null" is not cleared here.
     */
    public String getVipExpiryDate() {
        return vipExpiryDate;
    }

    public void setVipExpiryDate(String vipExpiryDate) {
        this.vipExpiryDate = vipExpiryDate;
    }

    public boolean isHasFigure() {
        return hasFigure;
    }

    public void setHasFigure(boolean hasFigure) {
        this.hasFigure = hasFigure;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getWatchingTime() {
        return watchingTime;
    }

    public void setWatchingTime(int watchingTime) {
        this.watchingTime = watchingTime;
    }

    /**
     * Levels other than 1, 2, 3 and LEVEL_DIAMOD get the bronze label. That includes 0 and any
     * level above 20, even though isDiamond returns true for those higher levels.
     */
    public String getVipLevelName() {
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

    public boolean isDiamond() {
        return vipLevel >= LEVEL_DIAMOD;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Returns "" only for a non-empty string equal to "null" ignoring case, so "NULL" becomes "".
     * Null and "" pass through unchanged, because TextUtils.isEmpty short-circuits the comparison.
     */
    private static String removeNullStringIfHave(String s) {
        if(!TextUtils.isEmpty(s) && s.equalsIgnoreCase("null")){
            return "";
        }else{
            return s;
        }
    }
}
