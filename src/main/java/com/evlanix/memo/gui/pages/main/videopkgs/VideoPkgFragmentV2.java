/*
 * Shows the video packages of one package group in a three-column vertical staggered grid, and
 * opens or plays an item when it is tapped. After the views are bound, setupAdapter builds the
 * adapter and grid, and then refreshAdapter fills them. Package data arrives from VideoPkgTask and
 * is turned into section wrappers before it reaches the adapter. The fragment is registered on the
 * default EventBus only between onStart and onStop, and a subscription event or a login event
 * reloads the list.
 */
package com.evlanix.memo.gui.pages.main.videopkgs;

import android.os.Bundle;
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
import com.evlanix.memo.task.VideoPkgTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class VideoPkgFragmentV2 extends SupportFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_pkg_list_v2, null);
    }

    @ViewById
    RecyclerView recylerView;

    /**
     * Left at -1 when the argument is absent; refreshAdapter loads only for ids above zero, so the
     * grid stays empty then.
     */
    @FragmentArg("videoPkgGroupId")
    int videoPkgGroupId = -1;

    /**
     * Created only when recylerView is bound. refreshAdapter's callback uses it without a null
     * check.
     */
    UserVideoPkgsListAdapter subscribeInfosAdapter = null;

    /**
     * The order matters: the adapter must exist before the async load's callback calls
     * setNewSectionData on it.
     */
    @AfterViews
    protected void updateContent() {
        setupAdapter();
        refreshAdapter();
    }

    protected void setupAdapter() {
        if (recylerView != null) {
            // Starts from an empty package list, so the grid shows nothing until the first load
            // ends. The 3 is the same value later passed when the loaded data is converted, and it
            // matches the grid's span count.
            subscribeInfosAdapter = new UserVideoPkgsListAdapter(getActivity(),
                    UserVideoPkgInfo.toSubscribeMemoVideoInfoWrapper(new ArrayList<UserVideoPkgInfo>(), 3));

            DividerItemDecoration hDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
            hDivider.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));
            recylerView.addItemDecoration(hDivider);

            subscribeInfosAdapter.setOnItemClickListener((adapter, view, position) -> {
                // A tapped view that carries a playable MemoVideoInfo tag plays at once. Any other
                // tap opens the details page for the package that owns that position.
                if (view.getTag() instanceof MemoVideoInfo
                        && ((MemoVideoInfo) view.getTag()).canPlay()) {
                    VideoPlayerUtils.playMemoVideo((MemoVideoInfo) view.getTag());
                } else {

                    ICommonBaseSectionAdapter.SectionWrapper wrapper = (ICommonBaseSectionAdapter.SectionWrapper) subscribeInfosAdapter.getData().get(position);
                    // A header wrapper holds the package directly. An item wrapper's headerObj is
                    // its header wrapper, so it takes one more hop to reach the same package.
                    UserVideoPkgInfo userVideoPkgInfo = (UserVideoPkgInfo) (wrapper.isHeader ? wrapper.headerObj : ((ICommonBaseSectionAdapter.SectionWrapper) wrapper.headerObj).headerObj);

                    PageActivity.setPage(UserVideosPkgDetailsPage_.builder()
                            .subscribeVideoInfo(userVideoPkgInfo).build(), true);
                }
            });

            recylerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recylerView.setAdapter(subscribeInfosAdapter);
        }
    }

    protected void refreshAdapter() {
        // For example, with the default of -1, no request is sent and the adapter keeps whatever
        // data it already has.
        if (videoPkgGroupId > 0) {
            VideoPkgTask.getVideoPkgsListAsync(false, videoPkgGroupId, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    // The task result comes in as a plain Object and is cast without a check to a
                    // list of packages. It is converted with the same value 3 that setupAdapter
                    // uses and replaces the adapter's section data.
                    ExceptionCatchRun.run(() -> subscribeInfosAdapter.setNewSectionData(UserVideoPkgInfo.toSubscribeMemoVideoInfoWrapper((List<UserVideoPkgInfo>) message, 3)));
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The isRegistered check keeps a second onStart from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Events.OnVideoPkgSubscribedEvent onVideoPkgSubscribedEvent) {
        refreshAdapter();
    }

    /**
     * Because this subscription is sticky, EventBus hands over the last posted login event as soon
     * as onStart registers. So each start triggers a reload if such an event was ever posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangedEvent(Events.OnAccountLoginEvent accountLoginEvent) {
        refreshAdapter();
    }
}
