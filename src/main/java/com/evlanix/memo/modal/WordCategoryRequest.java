/*
 * Fetches the user's word categories and keeps the local user dictionary in step when a category
 * is imported or removed. A category's word ids come as a JSON array from a separate absolute
 * address built by appending the category id, not from the relative server paths the other calls
 * use. Import and remove fetch these id lists before sending their request, so a failed fetch
 * throws before the server is asked to change anything. Only a reply with code 0 makes them pass
 * the ids to WordCategoryTask; the reply itself is always returned raw.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.wordcategory.UserWordCategoryBean;
import com.evlanix.memo.task.WordCategoryTask;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordCategoryRequest {

    public static final String URI_getWordCategoryList = "/core/lp/wordCategory/user/list";
    public static final String FUN_getWordCategoryList = "getWordCategoryList";
    /**
     * Absolute base address; the category id is appended with no separator, so id 42 requests this
     * base followed by "42".
     */
    public static final String URI_getWordsListByCategoryId = "http://private1.cdn.example/public/words_video/vocab_category/";
    public static final String FUN_getWordsListByCategoryId = "getWordsListByCategoryId";
    public static final String URI_importWordCategory = "/core/lp/wordCategory/user/importWords";
    public static final String FUN_importWordCategory = "importWordCategory";
    public static final String URI_removeWordCategory = "/core/lp/wordCategory/user/removeWords";
    public static final String FUN_removeWordCategory = "removeWordCategory";

    /**
     * Sends no parameters; getIntRecursive defaults to -1, so a reply lacking "code" is a
     * ConnectException rather than success, and 2305 maps to SessionExpiredException.
     */
    public static UserWordCategoryBean getWordCategoryList() throws Exception {
        JSONObject response = HttpClient.instance().getJSONObject(URI_getWordCategoryList, null, null);
        if (response == null) {
            throw new ConnectException(URI_getWordCategoryList);
        } else {
            int code = JSONResultObject.getIntRecursive(response, "code", -1);
            if (code == 2305) {
                throw new SessionExpiredException();
            } else if (code != 0) {
                throw new ConnectException(URI_getWordCategoryList);
            } else {
                // optJSONObject yields null when "result" is absent or not an object, and that
                // null is passed on to parseJson as is.
                JSONObject resultObj = response.optJSONObject("result");
                return UserWordCategoryBean.parseJson(resultObj);
            }
        }
    }

    /**
     * Copies the array into an int[] of the same length; optInt gives 0 for any element that is
     * not a number, and an empty array gives a zero-length result.
     */
    public static int[] getWordsListByCategoryId(int wordCategoryId) throws Exception {
        String uri = URI_getWordsListByCategoryId + wordCategoryId;
        JSONArray response = HttpClient.instance().getJSONArray(uri, null, null);
        if (response == null) {
            throw new ConnectException(uri);
        } else {
            int count = response.length();
            int[] words = new int[count];
            for (int i=0; i<count; i++) {
                words[i] = response.optInt(i);
            }
            return words;
        }
    }

    public static JSONObject importWordCategory(int oldSelectedWordCategoryId, int wordCategoryId) throws Exception {
        int[] oldIds = null;
        // An id of 0 or below is treated as no previously selected category, leaving oldIds null
        // so nothing is removed later.
        if (oldSelectedWordCategoryId > 0) {
            oldIds = getWordsListByCategoryId(oldSelectedWordCategoryId);
        }
        // Fetched before the import request, so these ids describe the category the server is
        // about to add for the user.
        int[] newIds = getWordsListByCategoryId(wordCategoryId);

        HashMap<String, Object> params = new HashMap<>();
        params.put("wordCategoryId", wordCategoryId);

        JSONObject response = HttpClient.instance().getJSONObject(URI_importWordCategory, params, null);
        if (response == null) {
            throw new ConnectException(URI_importWordCategory);
        } else if (JSONResultObject.getIntRecursive(response, "code", -1) == 0) {
            // Old words are removed before new ones are added, and only when the server accepted
            // the import.
            if (oldIds != null) {
                WordCategoryTask.removeWordCategoryFromUserDict(oldSelectedWordCategoryId, oldIds);
            }
            WordCategoryTask.addWordCategoryToUserDict(wordCategoryId, newIds);
        }

        return response;
    }

    public static JSONObject removeWordCategory(int wordCategoryId) throws Exception {
        // Ids are read before the request because the local removal below needs them after the
        // server has dropped the category.
        int[] removingIds = getWordsListByCategoryId(wordCategoryId);

        HashMap<String, Object> params = new HashMap<>();
        params.put("wordCategoryId", wordCategoryId);

        JSONObject response = HttpClient.instance().getJSONObject(URI_removeWordCategory, params, null);
        if (response == null) {
            throw new ConnectException(URI_removeWordCategory);
        } else if (JSONResultObject.getIntRecursive(response, "code", -1) == 0) {
            WordCategoryTask.removeWordCategoryFromUserDict(wordCategoryId, removingIds);
        }

        return response;
    }

}
