/*
 * Declares the comment actions a video comment screen can request: deleting, submitting and
 * praising comments and sub-comments, each given the comment's list position and a TaskListener
 * for the outcome.
 */
package com.evlanix.memo.modal.videocomment.interfaces;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;

public interface IVideoCommentOperator {
    void deleteComment(int commentId, int posOfComment, TaskListener taskListener);

    void submitComment(CommentReplyBean commentreply, int posOfComment, TaskListener taskListener);

    void deleteSubComment(int subCommentId, int posOfComment, TaskListener taskListener);

    void submitSubComment(CommentReplyBean commentreply, int posOfComment, TaskListener taskListener);

    void praiseComment(int commentId, int posOfComment, TaskListener taskListener);

}
