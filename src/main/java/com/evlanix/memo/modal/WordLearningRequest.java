/*
 * Computes the review list for word learning: it loads every UserDictWord from the local LitePal
 * database, serializes them into a JSON array string, and runs a JavaScript scheduling function
 * over it. The ids the script returns are mapped back to the loaded words in the script's order,
 * those words get their base dictionary words attached through WordRequest, and
 * buildupVideoInfoXInBG turns them into VideoInfoX items via HomePageVideoRequest. Words with no
 * review video get a placeholder item that carries only the word binding. Database reads, script
 * execution and the network lookup all run synchronously in the calling thread.
 */
package com.evlanix.memo.modal;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.evlanix.android.utils.StringUtils;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.gui.pages.main.WordLearningTabPageV2;
import com.evlanix.memo.js.CalculateJsUtils;
import com.evlanix.memo.js.base.impl.JsExecutor;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.utils.L;
import com.evlanix.net.JSONResultObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.litepal.crud.DataSupport;

public class WordLearningRequest {

    private static final String TAG = WordLearningTabPageV2.class.getCanonicalName();

    public static final String FUN_calculateRecitingSchedule = "calculateRecitingSchedule";
    private static final String CALL_CALCULATE_JS_FILE_NAME = "calculateRecitingScheduleByStr";

    /**
     * note: it should be called in IO thread
     */
    public static List<VideoInfoX> calculateRecitingSchedule(final Context context) throws Exception {
        // The inline script text comes from CalculateJsUtils; when it is empty the method returns
        // an empty list without reading the database or running anything.
        final String callJsFunctionStr = CalculateJsUtils.getCalculateRecitingScheduleScriptInLine(context, false);
        if (TextUtils.isEmpty(callJsFunctionStr)) {
            return new ArrayList<>();
        } else {
            long start = System.currentTimeMillis();
            List<VideoInfoX> reviewList = new ArrayList<>();
            L.d(TAG, "calculateRecitingSchedule 0@" + (System.currentTimeMillis() - start) + " => " + reviewList);

            // LitePal's findAll with isEager false loads every row but not associated models.
            List<UserDictWord> candidates = DataSupport.findAll(UserDictWord.class, false);
            L.d(TAG, "calculateRecitingSchedule 1@" + (System.currentTimeMillis() - start) + " => " + candidates.size());
            // Each word's toString is used as its JSON form and the pieces are joined with commas
            // inside brackets, so two words give "[w1,w2]" and none gives "[]".
            List<String> udwJsonStringList = StringUtils.collectionToString(candidates, item -> item.toString());
            StringBuilder udw = new StringBuilder("[");
            udw.append(StringUtils.join(",", udwJsonStringList.toArray(new String[0])));
            udw.append("]");

            try {
                String jsResultStr = JsExecutor.getInstance().callJsFunction(callJsFunctionStr, CALL_CALCULATE_JS_FILE_NAME, 2, udw.toString());
                // An empty script result becomes "[]" so the parse below yields zero ids instead
                // of throwing.
                if (TextUtils.isEmpty(jsResultStr)) {
                    jsResultStr = "[]";
                }

                JSONArray jsonArray = new JSONArray(jsResultStr);
                int COUNT = jsonArray.length();
                long[] wordIds = new long[COUNT];
                for (int i = 0; i < COUNT; i++) {
                    // Each element's "id" is read as an int and widened to long; these are matched
                    // against UserDictWord.getId, the row id, not getWordId.
                    wordIds[i] = JSONResultObject.getIntRecursive(jsonArray.optJSONObject(i), "id");
                }
                L.d(TAG, "calculateRecitingSchedule 2@" + (System.currentTimeMillis() - start) + " => " + reviewList);

                // Indexing the loaded words by row id lets each returned id be looked up without
                // rescanning the candidate list, and findList keeps the script's ordering.
                LongSparseArray<UserDictWord> candidatesMap = new LongSparseArray<>();
                for (UserDictWord userDictWord : candidates) {
                    candidatesMap.put(userDictWord.getId(), userDictWord);
                }

                List<UserDictWord> findList = new ArrayList<>();
                for (int i = 0; i < COUNT; i++) {
                    findList.add(candidatesMap.get(wordIds[i]));
                }
                // Must run before building videos, since the placeholder items read
                // getBaseDictWord from these same objects.
                WordRequest.findAndSetBaseDictWordTo(findList);
                L.d(TAG, "calculateRecitingSchedule 3@" + (System.currentTimeMillis() - start) + " => " + reviewList);

                reviewList.addAll(buildupVideoInfoXInBG(findList)); // 复习任务
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            L.d(TAG, "calculateRecitingSchedule finished@" + (System.currentTimeMillis() - start) + " => " + reviewList);
            return reviewList;
        }
    }

    /**
     * 生成复习视频信息 绑定视频与单词
     */
    private static List<VideoInfoX> buildupVideoInfoXInBG(List<UserDictWord> userDictWords) throws Exception {
        // Review videos are requested by getWordId, the base dictionary word id, rather than the
        // row id used for scheduling.
        List<VideoInfoX> videoInfoXes = HomePageVideoRequest.getReviewPageVideoInfos(DictDBUtils.getIdsSetOfList(userDictWords, new DictDBUtils.IListItemToId() {
            @Override
            public long getIdOf(Object item) {
                return ((UserDictWord) item).getWordId();
            }
        }));

        int count = videoInfoXes.size();
        // A null entry at index i is replaced by an item binding only userDictWords.get(i) with
        // bind time 0, so this relies on the returned list lining up with userDictWords by
        // position.
        for (int i = 0; i < count; i++) {
            //用户未开通该视频单词
            VideoInfoX info = videoInfoXes.get(i);
            if (info == null) {
                VideoInfoX info1 = new VideoInfoX();
                VideoInfoX.SubtitleBeanX subtitleBeanX = new VideoInfoX.SubtitleBeanX();
                List<VideoBoundWordInfo> videoBoundWordInfos = new ArrayList<>();
                VideoBoundWordInfo videoBoundWordInfo = new VideoBoundWordInfo();
                UserDictWord userDictWord = userDictWords.get(i);
                videoBoundWordInfo.setBindTime(0);
                videoBoundWordInfo.setUserDictWord(userDictWord);
                videoBoundWordInfo.setBaseDictWord(userDictWord.getBaseDictWord());
                videoBoundWordInfos.add(videoBoundWordInfo);
                subtitleBeanX.setBindWords(videoBoundWordInfos);
                info1.setSubtitle(subtitleBeanX);
                videoInfoXes.set(i, info1);
            }
        }

        return videoInfoXes;
    }

}
