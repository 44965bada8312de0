/*
 * Shows the videos of followed authors as a paged list, reusing the collections page layout and
 * adapter. Each page is fetched asynchronously; the callback either replaces the list for a fresh
 * load or appends for load-more. If a requested offset falls inside the rows already shown, those
 * rows are replaced instead. Showing the page clears the matching subscription notifications.
 */
package com.evlanix.memo.gui.pages.uservideopkg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.gui.pages.personal.MyCollectionsPage;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.task.UserVideoPkgTask;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MySubscribedUserVideosPage extends MyCollectionsPage {

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pageView = super.onCreatePageView(inflater, container, savedInstanceState);
        mTitleResId = R.string.my_subscribed_user_videos_title;
        return pageView;
    }


    @Override
    public void onSupportVisible() {
        // Runs each time the page becomes visible, so notifications of this type that arrived
        // while it was hidden are cleared on return.
        super.onSupportVisible();
        // 清除关注作者新视频的通知
        NotificationLoader.sTheOne.clearByType(Notification.T_VIDEO_SUBSCRIBE);
    }


    @Override
    protected void loadDataForPage(int pageIndex, final boolean setAsNew) {
        // The offset is page index times page size, so page 0 starts at 0 and page 3 starts at
        // three page sizes.
        final int start = pageIndex * SIZE_PER_PAGE;
        UserVideoPkgTask.getFollowedAuthorVideoInfosAsync(true, start, SIZE_PER_PAGE, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object result) {
                // Results are dropped if the adapter is gone; a non-list load-more result ends the
                // load, so it can be asked for again.
                if (result instanceof List && myCollectionsAdapter != null) {
                    @SuppressWarnings("unchecked")
                    List<MemoVideoInfo> datas = (List<MemoVideoInfo>) result;
                    if (setAsNew) {
                        myCollectionsAdapter.setNewData(datas);
                    } else {
                        // Example: with 30 rows shown, a request at start 20 cuts rows 20 to 29
                        // and appends the new page, so no row appears twice.
                        int curSize = myCollectionsAdapter.getData().size();
                        if (start >= curSize) { //普通加载更多
                            myCollectionsAdapter.addData(datas);
                        } else {
                            //下标小于当前个数，则是本次之前失败的重试，直接覆盖之前的
                            myCollectionsAdapter.getData().subList(start, curSize).clear();
                            myCollectionsAdapter.addData(datas);
                        }
                        // A full page means more may follow; a short or empty page ends load-more.
                        if (datas.size() == SIZE_PER_PAGE) {
                            myCollectionsAdapter.loadMoreComplete();
                        } else {
                            myCollectionsAdapter.loadMoreEnd();
                        }
                    }
                } else if (!setAsNew && myCollectionsAdapter != null) {
                    myCollectionsAdapter.loadMoreComplete();
                }
            }
        });
    }

}
