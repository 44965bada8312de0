/*
 * Shows the comment thread that holds a reply to the user and points the shared comment inputer at
 * that reply. The caller passes the sub-comment in through setRepliedToMeSubComment. updateContent
 * then fetches its parent comment by id, and setupParentComment renders it and sets the reply
 * target. The content reloads on first visibility and on every OnVideoCommentUpdateEvent while the
 * page is on the stack. The soft-input resizer is started on each resume and stopped in onStop.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.utils.FullScreenSoftInputResizer;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.VideoCommentTask;
import com.evlanix.memo.view.videocomment.IVideoCommentEditInputer;
import com.evlanix.memo.view.videocomment.ViewParentComment;
import com.evlanix.memo.view.videocomment.ViewVideoCommentInputer;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class RepliedToMeDetailedPage extends ToolbarPage {

    @ViewById
    ViewParentComment viewParentComment;

    @ViewById
    ScrollView scrollView;

    /**
     * Supplied from outside and null until then. updateContent does nothing while it or the bound
     * view is missing.
     */
    ParentComment.SubCommentBean repliedToMeSubComment;

    FullScreenSoftInputResizer fullScreenSoftInputResizer;


    public RepliedToMeDetailedPage() {
    }


    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        fullScreenSoftInputResizer = new FullScreenSoftInputResizer(getSafeActivity(), container);
        return inflater.inflate(R.layout.fragment_replied_to_me_detailed, null);
    }


    @Override
    public void onResumePage(boolean firstVisibility) {
        // Title and content are set only on first visibility. The resizer is restarted on every
        // resume to match the stop in onStop.
        if (CheckLoginTask.checkAndJumpToLoginPage(false, false)) {
            if (firstVisibility) {
                updatePageTitle("详情");
                updateContent();
            }
            if (fullScreenSoftInputResizer != null) {
                fullScreenSoftInputResizer.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (fullScreenSoftInputResizer != null) {
            fullScreenSoftInputResizer.stop();
        }
    }

    protected void updateContent() {
        // Both checks are needed because the setter can run before the views are bound. In that
        // case the first-visibility call loads the content later. Only a ParentComment result is
        // rendered, and any other task message is ignored.
        if (viewParentComment != null && repliedToMeSubComment != null) {
            VideoCommentTask.getCommentByIdAsync(true, repliedToMeSubComment.getParentCommentId(), new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    if (message instanceof ParentComment) {
                        setupParentComment((ParentComment) message);
                    }
                }
            });
        }
    }


    private void setupParentComment(ParentComment parentComment) {
        if (viewParentComment != null) {
            viewParentComment.setParentComment(parentComment, 0);
        }

        if (scrollView != null) {
            // Returns to the top once the refreshed thread is laid out.
            scrollView.smoothScrollTo(0, 0);
        }
        // The inputer is a shared instance that may be null. The reply is built as a sub-comment
        // under the same parent, addressed to the nickname and user id of whoever replied.
        IVideoCommentEditInputer inputer = ViewVideoCommentInputer.getInstance();
        if (inputer != null) {
            inputer.setAllowDeleteWhoByKeyboard(false);
            CommentReplyBean commentReplyBean = new CommentReplyBean.Builder()
                    .setCommentType(CommentReplyBean.COMMENT_TYPE_SUB)
                    .setTargetId(repliedToMeSubComment.getTargetId())
                    .setWho(repliedToMeSubComment.getNickname())
                    .setParentCommentId(repliedToMeSubComment.getParentCommentId())
                    .setRepliedUserId(repliedToMeSubComment.getUsrId())
                    .build();
            inputer.setCommentTargetAndParams(commentReplyBean, 0, false);
        }
    }

    @Override
    public void onAddedToStack() {
        super.onAddedToStack();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Not sticky, so only events posted while registered arrive. Any non-null update triggers a
     * full refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnVideoCommentUpdateEvent(Events.OnVideoCommentUpdateEvent onVideoCommentUpdateEvent) {
        if (onVideoCommentUpdateEvent != null) {
            updateContent();
        }
    }

    /**
     * @param repliedToMeSubComment the sub-comment that replied to me
     */
    public void setRepliedToMeSubComment(ParentComment.SubCommentBean repliedToMeSubComment) {
        // If the views are already bound, this starts loading at once; otherwise onResumePage
        // loads on first visibility.
        this.repliedToMeSubComment = repliedToMeSubComment;
        updateContent();
    }


}
