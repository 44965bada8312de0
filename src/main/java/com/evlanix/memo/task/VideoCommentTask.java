/*
 * Starts the video comment web requests on VideoCommentRequest: submitting a comment, praising and
 * deleting comments and sub-comments, counting replies to the current user, and fetching one
 * comment by id. Each method builds an AsyncWebTask with the caller's listener appended to the
 * default chain, and it starts the task at once. All six methods set the cache life to
 * Long.MIN_VALUE, so none of them takes a flag to choose a cached result.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoCommentRequest;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;

public class VideoCommentTask {

    private static final String TAG = VideoCommentTask.class.getCanonicalName();

    /**
     * Sends the whole CommentReplyBean as the single parameter of the submitComment server call.
     */
    public static void submitCommentAsync(boolean showProgress, CommentReplyBean model, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoCommentRequest.class)
                .setTaskMethod("submitComment")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(model)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    /**
     * Sends only the comment id to praiseComment; this method never reads or changes a local copy
     * of the comment.
     */
    public static void praiseCommentAsync(boolean showProgress, int commentId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoCommentRequest.class)
                .setTaskMethod("praiseComment")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(commentId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    /**
     * deleteComment takes a top-level comment id, while deleteSubCommentAsync sends a sub-comment
     * id to deleteSubComment.
     */
    public static void deleteCommentAsync(boolean showProgress, int commentId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoCommentRequest.class)
                .setTaskMethod("deleteComment")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(commentId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    public static void deleteSubCommentAsync(boolean showProgress, int subCommentId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoCommentRequest.class)
                .setTaskMethod("deleteSubComment")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(subCommentId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    /**
     * Calls the server method getCommentReplyCount with no parameters set on the builder.
     */
    public static void getRepliedToMeMsgCountAsync(boolean showProgress, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoCommentRequest.class)
                .setTaskMethod("getCommentReplyCount")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    /**
     * Sends the comment id as the single parameter to getCommentById. Like the write calls, it
     * uses Long.MIN_VALUE as the cache life.
     */
    public static void getCommentByIdAsync(boolean showProgress, int id, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoCommentRequest.class)
                .setTaskMethod("getCommentById")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .setParams(id)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }
}
