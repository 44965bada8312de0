/*
 * Keeps the learning state for one word in LitePal: a unique wordId, a level that
 * calculateNewLevel keeps between 0 and 9, the last remember time, the source and a one-to-many
 * list of recorded operations. Utils.addPendingRecitingStatus is the path that changes this state.
 * It stamps a new UserDictWordOps with the current time, applies calculateNewLevel, sets
 * lastRememberTime, appends the operation and can save both rows. The last operation in the list
 * decides whether the word is still pending submission, based on that operation's try counter. The
 * ignored baseDictWord field holds a looked-up dictionary entry only in memory.
 */
package com.evlanix.memo.modal.beans.words;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class UserDictWord extends DataSupport {

    // 用于存储 base words 查询到的该词
    @Column(ignore = true)
    BaseDictWord baseDictWord;
    /**
     * LitePal adds a unique constraint on this column, so only one row can hold a given wordId.
     */
    @Column(unique = true)
    private int wordId;
    private int level = UserWordLevel.LEVEL_NONE;

    private long lastRememberTime;

    /**
     * addPendingRecitingStatus appends to this list, so the last element is the most recently
     * added operation.
     */
    private List<UserDictWordOps> pendingRecitingStatus = new ArrayList<>();  // one to many


    // 添加的来源
    private int source = Source.VIDEO;

    public UserDictWord() {}

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public long getLastRememberTime() {
        return lastRememberTime;
    }

    public void setLastRememberTime(long lastRememberTime) {
        this.lastRememberTime = lastRememberTime;
    }

    public List<UserDictWordOps> getPendingRecitingStatus() {
        return pendingRecitingStatus;
    }

    public BaseDictWord getBaseDictWord() {
        return baseDictWord;
    }

    public void setBaseDictWord(BaseDictWord baseDictWord) {
        this.baseDictWord = baseDictWord;
    }

    /**
     * Returns LitePal's row id, not the dictionary wordId.
     */
    public long getId() {
        return getBaseObjId();
    }

    public int getWordId() {
        return wordId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public void setPendingRecitingStatus(List<UserDictWordOps> pendingRecitingStatus) {
        this.pendingRecitingStatus = pendingRecitingStatus;
    }

    public UserDictWordOps getLatestUserDictWordOps() {
        int size = pendingRecitingStatus.size();
        // An empty list yields null rather than an exception.
        return size > 0 ? pendingRecitingStatus.get(size - 1) : null;
    }

    public boolean isPendingToSubmit() {
        UserDictWordOps latestOps = getLatestUserDictWordOps();
        // True only when an operation exists and its submit-try counter is still 0.
        return latestOps != null && !latestOps.hasCommitted();
    }

    @Override
    public String toString() {
        return "{" +
                "\"id\":" + getBaseObjId() +
                ",\"wordId\":" + wordId +
                ",\"lastRememberTime\":" + lastRememberTime +
                ",\"level\":" + level + '}';
    }

    // int value
    public interface Source {
        int VIDEO = 0;
    }

    public interface UserWordLevel {
        int LEVEL_NONE = 0;
        int LEVEL_LEARNING_1 = 1;
        int LEVEL_MASTER = 9;
    }

    public static class Utils {
        public static UserDictWordOps addPendingRecitingStatus(UserDictWord userDictWord, int newStatus, boolean autoSave) {
            if (userDictWord == null) {
                return null;
            }

            // getOpsTime ignores newStatus and always returns now. The time is taken once, so the
            // operation and lastRememberTime share the same milliseconds.
            final Calendar opesTime = UserDictWord.Utils.getOpsTime(newStatus);

            // 创建一条新的操作记录
            UserDictWordOps newAddedOps = UserDictWord.Utils.createNewUserDictWordOps(opesTime.getTimeInMillis(), newStatus);

            // 计算 LEVEL
            userDictWord.level = UserDictWord.Utils.calculateNewLevel(userDictWord.level, newStatus);


            userDictWord.lastRememberTime = opesTime.getTimeInMillis();
            userDictWord.pendingRecitingStatus.add(newAddedOps);

            // The operation is saved before the word. When autoSave is false, neither row is
            // written and the caller must save both.
            if (autoSave) {
                newAddedOps.save();
                userDictWord.save();
            }

            return newAddedOps;
        }

        // 计算新的 LEVEL值
        static int calculateNewLevel(int oldLevel, int newStatus) {
            // Status values that match no case fall through the switch and keep oldLevel.
            int newLevel = oldLevel;

            switch (newStatus) {
                /*
                    掌握度{0-9};
                    主动复习 +1;
                    似曾相识 0;
                    忘了 -1;
                    -100 直接硬重置为0;
                    100 直接硬重置为9;
                 */
                case UserDictWordOps.STATUS_OPS.MARK_AS_NEW:
                    newLevel = 0;
                    break;
                case UserDictWordOps.STATUS_OPS.MARK_AS_MASTERED:
                    newLevel = 9;
                    break;
                case UserDictWordOps.STATUS_OPS.NEW_ADD:
                    break;
                case UserDictWordOps.STATUS_OPS.RECITING_ADD:
                case UserDictWordOps.STATUS_OPS.RECITING_MINUS:
                    // For the two relative cases, the status value itself is the step (+1 or -1),
                    // and the result is then clamped. For example, level 9 with RECITING_ADD
                    // becomes 10 and is clamped back to 9, and level 0 with RECITING_MINUS becomes
                    // -1 and is clamped to 0.
                    newLevel += newStatus;
                    if (newLevel < 0) {
                        newLevel = 0;
                    } else if(newLevel > 9) {
                        newLevel = 9;
                    }
                    break;
            }

            return newLevel;
        }

        static Calendar getOpsTime(int newStatus) {
            return Calendar.getInstance();
        }

        static UserDictWordOps createNewUserDictWordOps(long opesTime, int newStatus) {
            UserDictWordOps ret = new UserDictWordOps();
            ret.setRecitingStatus(newStatus);
            ret.setUpdateTime(opesTime);

            return ret;
        }

        public static boolean isMastered(UserDictWord userDictWord) {
            // Uses >=, so any level of 9 or more counts as mastered, including a level set above 9
            // through setLevel.
            return userDictWord != null && userDictWord.getLevel() >= UserWordLevel.LEVEL_MASTER;
        }
    }
}
