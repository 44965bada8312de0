/*
 * Holds what is related to one word: related videos split into bought and not-bought lists, and
 * example sentences with English and Chinese text. parseJson builds it from an org.json object
 * through fastjson, and getExampleSentencesStr renders the sentences as one numbered text block.
 */
package com.evlanix.memo.modal.beans.words;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import java.util.List;

import org.json.JSONObject;

public class WordRelatedInfo {

    private RelationVideosBean relationVideos;
    private List<ExampleSentencesBean> exampleSentences;

    /**
     * A null input is parsed as "{}", giving a non-null instance whose lists stay null.
     */
    public static WordRelatedInfo parseJson(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject == null ? "{}" : jsonObject.toString(),
                WordRelatedInfo.class, Feature.InitStringFieldAsEmpty);
    }

    public RelationVideosBean getRelationVideos() {
        return relationVideos;
    }

    public void setRelationVideos(RelationVideosBean relationVideos) {
        this.relationVideos = relationVideos;
    }

    public List<ExampleSentencesBean> getExampleSentences() {
        return exampleSentences;
    }

    /**
     * An empty list gives "" just like a null one; otherwise each entry is its number, a dot, the
     * sentence text and a newline. Because the sentence text already ends in a newline, "Hi" and
     * "你好" as the first entry give "1.Hi\n你好\n\n".
     */
    public String getExampleSentencesStr() {
        if (exampleSentences == null)
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < exampleSentences.size(); i++) {
            result.append(i + 1)
                    .append(".")
                    .append(exampleSentences.get(i).toString())
                    .append("\n");
        }
        return result.toString();
    }

    public void setExampleSentences(List<ExampleSentencesBean> exampleSentences) {
        this.exampleSentences = exampleSentences;
    }

    public static class RelationVideosBean {
        private List<MemoVideoInfo> bought;
        private List<MemoVideoInfo> notBought;

        public List<MemoVideoInfo> getNotBought() {
            return notBought;
        }

        public void setNotBought(List<MemoVideoInfo> notBought) {
            this.notBought = notBought;
        }

        public List<MemoVideoInfo> getBought() {
            return bought;
        }

        public void setBought(List<MemoVideoInfo> bought) {
            this.bought = bought;
        }

    }

    public static class ExampleSentencesBean {
        private String cn;
        private String en;

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        @Override
        public String toString() {
            // The builder starts from en, so en must not be null here; a null cn would be appended
            // as the text "null".
            StringBuilder sb = new StringBuilder(en);
            sb.append("\n")
                    .append(cn)
                    .append("\n");
            return sb.toString();
        }
    }
}
