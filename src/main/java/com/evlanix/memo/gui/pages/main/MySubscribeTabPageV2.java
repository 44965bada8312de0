/*
 * Shows subscribed video packages as sections in a three-column staggered RecyclerView.
 * setupListView builds the adapter and its click handling on first visibility and starts the load
 * through MySubscribeVideoPkgsTask. loadDataForPage turns the returned packages into section
 * wrappers and either replaces the adapter data or splices the wrappers in. Subscription and login
 * events, received while the page is on the stack, reload everything from the first page.
 */
package com.evlanix.memo.gui.pages.main;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.UserVideoPkgsListAdapter;
import com.evlanix.memo.adapter.base.interfaces.ICommonBaseSectionAdapter;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgDetailsPage_;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.modal.beans.subscribe.UserVideoPkgInfo;
import com.evlanix.memo.task.MySubscribeVideoPkgsTask;
import com.evlanix.memo.utils.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class MySubscribeTabPageV2 extends ToolbarPage {

    @ViewById
    RecyclerView recylerView;

    @ViewById
    View viewEmpty;

    UserVideoPkgsListAdapter userVideoPkgsListAdapter;
    /**
     * Equals Integer.MAX_VALUE, so any realistic data size divided by it is 0 and every load
     * resolves to page 0.
     */
    protected final int SIZE_PER_PAGE = 0x7fffffff;


    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        mTitleResId = R.string.my_subscribe_page_title;
        return inflater.inflate(R.layout.fragment_my_subscribe_v2, null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
        if(firstVisibility) {
            setupListView();
            NotificationLoader.sTheOne.clearByType(Notification.T_VIDEO_SUBSCRIBE);
        }
    }



    private void setupListView(){
        recylerView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        userVideoPkgsListAdapter = new UserVideoPkgsListAdapter(getSafeActivity(),new ArrayList<>());
        DividerItemDecoration hDivider = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.HORIZONTAL);
        hDivider.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));
        recylerView.addItemDecoration(hDivider);
        userVideoPkgsListAdapter.bindToRecyclerView(recylerView);
        userVideoPkgsListAdapter.setEmptyView(R.layout.layout_list_empty);
        userVideoPkgsListAdapter.setEnableLoadMore(true);
        // Example: with 12 items loaded, 12 / SIZE_PER_PAGE is 0, so page 0 is requested again
        // without setAsNew.
        userVideoPkgsListAdapter.setOnLoadMoreListener(() -> {
            int nextPageIndex = userVideoPkgsListAdapter.getData().size() / SIZE_PER_PAGE;
            loadDataForPage(nextPageIndex,false);
        },recylerView);


        // A tapped view tagged with a playable MemoVideoInfo plays that video; any other tap opens
        // the details page of the package the row belongs to.
        userVideoPkgsListAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(view.getTag() instanceof MemoVideoInfo){
                if(((MemoVideoInfo) view.getTag()).canPlay()) {
                    VideoPlayerUtils.playMemoVideo((MemoVideoInfo) view.getTag());
                    return;
                }
            }


            // position indexes the adapter data, whose entries are section wrappers.
            ICommonBaseSectionAdapter.SectionWrapper sectionWrapperV1 =
                    (ICommonBaseSectionAdapter.SectionWrapper)userVideoPkgsListAdapter.getData().get(position);

            // Non-header items keep their package's header wrapper in headerObj
            UserVideoPkgInfo userVideoPkgInfo = sectionWrapperV1.isHeader ? (UserVideoPkgInfo) sectionWrapperV1.headerObj : (UserVideoPkgInfo) ((ICommonBaseSectionAdapter.SectionWrapper)sectionWrapperV1.headerObj).headerObj;


            PageActivity.setPage(UserVideosPkgDetailsPage_.builder().subscribeVideoInfo(userVideoPkgInfo).build(), true);


        });

        // The first load replaces the empty list the adapter was created with.
        loadDataForPage(0,true);
    }

    protected void loadDataForPage(int pageIndex,boolean setAsNew) {
        // pageIndex is 0 on every path here, so start is 0.
        int start = pageIndex * SIZE_PER_PAGE;

        MySubscribeVideoPkgsTask.getMySubscribedVideosAsync(true,true,0,0,new DefaultTaskEndListener(){

            @Override
            public void onTaskEnd(Object obj) {
                // A result that is not a List, or one arriving before setupListView has created
                // the adapter, changes nothing.
                if (obj instanceof List && userVideoPkgsListAdapter != null) {
                    List<UserVideoPkgInfo> list = (List<UserVideoPkgInfo>) obj;
                    List<UserVideoPkgInfo.SubscribeMemoVideoInfoWrapper> wappers = UserVideoPkgInfo.toSubscribeMemoVideoInfoWrapper(list,3);

                    if(setAsNew){
                        userVideoPkgsListAdapter.setNewSectionData(wappers);
                    }else {
                        // When start falls inside the current data, everything from start onward
                        // is removed before the new wrappers are appended; with start 0 and 12
                        // items, all 12 are removed, so the load replaces the list.
                        int curSize = userVideoPkgsListAdapter.getData().size();
                        if (start >= curSize) {
                            userVideoPkgsListAdapter.addSectionData(wappers);
                        } else {
                            userVideoPkgsListAdapter.getData().subList(start, curSize).clear();
                            userVideoPkgsListAdapter.addSectionData(wappers);
                        }
                        // Only a result as long as SIZE_PER_PAGE keeps load-more open; any shorter
                        // list ends it.
                        if (list.size() == SIZE_PER_PAGE) {
                            userVideoPkgsListAdapter.loadMoreComplete();
                        } else {
                            userVideoPkgsListAdapter.loadMoreEnd();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAddedToStack(){
        // Registered while on the stack, so subscription or login changes reload the list even
        // when it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack(){
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Events.OnVideoPkgSubscribedEvent onVideoPkgSubscribedEvent){
        refreshAdapter();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangedEvent(Events.OnAccountLoginEvent accountLoginEvent)
    {
        refreshAdapter();
    }

    /**
     * Reloads from page 0 with setAsNew, replacing all section data.
     */
    private void refreshAdapter(){
        loadDataForPage(0,true);
    }



}
