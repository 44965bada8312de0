/*
 * Carries a user's word-memorisation statistics parsed from a JSON object, such as counts
 * remembered today and in total, words awaiting review, progress and needDays. It implements
 * Serializable, so it can be passed whole where Java serialization is used.
 */
package com.evlanix.memo.modal.beans.memo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

import org.json.JSONObject;

public class WordMemoStatusBean implements Serializable{

    /**
     * Fastjson fills these fields from the matching JSON keys, and a key absent from the JSON
     * leaves its field at 0.
     */
    private int todayRemember;
    private int wordCountToReview;
    private int beat;
    private int totalRemember;
    private int rememberedProgress;
    private int needDays;

    /**
     * A null object is parsed as "{}", giving a bean with every count at 0. Only a parse failure
     * returns null, after the exception is printed.
     */
    public static WordMemoStatusBean parseJson(JSONObject jbj) {
        WordMemoStatusBean ret=null;
        try {
            String str= jbj==null?"{}":jbj.toString();
            ret = JSON.parseObject(str, WordMemoStatusBean.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public int getWordCountToReview() {
        return wordCountToReview;
    }

    public void setWordCountToReview(int wordCountToReview) {
        this.wordCountToReview = wordCountToReview;
    }

    public int getTodayRemember() {
        return todayRemember;
    }

    public void setTodayRemember(int todayRemember) {
        this.todayRemember = todayRemember;
    }

    public int getBeat() {
        return beat;
    }

    public void setBeat(int beat) {
        this.beat = beat;
    }

    public int getTotalRemember() {
        return totalRemember;
    }

    public void setTotalRemember(int totalRemember) {
        this.totalRemember = totalRemember;
    }

    public int getRememberedProgress() {
        return rememberedProgress;
    }

    public void setRememberedProgress(int rememberedProgress) {
        this.rememberedProgress = rememberedProgress;
    }

    public int getNeedDays() {
        return needDays;
    }

    public void setNeedDays(int needDays) {
        this.needDays = needDays;
    }

    /**
     * Lists todayRemember, beat, totalRemember, rememberedProgress and needDays, but
     * wordCountToReview does not appear in the text.
     */
    @Override
    public String toString() {
        return "WordMemoStatusBean{" +
                "todayRemember=" + todayRemember +
                ", beat=" + beat +
                ", totalRemember=" + totalRemember +
                ", rememberedProgress=" + rememberedProgress +
                ", needDays=" + needDays +
                '}';
    }
}
