/*
 * Builds the short-video home tab: a banner that collapses above a refreshable list, where
 * shortcut, latest-video and hottest-package rows sit as headers over a double-column video list.
 * The list adapter and the header views are created lazily in updateContent, which runs each time
 * the page becomes visible. A DataSetObserver on the list adapter reloads the banner and
 * re-fetches both header data sets whenever the list reports a change or invalidation. Scrolling
 * pauses image loading and banner auto-sliding, and going idle resumes both. Event-bus
 * registration follows the page's presence on the stack, so notification and login events keep the
 * badge and the list current.
 */
package com.evlanix.memo.gui.pages.main;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evlanix.android.gui.SimpleOnScrollListener;
import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.BannerViewAdapter;
import com.evlanix.memo.adapter.ShortVideoPageDoubleColumnList;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.latestvideos.LatestVideosPage_;
import com.evlanix.memo.gui.pages.search.WordSearchPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.BannerRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.task.HotestVideoPkgsRetrieveTask;
import com.evlanix.memo.task.LatestVideosRetrieveTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.view.banner.BannerView;
import com.evlanix.memo.view.banner.BannerView_;
import com.evlanix.memo.view.mainpage.ViewShortcutsInMainPage;
import com.evlanix.memo.view.mainpage.ViewShortcutsInMainPage_;
import com.evlanix.memo.view.mainpage.hotestvideopkgs.IViewHotestVideoPkgs;
import com.evlanix.memo.view.mainpage.hotestvideopkgs.ViewHotestVideoPkgs_;
import com.evlanix.memo.view.mainpage.latestvideos.IViewLatestVideoLayout;
import com.evlanix.memo.view.mainpage.latestvideos.ViewLatestVideosLayout_;
import com.squareup.picasso.PicassoTaskHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class ShortVideoTabPage extends ToolbarPage {

    @Override
    public boolean supportCollapsingView() {
        return true;
    }

    /**
     * Packages the banner fetch as a RequestInfo that names BannerRequest as the loader,
     * getBannerList as the method and no parameters; getCollapsingView hands it to the
     * BannerViewAdapter.
     */
    public static RequestInfo getBannerRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = BannerRequest.class;
        requestInfo.mLoadFunName = "getBannerList";
        requestInfo.mParams = new Object[0];
        return requestInfo;
    }

    BannerView bannerView;
    BannerViewAdapter bannerViewAdapter;
    @Override
    public View getCollapsingView() {
        // The banner and its adapter are built together on the first call and reused afterwards,
        // so a non-null bannerView always comes with a non-null bannerViewAdapter, which
        // refreshBanner depends on.
        if (bannerView == null) {
            // inflate
            bannerView = BannerView_.build(getSafeActivity());

            // config
            bannerViewAdapter = new BannerViewAdapter(getSafeActivity(), getBannerRequestInfo());
            bannerView.setBannerViewAdapter(bannerViewAdapter);
            bannerViewAdapter.reloadData(false);
        }
        return bannerView;
    }

    /**
     * Null until the page first becomes visible; the three header views below stay null until
     * updateContent finds the list view without an adapter.
     */
    ShortVideoPageDoubleColumnList mainPageList;
    ViewShortcutsInMainPage viewShortcutsInMainPage;
    IViewHotestVideoPkgs viewHotestVideoPkgs;
    IViewLatestVideoLayout viewLatestVideosLayout;

    @ViewById
    RefreshableListView shortVideosListView;

    @Override
    public BarsColor getBarsColor() {
        return new BarsColor(Color.TRANSPARENT, Color.TRANSPARENT);
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return CollapsingLayoutParams.with(getSafeActivity())
                .setContentScrimColor(Color.WHITE)
                .setStatusBarScrimColor(Color.WHITE)
                .scrimTriggerHeight(420)
                .build();
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses the action bar layout that holds searchEditText, whose clicks
        // onSeachEditTextClicked handles.
        mActionBarLayoutId = R.layout.action_bar_search_word_in_main_page;

        return inflater.inflate(R.layout.fragment_short_video_page, null);
    }

    @Override
    public void onSupportVisible() {
        // Runs on every return to the page, so login or notification changes made while it was
        // hidden reach the badge here.
        super.onSupportVisible();
        updateContent();
        updateEventBadge();
    }

    private void updateEventBadge() {
        // The shortcuts header does not exist before updateContent builds it; the subscribe badge
        // is shown only when the user is logged in and the notification loader holds a
        // video-subscribe notification.
        if (viewShortcutsInMainPage != null) {
            viewShortcutsInMainPage.setupMySubscribeEvent(AccountRequest.isLoggedIn() && NotificationLoader.sTheOne.hasEventType(Notification.T_VIDEO_SUBSCRIBE));
        }
    }

    @Override
    public void onAddedToStack() {
        // Registration follows stack presence rather than visibility, so the two subscribers below
        // also run while the page is hidden.
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onRemoveFromStack() {
        EventBusUtils.safeUnresister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUpdatedEvent(NotificationLoader.NotificationsEvent notificationsEvent) {
        updateEventBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangedEvent(Events.OnAccountLoginEvent accountLoginEvent) {
        // Any login event, whether login or logout, reloads the list data; only a null event is
        // ignored.
        if (accountLoginEvent != null) {
            refreshAdapter();
        }
    }

    @Click(R.id.searchEditText)
    protected void onSeachEditTextClicked() {
        PageActivity.setPage(new WordSearchPage_(), true, true);
    }

    private void updateContent() {
        if (mainPageList == null) {
            mainPageList = new ShortVideoPageDoubleColumnList(getSafeActivity());
            mainPageList.refresh(false);
            // Both callbacks do the same work, so every list reload, including the one
            // refreshAdapter starts after a login event, also reloads the banner and both header
            // sections.
            mainPageList.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    refreshBanner();
                    // refresh headers too.
                    refreshHeadersDatas();
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    refreshBanner();
                    refreshHeadersDatas();
                }
            });
        }

        if (shortVideosListView != null) {
            // An attached adapter marks the headers as already added, so this block runs once per
            // list view and headers are never duplicated when the page becomes visible again.
            if (shortVideosListView.getAdapter() == null) {
                // setNestedScrollingEnabled exists only from API 21, so older devices skip it.
                if (Build.VERSION.SDK_INT >= 21) {
                    shortVideosListView.setNestedScrollingEnabled(true);
                }

                viewShortcutsInMainPage = ViewShortcutsInMainPage_.build(getSafeActivity());

                viewLatestVideosLayout = ViewLatestVideosLayout_.build(getSafeActivity());
                viewLatestVideosLayout.setOnClickLatestVideosListener((clickedView, videoInfo) -> {
                    T.showLong(videoInfo.getTitle() + " is clicked!");
                });
                viewLatestVideosLayout.setOnClickMoreListener(view -> {
                    PageActivity.setPage(new LatestVideosPage_(), true);
                });

                viewHotestVideoPkgs = ViewHotestVideoPkgs_.build(getSafeActivity());
                viewHotestVideoPkgs.setOnHotestVideoPkgsItemClickedListener((clickedView, videoPkgBean) -> {

                });

                // add viewShortcutsInMainPage
                shortVideosListView.addHeaderView(viewShortcutsInMainPage);
                shortVideosListView.addHeaderView(LayoutInflater.from(getSafeActivity()).inflate(R.layout.view_divider_0dot1_dp_gray, null));

                shortVideosListView.addHeaderView(viewLatestVideosLayout.asView());
                shortVideosListView.addHeaderView(LayoutInflater.from(getSafeActivity()).inflate(R.layout.view_divider_0dot1_dp_gray, null));

                //hotest video pkgs layout
                shortVideosListView.addHeaderView(viewHotestVideoPkgs.asView());
                // Header order from the top: shortcuts, divider, latest videos, divider, hottest
                // packages, list header; the double-column rows of mainPageList follow.
                shortVideosListView.addHeaderView(LayoutInflater.from(getSafeActivity()).inflate(R.layout.view_short_videos_list_header, null));

                shortVideosListView.setAdapter(mainPageList);
                shortVideosListView.addOnScrollListener(new SimpleOnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Only the idle state resumes work; both touch scrolling and flinging
                        // pause image tasks with this tag and stop the banner from sliding.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            PicassoTaskHelper.resumeAllTask("Course_cell_photo_tag");
                            resumeBannerAutoSliding();
                        } else {
                            PicassoTaskHelper.pauseAllTask("Course_cell_photo_tag");
                            pauseBannerAutoSliding();
                        }
                    }
                });
            }

        }
    }

    private void refreshAdapter() {
        if (mainPageList != null) {
            mainPageList.refresh(false);
        }
    }

    private void refreshHeadersDatas() {
        // The two fetches run independently; each updates its header only when the result is a
        // List, so any other result leaves that header's previous content in place.
        LatestVideosRetrieveTask.retrieveLatestVideosAsync(false, 0, 5, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object retObj) {
                if (retObj instanceof List) {
                    List<MemoVideoInfo> retMemoVideoInfos = (List<MemoVideoInfo>) retObj;
                    viewLatestVideosLayout.setupLatestVideoInfos(retMemoVideoInfos);
                }
            }
        });

        HotestVideoPkgsRetrieveTask.retrieveHotestVideoPkgsAsync(false, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object retObj) {
                if (retObj instanceof List) {
                    viewHotestVideoPkgs.setupHotestVideoPkgs((List<VideoPkgBean>) retObj);
                }
            }
        });
    }
    
    protected void refreshBanner() {
        if (bannerView != null) {
            // Sliding resumes when the reloaded banners arrive (BannerView.updateContent); after a
            // failed reload it stays paused until the list goes idle.
            pauseBannerAutoSliding();
            bannerViewAdapter.reloadData(true);
        }
    }

    protected void resumeBannerAutoSliding() {
        if (bannerView != null) {
            bannerView.resumeAutoSliding();
        }
    }

    protected void pauseBannerAutoSliding() {
        if (bannerView != null) {
            bannerView.pauseAutoSliding();
        }
    }

    @Override
    public boolean onGoPreviousPage() {
        // The back press goes to the video player first, and its return value decides whether this
        // page consumes it.
        return JCVideoPlayer.backPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player when the fragment pauses, so video does not keep playing once the tab
        // is off screen.
        JCVideoPlayer.releaseAllVideos();
    }
}
