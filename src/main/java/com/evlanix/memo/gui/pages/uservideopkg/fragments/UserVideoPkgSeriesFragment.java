/*
 * Series tab: lists a user's video packages in a three-column staggered grid. The first resume
 * with a positive userId and no adapter fetches the packages and builds the adapter; a
 * package-subscribed event rebuilds it from a fresh fetch. EventBus registration lasts from
 * onResume to onStop. A click on a playable video plays it, and any other click opens the details
 * page for the package that the clicked row belongs to.
 */
package com.evlanix.memo.gui.pages.uservideopkg.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgDetailsPage_;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.subscribe.UserVideoPkgInfo;
import com.evlanix.memo.task.UserVideoPkgTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.VideoPlayerUtils;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment
public class UserVideoPkgSeriesFragment extends SupportFragment {

    @FragmentArg("userId")
    int userId;

    @ViewById
    RecyclerView recylerView;

    UserVideoPkgsListAdapter subscribeInfosAdapter;

    private RecyclerView.ItemDecoration addedDivider;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_video_pkg_series, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onStop, so a subscription made while this
        // fragment is stopped does not trigger a rebuild.
        EventBusUtils.safeResister(this);
        // The adapter null check limits the automatic fetch to the first resume; later refreshes
        // come only from the subscribed event.
        if (userId > 0 && subscribeInfosAdapter == null)
            setupAdapter(null, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.safeUnresister(this);
    }

    @Subscribe
    public void onVideoPkgSubscribedEvent(Events.OnVideoPkgSubscribedEvent subscribedEvent) {
        // Always refetches through the first phase of setupAdapter, which builds a new adapter
        // rather than updating the existing one.
        setupAdapter(null, true);
    }

    /**
     * Two phases. With fetchFirst true it fetches the packages and calls itself again with the result
     * and false; with false it builds the grid from videoPkgInfos. Nothing happens while recylerView
     * is unbound.
     */
    protected void setupAdapter(List<UserVideoPkgInfo> videoPkgInfos, boolean fetchFirst) {
        if (recylerView != null) {

            if (fetchFirst) {
                if (userId > 0)
                    UserVideoPkgTask.getSubscribeInfoByUserIdAsync(true, false, userId, new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object res) {
                            // The result re-enters this method with fetchFirst false, reaching the
                            // build branch with the fetched list.
                            setupAdapter((List<UserVideoPkgInfo>) res, false);
                        }
                    });
            } else {
                recylerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                // The 3 passed to the wrapper conversion matches the grid's span count of 3.
                subscribeInfosAdapter = new UserVideoPkgsListAdapter(getActivity(), UserVideoPkgInfo.toSubscribeMemoVideoInfoWrapper(videoPkgInfos, 3));
                DividerItemDecoration hDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
                hDividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));
                // The previous divider is removed before the new one is added, so repeated
                // rebuilds do not stack decorations on the same RecyclerView.
                if (addedDivider != null)
                    recylerView.removeItemDecoration(addedDivider);
                recylerView.addItemDecoration(hDividerItemDecoration);
                addedDivider = hDividerItemDecoration;
                subscribeInfosAdapter.bindToRecyclerView(recylerView);
                subscribeInfosAdapter.setEmptyView(R.layout.layout_list_empty);
                subscribeInfosAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // The clicked view's tag decides the action: a playable MemoVideoInfo starts
                    // playback directly.
                    if (view.getTag() instanceof MemoVideoInfo && ((MemoVideoInfo) view.getTag()).canPlay()) {
                        VideoPlayerUtils.playMemoVideo((MemoVideoInfo) view.getTag());
                    } else {
                        // Each data item is a SectionWrapper; a header row holds the
                        // UserVideoPkgInfo directly, while any other row holds another
                        // SectionWrapper whose headerObj is the package. Both cases resolve to the
                        // package that owns the clicked row.
                        ICommonBaseSectionAdapter.SectionWrapper object = (ICommonBaseSectionAdapter.SectionWrapper) subscribeInfosAdapter.getData().get(position);
                        UserVideoPkgInfo userVideoPkgInfo = object.isHeader ? (UserVideoPkgInfo) object.headerObj : (UserVideoPkgInfo) ((ICommonBaseSectionAdapter.SectionWrapper) object.headerObj).headerObj;
                        PageActivity.setPage(UserVideosPkgDetailsPage_.builder().subscribeVideoInfo(userVideoPkgInfo).build(), true);
                    }
                });
            }
        }
    }
}
