/*
 * Lists the comments of one video in a ListView, with viewEmpty shown for an empty list. The video
 * id has to be set through setVideoId before the first onResume, since the adapter is built from
 * it only once. On each resume, the fragment attaches the adapter if needed, sets the shared
 * comment input to target this video as a main comment, and reloads the list. Between onStart and
 * onStop, comment update events delivered on the main thread reload the replies under the comment
 * at the event's index.
 */
package com.evlanix.memo.gui.pages.videoplayer.sub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlanix.memo.R;
import com.evlanix.memo.adapter.videocomment.VideoCommentAdapter;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.view.videocomment.IVideoCommentEditInputer;
import com.evlanix.memo.view.videocomment.ViewVideoCommentInputer;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *<!-- 视频播放页的评论列表fragment  -->
 **/
@EFragment
public class VideoCommentsFragment extends SupportFragment {
    @ViewById
    ListView listView;

    @ViewById
    View viewEmpty;

    /**
     * Holds 0 until setVideoId runs; only adapter creation reads it.
     */
    int videoId;

    /**
     *<!-- adapter  -->
     **/
    VideoCommentAdapter videoCommentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portrait_video_play_page_sub_comment_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built once; a videoId set after this point never reaches the adapter.
        if(videoCommentAdapter==null){
            videoCommentAdapter = new VideoCommentAdapter(getContext(), videoId);
        }

        // Checks for an existing adapter so that repeated resumes do not reattach the adapter and
        // empty view.
        if(this.listView!=null && this.listView.getAdapter()==null){
            this.listView.setAdapter(videoCommentAdapter);
            this.listView.setEmptyView(viewEmpty);
        }

        //刷新评论输入法参数
        IVideoCommentEditInputer videoCommentEditInputer = ViewVideoCommentInputer.getInstance();
        // If no input instance exists, the comment target is not updated.
        if(videoCommentEditInputer!=null) {
            //视频评论模式
            CommentReplyBean targetParamsBean = new CommentReplyBean.Builder().setCommentType(CommentReplyBean.COMMENT_TYPE_MAIN).setTargetId(videoId).build();
            // Every resume resets the input's target to this video with comment type main.
            videoCommentEditInputer.setCommentTargetAndParams(targetParamsBean, 0, false);
        }
        refreshAdapter();
    }

    /**
     *<!-- 刷新评论列表  -->
     **/
    protected void refreshAdapter() {
        if (videoCommentAdapter != null) {
            // The full list is reloaded on each resume once the adapter exists.
            videoCommentAdapter.refresh(false);
        }
    }

    /**
     *<!-- 刷新指定索引评论的回复  -->
     * @param commentIndex 父评论的索引
     **/
    protected void refreshAdapterByPos(int commentIndex){
        if(videoCommentAdapter!=null){
            // Reloads only the replies belonging to the comment at commentIndex.
            videoCommentAdapter.refreshPageByPos(commentIndex, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so no events are delivered while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新视频评论事件处理, 刷新对应索引位置的评论
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnVideoCommentUpdateEvent(Events.OnVideoCommentUpdateEvent event) {
        // Delivered on the main thread, so refreshing the adapter here runs on the UI thread.
        if (event != null) {
            //刷新相应评论的内部回复
            refreshAdapterByPos(event.getIndex());
        }
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
