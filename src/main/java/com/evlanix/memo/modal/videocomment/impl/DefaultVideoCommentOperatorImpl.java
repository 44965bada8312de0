/*
 * Runs comment actions on a video (submitting comments and sub-comments, deleting either kind, and
 * praising) as asynchronous VideoCommentTask calls and reports the outcome through EventBus. On
 * success each posts an OnVideoCommentUpdateEvent with the list position it was given and then
 * tells the caller's listener the task ended. On failure it posts only
 * OnVideoCommentOperatorFailedEvent. Submits and deletes also show a long toast; praise does not.
 */
package com.evlanix.memo.modal.videocomment.impl;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.modal.videocomment.interfaces.IVideoCommentOperator;
import com.evlanix.memo.task.VideoCommentTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 表述 评论操作类
 */

class DefaultVideoCommentOperatorImpl implements IVideoCommentOperator {

    @Override
    public void submitComment(CommentReplyBean commentReplyBean, final int posOfComment, final TaskListener l) {
        VideoCommentTask.submitCommentAsync(true, commentReplyBean,
                new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        T.showLong("提交成功");
                        // 先update列表
                        EventBus.getDefault().post(new Events.OnVideoCommentUpdateEvent(posOfComment));
                        // Reached only on success, after the update event, so list subscribers
                        // refresh before the caller hears back.
                        notifyOuterListener(l);
                    }

                    @Override
                    public void onTaskFailed(Object message) {
                        // On failure the caller's listener is never called; only this event is
                        // posted, with no message or position.
                        EventBus.getDefault().post(new Events.OnVideoCommentOperatorFailedEvent());
                    }
                });
    }

    @Override
    public void submitSubComment(CommentReplyBean commentReplyBean, final int posOfComment, final TaskListener l) {
        // Makes the same task call with the same arguments as submitComment.
        VideoCommentTask.submitCommentAsync(true, commentReplyBean,
                new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        T.showLong("提交成功");
                        // 先update列表
                        EventBus.getDefault().post(new Events.OnVideoCommentUpdateEvent(posOfComment));
                        notifyOuterListener(l);
                    }

                    @Override
                    public void onTaskFailed(Object message) {
                        EventBus.getDefault().post(new Events.OnVideoCommentOperatorFailedEvent());
                    }
                });
    }

    @Override
    public void deleteComment(int commentId, final int posOfComment, final TaskListener l) {
        // The delete and praise tasks take only the comment id, while submits take the whole bean.
        VideoCommentTask.deleteCommentAsync(true, commentId,
                new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        T.showLong("删除成功");
                        // 先update
                        EventBus.getDefault().post(new Events.OnVideoCommentUpdateEvent(posOfComment));
                        notifyOuterListener(l);
                    }

                    @Override
                    public void onTaskFailed(Object message) {
                        EventBus.getDefault().post(new Events.OnVideoCommentOperatorFailedEvent());
                    }
                });
    }

    @Override
    public void deleteSubComment(int commentId, final int posOfComment, final TaskListener l) {
        // Unlike the submit pair, the sub-comment delete uses its own task call.
        VideoCommentTask.deleteSubCommentAsync(true, commentId,
                new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        T.showLong("删除成功");
                        // 先update
                        EventBus.getDefault().post(new Events.OnVideoCommentUpdateEvent(posOfComment));

                        notifyOuterListener(l);
                    }

                    @Override
                    public void onTaskFailed(Object message) {
                        EventBus.getDefault().post(new Events.OnVideoCommentOperatorFailedEvent());
                    }
                });
    }

    @Override
    public void praiseComment(int commentId, final int posOfComment,final TaskListener l) {
        VideoCommentTask.praiseCommentAsync(true, commentId,
                new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        // Praise shows no toast, only refreshing the entry at posOfComment and
                        // notifying the listener.
                        EventBus.getDefault().post(new Events.OnVideoCommentUpdateEvent(posOfComment));
                        notifyOuterListener(l);
                    }

                    @Override
                    public void onTaskFailed(Object message) {
                        EventBus.getDefault().post(new Events.OnVideoCommentOperatorFailedEvent());
                    }
                });
    }

    private void notifyOuterListener(TaskListener l) {
        // A null listener is skipped; otherwise it gets one MSG_TASK_END message with this
        // operator as source and no payload.
        if (l != null) {
            l.onProcessTaskMessage(new TaskListener.TaskMessage(this, TaskListener.TaskMessage.MSG_TASK_END, null));
        }
    }
}
