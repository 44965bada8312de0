/*
 * Records one reciting operation on a user word as a LitePal row: the status code, the time in
 * epoch milliseconds and a count of submit attempts. hasCommitted treats any positive count as
 * sent, and UserDictWord uses it to decide whether its latest operation is still pending. toString
 * emits a JSON-like object with the owning word's id, the status and the time in the server's
 * format.
 */
package com.evlanix.memo.modal.beans.words;

import com.evlanix.net.Utility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import org.litepal.crud.DataSupport;

public class UserDictWordOps extends DataSupport {

    private int recitingStatus = 0;
    private long updateTime = 0;
    /**
     * Starts at 0, which means not yet submitted. increaseTrySumbitCount adds one per attempt.
     */
    private int trySumbitCount = 0;

    private UserDictWord userDictWord;

    public UserDictWordOps() {}

    public int getRecitingStatus() {
        return recitingStatus;
    }

    public long getId() {
        return getBaseObjId();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Calendar getUpdateDateTime() {
        // Builds a new Calendar in the default time zone from the stored milliseconds on every
        // call.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(updateTime);
        return c;
    }

    public void setRecitingStatus(int recitingStatus) {
        this.recitingStatus = recitingStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public UserDictWord getUserDictWord() {
        return userDictWord;
    }

    public int getTrySumbitCount() {
        return trySumbitCount;
    }

    public boolean hasCommitted() {
        return trySumbitCount > 0;
    }

    public void setTrySumbitCount(int trySumbitCount) {
        this.trySumbitCount = trySumbitCount;
    }

    public void increaseTrySumbitCount() {
        ++trySumbitCount;
    }

    public void setUserDictWord(UserDictWord userDictWord) {
        this.userDictWord = userDictWord;
    }

    @Override
    public String toString() {
        // Needs userDictWord to be set, because its wordId is read without a null check.
        return "{" +
                "\"wordId\":" + userDictWord.getWordId() +
                ",\"recitingStatus\":" + recitingStatus +
                ", \"updatedTime\":\"" + Utility.formatTimeAsServerFormat(getUpdateDateTime()) +
                "\"}";
    }

    public interface STATUS_OPS {
        int MARK_AS_NEW = -100;      // 记忆创伤，硬重置到 0
        int MARK_AS_MASTERED = 100;  // 脑海中刻印，硬重置到 9
        int RECITING_MINUS = -1;     // 忘了 -1
        int NEW_ADD = 0;             // 似曾相识lvl +0
        int RECITING_ADD = 1;       // 主动复习 +1

        /**
         * A source-retention marker with no elements. The compiler discards it, and nothing
         * enforces the values above.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface StatusOps {

        }
    }
}
