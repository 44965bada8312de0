/*
 * Feeds a list view with reply comments. The base refreshable adapter owns the page loader created
 * in the constructor. getView reuses or builds a row view and binds the loaded item at the
 * requested position to it.
 */
package com.evlanix.memo.adapter.videocomment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.memo.adapter.loader.RepliedToMeVideoCommentPageLoader;
import com.evlanix.memo.view.videocomment.ViewParentComment;
import com.evlanix.memo.view.videocomment.ViewRepliedToMeComment;
import com.evlanix.memo.view.videocomment.ViewRepliedToMeComment_;

public class RepliedToMeVideoCommentAdapter extends RefreshableAdapter {
    Context context;

    public RepliedToMeVideoCommentAdapter(Context context) {
        // The loader handed to the superclass is read back later through mPageLoader, so the cast
        // in getView depends on this exact loader type.
        super(new RepliedToMeVideoCommentPageLoader());
        this.context = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewRepliedToMeComment viewParentComment;
        if (null != convertView
                && convertView instanceof ViewParentComment) {
            viewParentComment = (ViewRepliedToMeComment) convertView;
        } else {
            // Builds a new row with the stored context through ViewRepliedToMeComment_.build when
            // no reusable view is offered.
            viewParentComment = ViewRepliedToMeComment_.build(context);
        }
        viewParentComment.setSubComment(
                ((RepliedToMeVideoCommentPageLoader) mPageLoader)
                    .getLoadedItem(i)
        );

        return viewParentComment;
    }

}
