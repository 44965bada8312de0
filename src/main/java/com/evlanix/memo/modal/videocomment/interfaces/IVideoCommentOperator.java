package com.evlanix.memo.modal.videocomment.interfaces;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;

/**
 * Each operation reports its outcome through the given TaskListener, not through a return value.
 */
public interface IVideoCommentOperator {
    void deleteComment(int videoId, int commentId, TaskListener taskListener);

    void submitComment(CommentReplyBean commentreply, int videoId, TaskListener taskListener);

    void deleteSubComment(int videoId, int subCommentId, TaskListener taskListener);

    void submitSubComment(CommentReplyBean commentreply, int commentId, TaskListener taskListener);

    void praiseComment(int videoId, int praise, TaskListener taskListener);

}
