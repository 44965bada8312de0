/*
 * Turns the word-category list response into beans: parseJson serialises the org.json object back
 * to text and lets fastjson fill this class through its setters, and the nested wordCategories
 * array becomes WordCategoriesBean objects the same way. Because of InitStringFieldAsEmpty, a
 * string field absent from the JSON comes back as an empty string rather than null, but an absent
 * list stays null. The selected id is meant to be matched against the id of an entry in the list;
 * the code itself does not check that one matches.
 */
package com.evlanix.memo.modal.beans.wordcategory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's word categories (/core/lp/wordCategory/user/list): every category and the id of the
 * one whose words are being learnt.
 */
public class UserWordCategoryBean {

    /**
     * Refers to the id of one of the entries in wordCategories; it stays 0 if the key is missing.
     */
    private int selectedWordCategoryId;
    private List<WordCategoriesBean> wordCategories;

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static UserWordCategoryBean parseJson(JSONObject categories) {
        // Stays null unless parsing succeeds, so a null argument (its toString throws inside the
        // try) and malformed JSON both end at the null return.
        UserWordCategoryBean bean = null;
        try {
            // Missing name strings become "" under InitStringFieldAsEmpty, so callers can show
            // them without a null check.
            bean = JSON.parseObject(categories.toString(), UserWordCategoryBean.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public int getSelectedWordCategoryId() {
        return selectedWordCategoryId;
    }

    public void setSelectedWordCategoryId(int selectedWordCategoryId) {
        this.selectedWordCategoryId = selectedWordCategoryId;
    }

    /**
     * Can be null when the response has no wordCategories key; fastjson does not create an empty
     * list for it.
     */
    public List<WordCategoriesBean> getWordCategories() {
        return wordCategories;
    }

    public void setWordCategories(List<WordCategoriesBean> wordCategories) {
        this.wordCategories = wordCategories;
    }

    /**
     * One category (a word book). status 3 = free; a paid one is bought as goodsType.
     */
    public static class WordCategoriesBean {
        /**
         * Fields are filled by fastjson through the matching setters, so a JSON key only lands
         * here if its name matches a setter.
         */
        private int id;
        private String name;
        private double price;
        private int goodsType;
        private int status;
        private int wordsCount;
        /**
         * Both flags default to false when the keys are absent from the response.
         */
        private boolean paid;
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getWordsCount() {
            return wordsCount;
        }

        public void setWordsCount(int wordsCount) {
            this.wordsCount = wordsCount;
        }

        public boolean isPaid() {
            return paid;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
