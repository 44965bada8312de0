/*
 * Holds one vocabulary record as sent by the server: the user and word ids, the last review time,
 * the remembered and review counts, and the source. Lists are parsed with fastjson, and the review
 * time arrives as a string that the setter converts to a Calendar.
 */
package com.evlanix.memo.modal.beans.words;

import com.alibaba.fastjson.JSON;
import com.evlanix.net.Utility;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class UsrVocabFromServer {
    private int usrId;
    private int wordId;
    private Calendar lastReviewTime;
    private int rememberedTimes;
    private int reviewTimes;
    private int source;


    public static List<UsrVocabFromServer> parseJsonArray(JSONArray usrVocabs) {
        // Null input is parsed as "[]", giving an empty list.
        return JSON.parseArray(usrVocabs == null ? "[]" : usrVocabs.toString(), UsrVocabFromServer.class);
    }

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public Calendar getLastReviewTime() {
        return lastReviewTime;
    }

    public void setLastReviewTime(String lastReviewTime) {
        // fastjson passes the JSON string here and the parsed Calendar is stored, so the getter
        // never returns the raw text.
        this.lastReviewTime = Utility.parseTimeFromServerFormat(lastReviewTime);
    }

    public int getRememberedTimes() {
        return rememberedTimes;
    }

    public void setRememberedTimes(int rememberedTimes) {
        this.rememberedTimes = rememberedTimes;
    }

    public int getReviewTimes() {
        return reviewTimes;
    }

    public void setReviewTimes(int reviewTimes) {
        this.reviewTimes = reviewTimes;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
