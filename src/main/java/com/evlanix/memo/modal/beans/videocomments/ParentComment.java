/*
 * Models a video comment and its replies as beans and builds them from org.json data. parse hands
 * one object to JSONResultObject.parseJSONObject and, after printing any exception, turns it into
 * null. parseEach runs parse over an array and keeps only the non-null results, so one bad entry
 * drops out instead of failing the whole list. The parsers of both ParentComment and
 * SubCommentBean are built on these two helpers. Creation times stay as raw strings and are parsed
 * into a Calendar by the getters.
 */
package com.evlanix.memo.modal.beans.videocomments;

import com.evlanix.net.JSONResultObject;
import com.evlanix.net.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.evlanix.net.JSONResultObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A top-level comment on a video (targetId) with its replies. Times come as "yyyy-MM-dd HH:mm:ss"
 * strings.
 */
public class ParentComment {

    private int id;
    private int usrId;
    private String nickname;
    private String content;
    private String createTime;
    private int praise;
    private boolean selfPraiseStatus;
    /**
     * Kept as received; the getters still return the content and the nickname whatever this flag
     * says.
     */
    private boolean deleted;
    private int targetId;
    private int parentCommentId;
    private List<SubCommentBean> subComment;

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static ParentComment parseJson(JSONObject comment) {
        return parse(comment, ParentComment.class);
    }

    /**
     * Entries that fail to parse are skipped; a null array gives null.
     */
    public static List<ParentComment> parseJSONArray(JSONArray comments) {
        return parseEach(comments, ParentComment.class);
    }

    /**
     * Being static and package-private lets the nested SubCommentBean call it. Whatever the parser
     * throws is printed and becomes null, so callers test for null instead of catching.
     */
    static <T> T parse(JSONObject json, Class<T> clazz) {
        try {
            return JSONResultObject.parseJSONObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static <T> List<T> parseEach(JSONArray array, Class<T> clazz) {
        // A null array gives null rather than an empty list, so a caller can tell a missing array
        // from an empty one and must check for null before looping.
        if (array == null) {
            return null;
        }
        // Sized to the array length as an upper bound; dropped entries leave the list shorter.
        List<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and any entry that
            // parse maps to null is dropped. For example, three entries with a number in the
            // middle yield at most two beans.
            T bean = parse(array.optJSONObject(i), clazz);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses the stored string on each call. A missing time is passed to the parser as an empty
     * string rather than null, and the result is whatever Utility returns for it.
     */
    public Calendar getCreateTime() {
        return Utility.parseTimeFromServerFormat(createTime == null ? "" : createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isSelfPraiseStatus() {
        return selfPraiseStatus;
    }

    public void setSelfPraiseStatus(boolean selfPraiseStatus) {
        this.selfPraiseStatus = selfPraiseStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    /**
     * Returns the stored list itself, and null until it is set, so a comment without replies can
     * give null rather than an empty list.
     */
    public List<SubCommentBean> getSubComment() {
        return subComment;
    }

    public void setSubComment(List<SubCommentBean> subComment) {
        this.subComment = subComment;
    }

    /**
     * A reply inside a comment: who (usrId, nickname) answered whom (repliedNickname).
     */
    public static class SubCommentBean {
        private int id;
        private int usrId;
        private String nickname;
        private String repliedNickname;
        private String content;
        private String createTime;
        private int parentCommentId;
        private int targetId;

        /**
         * Follows the same rule as ParentComment.parseJson: a parse failure gives null.
         */
        public static SubCommentBean parseJson(JSONObject subComment) {
            return parse(subComment, SubCommentBean.class);
        }

        /**
         * Entries that fail to parse are skipped; a null array gives null.
         */
        public static List<SubCommentBean> parseJSONArray(JSONArray subComments) {
            return parseEach(subComments, SubCommentBean.class);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUsrId() {
            return usrId;
        }

        public void setUsrId(int usrId) {
            this.usrId = usrId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRepliedNickname() {
            return repliedNickname;
        }

        public void setRepliedNickname(String repliedNickname) {
            this.repliedNickname = repliedNickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Handled like the outer getCreateTime: a null time goes to the parser as an empty string.
         */
        public Calendar getCreateTime() {
            return Utility.parseTimeFromServerFormat(createTime == null ? "" : createTime);
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getParentCommentId() {
            return parentCommentId;
        }

        public void setParentCommentId(int parentCommentId) {
            this.parentCommentId = parentCommentId;
        }

        public int getTargetId() {
            return targetId;
        }

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }
    }
}
