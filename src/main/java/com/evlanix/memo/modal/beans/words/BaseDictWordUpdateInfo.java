/*
 * Carries an update for one dictionary word: its id, spelling, phonetics, description and an
 * update time kept as the server's raw string. It is filled either from JSON with fastjson or by
 * copying a BaseDictWord. getUpdateTime parses the stored string into a Calendar on each call.
 */
package com.evlanix.memo.modal.beans.words;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.net.Utility;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseDictWordUpdateInfo {
    private int id;
    private String word;
    private String usPhonetics;
    private String ukPhonetics;
    private String description;
    private String updateTime;

    /**
     * Copies five fields but not the sample, and leaves updateTime null. baseWordInfo must be
     * non-null, because its getters are called without a check.
     */
    public static BaseDictWordUpdateInfo copyFromBaseWordDict(BaseDictWord baseWordInfo) {
        BaseDictWordUpdateInfo G_BASE_WORD_INFO = new BaseDictWordUpdateInfo();
        G_BASE_WORD_INFO.id = baseWordInfo.getWordId();
        G_BASE_WORD_INFO.word = baseWordInfo.getWord();
        G_BASE_WORD_INFO.usPhonetics = baseWordInfo.getUsPhonetics();
        G_BASE_WORD_INFO.ukPhonetics = baseWordInfo.getUkPhonetics();
        G_BASE_WORD_INFO.description = baseWordInfo.getDescription();

        return G_BASE_WORD_INFO;
    }

    public static BaseDictWordUpdateInfo parseJson(JSONObject wordJSONObj) {
        // As in BaseDictWord, null input becomes "{}" and absent string fields become empty
        // strings.
        return JSON.parseObject(wordJSONObj == null ? "{}": wordJSONObj.toString(), BaseDictWordUpdateInfo.class, Feature.InitStringFieldAsEmpty);
    }

    public static List<BaseDictWordUpdateInfo> parseJsonArray(JSONArray wordsJsonArray) {
        // InitStringFieldAsEmpty is not passed here, so absent strings stay null in the list
        // elements. Null input yields an empty list.
        return JSON.parseArray(wordsJsonArray == null ? "[]" : wordsJsonArray.toString(), BaseDictWordUpdateInfo.class);
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setUsPhonetics(String usPhonetics) {
        this.usPhonetics = usPhonetics;
    }

    public void setUkPhonetics(String ukPhonetics) {
        this.ukPhonetics = ukPhonetics;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWord() {
        return word;
    }

    public String getUsPhonetics() {
        return usPhonetics;
    }

    public String getUkPhonetics() {
        return ukPhonetics;
    }

    public String getDescription() {
        return description;
    }

    public Calendar getUpdateTime() {
        // Parsing happens on every call rather than once in the setter, so the field keeps the raw
        // server string that fastjson set.
        return Utility.parseTimeFromServerFormat(updateTime);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
