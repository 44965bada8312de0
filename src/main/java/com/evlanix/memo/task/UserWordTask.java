/*
 * Keeps the local LitePal user word book in step with the server and starts the word web requests.
 * addBatchWordsFromServerVocab merges server vocabulary into local UserDictWord rows through the
 * map from getExistUserDictWordsMap and saves the changed rows in one saveAll. The sync lookups
 * query UserDictWord by word id, and saveWordToUserDict returns an existing row or builds a new
 * one linked to its base dictionary word.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UsrVocabFromServer;
import com.evlanix.memo.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserWordTask {
    private static final String TAG = UserWordTask.class.getCanonicalName();

    /**
     * Returns the saved list, or null when serverVocabs is null or empty. An existing word is
     * overwritten only when replaceLocalforUpdated is true, its source matches, and its last
     * remember time is not later than the server review time. A word id not held locally becomes a
     * new row. Example: with local time 1000, server time 2000 and equal sources, the level and
     * time are updated; with local time 3000 the word is left untouched.
     */
    public static List<UserDictWord> addBatchWordsFromServerVocab(List<UsrVocabFromServer> serverVocabs, boolean replaceLocalforUpdated) {
        L.d(TAG, "addBatchWordsFromServerVocab start@" + System.currentTimeMillis());

        List<UserDictWord> vocabsNeedToBeUpdated = null;

        if (serverVocabs != null && serverVocabs.size() > 0) {

            HashMap<Integer, UserDictWord> currentUserWords = getExistUserDictWordsMap();
            vocabsNeedToBeUpdated = new ArrayList<>();

            for (UsrVocabFromServer usrVocabFromServer : serverVocabs) {

                UserDictWord serverUsrDictWrod = currentUserWords.get(usrVocabFromServer.getWordId());

                if (serverUsrDictWrod != null) {//本地词库中已经存在上来的单词id，检查时间
                    if (replaceLocalforUpdated && serverUsrDictWrod.getLastRememberTime() <= usrVocabFromServer.getLastReviewTime().getTimeInMillis() &&
                            serverUsrDictWrod.getSource() == usrVocabFromServer.getSource()) {

                        serverUsrDictWrod.setLevel(usrVocabFromServer.getRememberedTimes());

                        serverUsrDictWrod.setLastRememberTime(usrVocabFromServer.getLastReviewTime().getTimeInMillis());
                        //已经存在的时间要新的并且要替换，则添加到 包含Level的需要更新的 词列表
                        vocabsNeedToBeUpdated.add(serverUsrDictWrod);
                    }
                } else {//先暂时不给上来的内容设置basedictword
                    serverUsrDictWrod = new UserDictWord();

                    serverUsrDictWrod.setWordId(usrVocabFromServer.getWordId());
                    serverUsrDictWrod.setLevel(usrVocabFromServer.getRememberedTimes());
                    serverUsrDictWrod.setLastRememberTime(usrVocabFromServer.getLastReviewTime().getTimeInMillis());
                    serverUsrDictWrod.setSource(usrVocabFromServer.getSource());

                    vocabsNeedToBeUpdated.add(serverUsrDictWrod);
                }
            }

            // Saves updated and new words in one call; the list can be empty when no server word
            // qualified.
            DataSupport.saveAll(vocabsNeedToBeUpdated);

            L.d(TAG, "addBatchWordsFromServerVocab end@" + System.currentTimeMillis());

        } else {
            L.d(TAG, "addBatchWordsFromServerVocab nothing to be updated!");
        }

        return vocabsNeedToBeUpdated;
    }

    /**
     * Loads every UserDictWord eagerly and keys it by word id. When two rows share an id, the
     * later one in the list replaces the earlier one in the map.
     */
    public static HashMap<Integer, UserDictWord> getExistUserDictWordsMap() {
        List<UserDictWord> userDictWords = DataSupport.findAll(UserDictWord.class, true);
        HashMap<Integer, UserDictWord> integerUserDictWordHashMap = new HashMap<>();
        for (UserDictWord userDictWord : userDictWords)
            integerUserDictWordHashMap.put(userDictWord.getWordId(), userDictWord);
        return integerUserDictWordHashMap;
    }

    public static void getWordsExamplesAndVideosAsync(boolean showProgress, int wordId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(WordRequest.class)
                .setTaskMethod("getWordsExamplesAndVideos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(wordId)
                .setShowProgress(showProgress)
                .cacheLife(300000L);
        builder.build().startTask();
    }

    /**
     * Returns the first UserDictWord matching the wordid condition from DictDBUtils, or null when
     * none matches.
     */
    public static UserDictWord findUserWordByWordIdSync(int wordid, boolean eagerLoad) {
        return DataSupport.where(DictDBUtils.getWhereOfIdsWithOr("wordid", wordid)).findFirst(UserDictWord.class, eagerLoad);
    }

    public static List<UserDictWord> findUserWordListByWordIdsSync(boolean eagerLoad, long... wordids) {
        return DataSupport.where(DictDBUtils.getWhereOfIdsWithOr("wordid", wordids)).find(UserDictWord.class, eagerLoad);
    }

    public static UserDictWord saveWordToUserDict(int wordId) {
        return saveWordToUserDict(wordId, 0);
    }

    /**
     * An existing word is returned unchanged and level is ignored. Only a new word gets its base
     * word linked and a pending reciting status, which is 0 for any level other than 9, including
     * the default 0.
     */
    public static UserDictWord saveWordToUserDict(int wordId, int level) {
        UserDictWord word = findUserWordByWordIdSync(wordId, true);

        if (word == null) {
            word = new UserDictWord();

            word.setWordId(wordId);

            word.setBaseDictWord(BaseDictWordTask.findBaseWordByIdSync(wordId, false));

            // level 9 marks the new word with pending reciting status 100
            UserDictWord.Utils.addPendingRecitingStatus(word,
                    level == 9 ? 100 : 0,
                    true);
        }

        return word;
    }

    //获取当前用户的单词本
    public static void getUserFailureWordListAsync(boolean showProgress, boolean needBaseWord, TaskListener listener){
        // No cache life is set here, while getWordsExamplesAndVideosAsync always passes 300000.
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(WordRequest.class)
                .setTaskMethod("getUserFailureWordList")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(needBaseWord)
                .setShowProgress(showProgress);
        builder.build().startTask();
    }

}
