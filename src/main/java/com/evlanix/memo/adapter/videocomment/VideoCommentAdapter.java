/*
 * Adapts the comments of one video to a list view. The constructor gives the base refreshable
 * adapter a page loader scoped to the video id. getView recycles or builds a ViewParentComment and
 * binds the loaded comment at the position to it.
 */
package com.evlanix.memo.adapter.videocomment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.memo.adapter.loader.VideoCommentPageLoader;
import com.evlanix.memo.view.videocomment.ViewParentComment;
import com.evlanix.memo.view.videocomment.ViewParentComment_;

public class VideoCommentAdapter extends RefreshableAdapter {
    Context context;

    public VideoCommentAdapter(Context context, int mVideoId) {
        // mVideoId only reaches the loader, and getView later casts mPageLoader back to
        // VideoCommentPageLoader to read items.
        super(new VideoCommentPageLoader(mVideoId));
        this.context = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewParentComment viewParentComment;
        if (null != convertView
                && convertView instanceof ViewParentComment) {
            viewParentComment = (ViewParentComment) convertView;
        } else {
            viewParentComment = ViewParentComment_.build(context);
        }
        // The row receives its list position as well as the comment itself.
        viewParentComment.setParentComment(
                ((VideoCommentPageLoader) mPageLoader)
                    .getLoadedItem(i)
                ,i
        );
        return viewParentComment;
    }

}
