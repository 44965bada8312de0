/*
 * Represents a dictionary entry for a word, stored through LitePal's DataSupport and filled from
 * server JSON with fastjson, where the JSON "id" key lands in wordId. The nested Utils builds
 * pronunciation audio URLs from the accent code, the first letter of the word and the encoded
 * word, with the whole path lower-cased. Utils also reports whether an entry is saved locally with
 * a non-empty word. Constants holds the query strings for prefix search ordered by word.
 */
package com.evlanix.memo.modal.beans.words;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.net.HttpClient;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class BaseDictWord extends DataSupport {

    public static List<BaseDictWord> parseJsonArray(JSONArray wordsJsonArray) {
        // A null array is parsed as "[]", so the result is an empty list rather than an error.
        return JSON.parseArray(wordsJsonArray == null ? "[]" : wordsJsonArray.toString(), BaseDictWord.class);
    }

    public static BaseDictWord parseJson(JSONObject wordJSONObj) {
        // A null object is parsed as "{}", giving a bean with default values rather than null.
        return JSON.parseObject(wordJSONObj == null ? "{}": wordJSONObj.toString(), BaseDictWord.class, Feature.InitStringFieldAsEmpty);
    }

    public String getUkPronunciationMp3Url() {
        return Utils.getPronunciationMp3Url("uk", this);
    }

    public String getUsPronunciationMp3Url() {
        return Utils.getPronunciationMp3Url("us", this);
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

    public void setSample(String sample) {
        this.sample = sample;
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

    public String getSample() {
        return sample;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    /**
     * fastjson reads and writes this field under the JSON key "id" instead of its Java name.
     */
    @JSONField(name = "id")
    private int wordId;
    private String word;
    private String usPhonetics;
    private String ukPhonetics;
    private String description;
    private String sample;


    @Override
    public String toString() {
        return "BaseDictWord{" +
                "wordId=" + wordId +
                ", word='" + word + '\'' +
                ", usPhonetics='" + usPhonetics + '\'' +
                ", ukPhonetics='" + ukPhonetics + '\'' +
                ", description='" + description + '\'' +
                ", sample='" + sample + '\'' +
                '}';
    }

    public static class Utils {
        public static final String BASE_WORD_ID = "wordid";
        static final String AUDIO_SRC_FORMAT = "http://cdn.example/public/words_video/words_voice/%s/%s/%s.mp3";
        // 音频下载地址
        static String getPronunciationMp3Url(String ukus, BaseDictWord wordInfo) {
            // A null entry gives an empty URL instead of throwing.
            if (wordInfo == null) {
                return "";
            }

            // The word is Uri-encoded for the file name, and then the whole path is lower-cased.
            // For example, accent "uk" and word "Apple" give a path ending in uk/a/apple.mp3.
            String urlPath = String.format(Locale.ENGLISH, AUDIO_SRC_FORMAT, ukus, getInitialDOfWord(wordInfo.getWord()), Uri.encode(wordInfo.getWord()));
            return HttpClient.createUrl(urlPath.toLowerCase());
        }

        public static boolean existInLocal(BaseDictWord wordInfo) {
            // isSaved comes from DataSupport and is true only for an object stored in the
            // database. All three checks must pass.
            return wordInfo != null && wordInfo.isSaved() && !TextUtils.isEmpty(wordInfo.getWord());
        }

        static String getInitialDOfWord(String word) {
            // '', ' ', '  '...
            if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
                return "";
            }
            // Returns the first character as it is, keeping case and punctuation. Lower-casing
            // happens later, on the whole URL path.
            return word.substring(0, 1);
        }
    }

    public static class Constants {
        ////////  模糊搜索 /////////
        public static final String FUZZY_SEARCH_ORDER = "word asc";
        /**
         * The doubled %% becomes one % after String.format, which turns the word into a prefix
         * LIKE pattern. For example, formatting with "ab" gives word like 'ab%'.
         */
        public static final String FUZZY_SEARCH_PATTERN = "word like '%s%%'";  // 单%不行
    }
}
