/*
 * Dialog view that lists the comments of one video and keeps that list in step with comment
 * events. Once the views are bound, updateUis creates the adapter for the video id and attaches it
 * together with the empty view. It also points the shared comment input at the video as a main
 * comment and loads the list. While the view is attached to a window it listens on the default
 * EventBus. An update event refreshes the page holding the given index, and an operation-failure
 * event closes the dialog with result -3.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.videocomment.VideoCommentAdapter;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.view.videocomment.IVideoCommentEditInputer;
import com.evlanix.memo.view.videocomment.ViewVideoCommentInputer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.dialog_home_page_video_comment)
public class HomePageVideoCommentDialog extends BaseDialogView {

    @ViewById
    ListView listView;
    @ViewById
    View viewEmpty;
    VideoCommentAdapter videoCommentAdapter;
    int videoId;

    public HomePageVideoCommentDialog(Context context, int videoId) {
        super(context);
        // Wraps this view in a HomePagePopsDialog, which gives it the transparent background with
        // rounded top corners.
        this.dialog = new HomePagePopsDialog(this);
        this.videoId = videoId;
    }

    @AfterViews
    protected void updateUis() {
        // These null checks let updateUis run again without creating a second adapter or resetting
        // the list's adapter and empty view.
        if (videoCommentAdapter == null) {
            videoCommentAdapter = new VideoCommentAdapter(getContext(), videoId);
        }
        if (listView != null && listView.getAdapter() == null) {
            listView.setAdapter(videoCommentAdapter);
            listView.setEmptyView(viewEmpty);
        }
        IVideoCommentEditInputer inputer = ViewVideoCommentInputer.getInstance();
        if (inputer != null) {
            CommentReplyBean  bean = new CommentReplyBean.Builder()
                    .setCommentType(CommentReplyBean.COMMENT_TYPE_MAIN)
                    .setTargetId(videoId)
                    .build();
            // The comment input is retargeted every time updateUis runs, and this step is skipped
            // when no inputer instance exists.
            inputer.setCommentTargetAndParams(bean, 0,false);
        }
        refreshAdapter();

    }

    protected void refreshAdapter() {
        if (videoCommentAdapter != null) {
            videoCommentAdapter.refresh(false);
        }
    }

    protected void refreshAdapterByPos(int index) {
        if (videoCommentAdapter != null) {
            videoCommentAdapter.refreshPageByPos(index, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so events arrive only while the view is
        // attached and the subscriber is released on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnVideoCommentUpdateEvent(Events.OnVideoCommentUpdateEvent onVideoCommentUpdateEvent) {
        if (onVideoCommentUpdateEvent != null) {
            refreshAdapterByPos(onVideoCommentUpdateEvent.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onVideoCommentOperatorFailedEvent(Events.OnVideoCommentOperatorFailedEvent operatorFailedEvent) {
        this.endModal(-3);
    }
}
