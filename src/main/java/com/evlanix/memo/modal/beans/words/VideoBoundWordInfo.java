/*
 * Holds a dictionary word as it is bound to a video, adding a video id, package id, bind time and
 * optional user-dictionary and update data to the inherited base word fields. The base word is
 * kept by inheritance, so setBaseDictWord copies fields onto this object and getBaseDictWord
 * returns the object itself.
 */
package com.evlanix.memo.modal.beans.words;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;

public class VideoBoundWordInfo extends BaseDictWord {

    /**
     * userDictWord字段只有该单词已加入用户词典才会有值
     */
    private UserDictWord userDictWord;
    private BaseDictWordUpdateInfo baseDictWordUpdateInfo;

    private int videoId;
    private int packageId;
    private int bindTime;

    /**
     * A null input is parsed as "{}", so a non-null instance with default values always comes
     * back; InitStringFieldAsEmpty makes fastjson start string fields as "" rather than null.
     */
    public static VideoBoundWordInfo parseJson(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject == null ? "{}" : jsonObject.toString(),
                VideoBoundWordInfo.class, Feature.InitStringFieldAsEmpty);
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getBindTime() {
        return bindTime;
    }

    public void setBindTime(int bindTime) {
        this.bindTime = bindTime;
    }

    public UserDictWord getUserDictWord() {
        return userDictWord;
    }

    public BaseDictWord getBaseDictWord() {
        return this;
    }

    public void setUserDictWord(UserDictWord userDictWord) {
        this.userDictWord = userDictWord;
    }

    /**
     * 继承关系，不需要存setter，直接把字段复制到自身
     */
    public void setBaseDictWord(BaseDictWord baseDictWord) {
        // A null argument changes nothing; only these five fields are copied.
        if (baseDictWord != null) {
            setWordId(baseDictWord.getWordId());
            setWord(baseDictWord.getWord());
            setUkPhonetics(baseDictWord.getUkPhonetics());
            setUsPhonetics(baseDictWord.getUsPhonetics());
            setDescription(baseDictWord.getDescription());
        }
    }

    public void setBaseDictWordUpdateInfo(BaseDictWordUpdateInfo baseDictWordUpdateInfo) {
        this.baseDictWordUpdateInfo = baseDictWordUpdateInfo;
    }

    public BaseDictWordUpdateInfo getBaseDictWordUpdateInfo() {
        return baseDictWordUpdateInfo;
    }

    /**
     * True only when userDictWord is set.
     */
    public boolean hasAddedToUserDict() {
        return userDictWord != null;
    }

    @Override
    public String toString() {
        // Prints the inherited word id as "id" and leaves out the word text, phonetics and
        // description.
        return "VideoBoundWordInfo{" +
                "id=" + getWordId() +
                ", videoId=" + videoId +
                ", packageId=" + packageId +
                ", bindTime=" + bindTime +
                ", userDictWord=" + userDictWord +
                ", baseDictWordUpdateInfo=" + baseDictWordUpdateInfo +
                '}';
    }
}
