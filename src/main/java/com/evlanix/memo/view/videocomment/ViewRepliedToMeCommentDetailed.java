/*
 * Variant of the parent comment row with its own layout and an extra button that opens the
 * commented video. It inherits the display and click behavior of ViewParentComment and reads the
 * same parentComment field.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.utils.VideoPlayerUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_replied_to_me_comment_detailed)
public class ViewRepliedToMeCommentDetailed extends ViewParentComment {
    private final static String TAG = ViewRepliedToMeCommentDetailed.class.getCanonicalName();

    public ViewRepliedToMeCommentDetailed(@NonNull Context context) {
        super(context);
    }

    public ViewRepliedToMeCommentDetailed(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewRepliedToMeCommentDetailed(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Click(R.id.goVideoButton)
    protected void onGoVideoButtonClicked() {
        // Without a comment the tap does nothing; the comment's target id is used as the video id.
        if (parentComment != null) {
            int videoId = parentComment.getTargetId();
            VideoWordTask.getMemoVideoInfoByIdAsync(true, videoId, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    // Plays only when the async task ends with a MemoVideoInfo; any other result,
                    // including null, is ignored.
                    if (message instanceof MemoVideoInfo)
                        VideoPlayerUtils.playMemoVideo((MemoVideoInfo) message);
                }
            });
        }
    }
}
