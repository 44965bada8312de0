/*
 * Shows the list of comment replies sent to the signed-in user. Each time the page resumes and the
 * login check passes, the list is bound on the first pass and stored comment-reply notifications
 * are cleared. Tapping a row takes the row's sub-comment and opens a detail page for it.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.adapter.videocomment.RepliedToMeVideoCommentAdapter;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.view.videocomment.ViewRepliedToMeComment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @brief : 回复我的列表的页面
 */
@EFragment
public class RepliedToMeMsgListPage extends ToolbarPage {

    @ViewById
    ListView listView;

    @ViewById
    View viewEmpty;

    /**
     * Created lazily the first time the list is bound, then kept for the life of the page.
     */
    RefreshableAdapter mAdapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.replied_to_me;
        return inflater.inflate(R.layout.list_with_empty, null);
    }

    @Override
    public void onResumePage(boolean isFirstShown) {

        // Nothing below runs unless this check returns true.
        if (CheckLoginTask.checkAndJumpToLoginPage(false, false)) {
            updateContent();
            // Runs on every resume past the login check, not only the first, so reply
            // notifications that arrive while the page is open are cleared on the next resume.
            NotificationLoader.sTheOne.clearByType(Notification.T_COMMENT_REPLY);
        }
    }

    private void updateContent() {
        if (listView != null) {
            // Binding happens only once. On later resumes the adapter is already set, so this
            // block is skipped and refresh is not called again, for example when returning from
            // the detail page.
            if (listView.getAdapter() == null) {
                if (mAdapter == null) {
                    mAdapter = new RepliedToMeVideoCommentAdapter(getSafeActivity());
                }
                listView.setAdapter(mAdapter);
                listView.setEmptyView(viewEmpty);
                // The listener reads the comment from the row view, not from the adapter at the
                // clicked position.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    // 点击通知条目进入评论详情页面
                    try {
                        // Assumes every row view is a ViewRepliedToMeComment. A failed cast, or
                        // any exception from the getter or from opening the page, is caught and
                        // turned into a toast asking the user to refresh.
                        onCommentItemClicked(((ViewRepliedToMeComment) view).getSubCommentBean());
                    } catch (Exception e) {
                        T.showLong("数据错误请刷新后再试!");
                    }
                });
                // Starts the first load, after the adapter and empty view are attached.
                mAdapter.refresh(true);
            }

        }
    }


    protected void onCommentItemClicked(ParentComment.SubCommentBean subCommentBean) {

        // The generated subclass ending in an underscore is the one AndroidAnnotations injects
        // views into, so it is the type instantiated here.
        RepliedToMeDetailedPage repliedToMeDetailedPage = new RepliedToMeDetailedPage_();
        repliedToMeDetailedPage.setRepliedToMeSubComment(subCommentBean);
        PageActivity.setPage(repliedToMeDetailedPage, true, true);

    }

}
