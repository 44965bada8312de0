/*
 * Holds the data for one comment or reply about a target: the comment type, the target id, the who
 * text, the parent comment id, the replied user id and the text. Instances come from the
 * six-argument constructor or from the nested Builder, whose build call passes its own six values
 * to that same constructor. Any Builder field that is never set stays 0 or null. All fields stay
 * mutable through setters after construction.
 */
package com.evlanix.memo.modal.beans.videocomments;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommentReplyBean {
    int commentType;
    int targetId;
    String who;
    int parentCommentId;
    int repliedUserId;

    public CommentReplyBean(int commentType, int targetId, String who, int parentCommentId, int repliedUserId, String comment) {
        this.commentType = commentType;
        this.targetId = targetId;
        this.who = who;
        this.parentCommentId = parentCommentId;
        this.repliedUserId = repliedUserId;
        this.comment = comment;
    }

    /**
     * Declared after the constructor but still assigned by it, since field order has no effect on
     * when the constructor runs.
     */
    String comment;

    public int getCommentType() {
        return commentType;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getWho() {
        return who;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public int getRepliedUserId() {
        return repliedUserId;
    }

    public String getComment() {
        return comment;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setRepliedUserId(int repliedUserId) {
        this.repliedUserId = repliedUserId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public static class Builder {
        private int commentType;
        private int targetId;
        private String who;
        private int parentCommentId;
        private int repliedUserId;
        private String comment;

        public Builder() {
        }

        public Builder setCommentType(int commentType) {
            this.commentType = commentType;
            return this;
        }

        public Builder setTargetId(int targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder setWho(String who) {
            this.who = who;
            return this;
        }

        public Builder setParentCommentId(int parentCommentId) {
            this.parentCommentId = parentCommentId;
            return this;
        }

        public Builder setRepliedUserId(int repliedUserId) {
            this.repliedUserId = repliedUserId;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Each call creates a new bean from the Builder's current values, so one Builder can
         * produce several beans, each holding whatever was set so far.
         */
        public CommentReplyBean build() {
            return new CommentReplyBean(commentType, targetId, who, parentCommentId, repliedUserId, comment);
        }
    }

    /**
     * Source retention means the compiler drops this marker. It has no elements, so nothing at
     * runtime ties commentType to the constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommentType {
    }

    /**
     * Values expected in commentType. The class itself never checks that commentType is one of
     * these two.
     */
    public static final int COMMENT_TYPE_MAIN = 1;
    public static final int COMMENT_TYPE_SUB = 2;
}
