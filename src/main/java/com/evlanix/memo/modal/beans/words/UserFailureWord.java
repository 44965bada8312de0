/*
 * Stores a difficult word as a LitePal row holding the word id and the time it was added.
 * Utils.updateFailureWordInDB looks up the row by word id. It then either creates the row when
 * adding or deletes it when removing, and logs the start and end times.
 */
package com.evlanix.memo.modal.beans.words;

import com.evlanix.memo.utils.L;

import org.litepal.crud.DataSupport;

public class UserFailureWord extends DataSupport {
    private int wordId;
    private long updateTime = 0;

    public UserFailureWord(int wordId, long updateTime) {
        this.wordId = wordId;
        this.updateTime = updateTime;
    }

    public int getWordId() {
        return wordId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public static class Utils {
        private static final String TAG = Utils.class.getCanonicalName();


        /**
         * Formats to a where clause such as wordid=42, filled with the word's id.
         */
        static final String FIND_USER_FAILURE_WORD_FORMAT = BaseDictWord.Utils.BASE_WORD_ID + "=%d";

        // true: 为添加；反之为删除
        public static void updateFailureWordInDB(UserDictWord baseWord, boolean typeToUpdate) {
            // A null word skips everything, including both log lines.
            if (baseWord != null) {
                L.d(TAG, "updateFailureWordInDB start@" + System.currentTimeMillis());

                // 在难词中找到对应的词
                UserFailureWord failureWordInfo = DataSupport.where(String.format(FIND_USER_FAILURE_WORD_FORMAT, baseWord.getWordId())).findFirst(UserFailureWord.class);
                // Adding a word already present, or removing one that is absent, does nothing, so
                // this method never creates a second row for the same word id.
                if (failureWordInfo == null) {
                    if (typeToUpdate) {
                        failureWordInfo = new UserFailureWord(baseWord.getWordId(), System.currentTimeMillis());
                        failureWordInfo.save();
                    }
                } else if (!typeToUpdate) {
                    // Deletes by the LitePal row id of the row just found.
                    DataSupport.delete(UserFailureWord.class, failureWordInfo.getBaseObjId());
                }

                L.d(TAG, "updateFailureWordInDB end@" + System.currentTimeMillis());
            }
        }
    }
}
