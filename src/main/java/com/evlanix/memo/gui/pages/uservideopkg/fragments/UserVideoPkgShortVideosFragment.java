/*
 * Short-video tab: a paged list of the user's videos in a three-column grid, loaded 20 at a time.
 * The first resume with a positive userId builds the adapter, dividers and listeners, then loads
 * page 0 as new data. Each load-more derives the next page from the current item count. Items from
 * that page's start onward are replaced, so re-requesting a partial page does not duplicate
 * entries.
 */
package com.evlanix.memo.gui.pages.uservideopkg.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.ViewVideoInfosListAdapterV2;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.task.UserVideoPkgTask;
import com.evlanix.memo.utils.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UserVideoPkgShortVideosFragment extends SupportFragment {

    @FragmentArg("userId")
    int userId;

    @ViewById
    RecyclerView recylerView;

    ViewVideoInfosListAdapterV2 viewVideoInfosListAdapterV2;

    /**
     * Used both as the request size and as the full-page test that decides whether more pages may
     * follow.
     */
    protected final int SIZE_PER_PAGE = 20;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_video_pkg_short_videos, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check makes this setup run once, on the first resume with a positive userId.
        if (userId > 0 && viewVideoInfosListAdapterV2 == null) {
            viewVideoInfosListAdapterV2 = new ViewVideoInfosListAdapterV2(new ArrayList<>());
            recylerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

            DividerItemDecoration vDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            vDividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_0dot1dp_vertical));

            DividerItemDecoration hDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
            hDividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));

            // Vertical and horizontal dividers together draw lines on both sides of each grid
            // cell.
            recylerView.addItemDecoration(vDividerItemDecoration);
            recylerView.addItemDecoration(hDividerItemDecoration);

            viewVideoInfosListAdapterV2.bindToRecyclerView(recylerView);
            viewVideoInfosListAdapterV2.setEnableLoadMore(true);
            viewVideoInfosListAdapterV2.setEmptyView(R.layout.layout_list_empty);
            viewVideoInfosListAdapterV2.setOnLoadMoreListener(() -> {
                int videosCount = viewVideoInfosListAdapterV2.getData().size();
                // Integer division picks the page holding the next item: 40 items give page 2
                // (start 40), while 45 items also give page 2, so items 40–44 are fetched again
                // and replaced.
                int pageIndex = videosCount / SIZE_PER_PAGE;
                loadDataForPage(pageIndex, false);
            }, recylerView);

            viewVideoInfosListAdapterV2.setOnItemClickListener((adapter, view, position) -> {
                // Only playable MemoVideoInfo items start playback; other clicks do nothing.
                if (adapter.getItem(position) instanceof MemoVideoInfo) {
                    MemoVideoInfo memoVideoInfo = (MemoVideoInfo) adapter.getItem(position);
                    if (memoVideoInfo.canPlay()) {
                        VideoPlayerUtils.playMemoVideo((MemoVideoInfo) adapter.getItem(position));
                    }
                }
            });
            loadDataForPage(0, true);
        }
    }

    protected void loadDataForPage(int pageIndex, boolean setAsNew) {

        // pageStart is an absolute item offset, e.g. page 2 starts at 40.
        int pageStart = pageIndex * SIZE_PER_PAGE;

        UserVideoPkgTask.getUserVideosAsync(true, true, userId, pageStart, SIZE_PER_PAGE, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object result) {
                // Results are dropped if the adapter is gone; a non-list load-more result ends the load, so it can be asked for again.
                if (result instanceof List<?> && viewVideoInfosListAdapterV2 != null) {
                    List<MemoVideoInfo> memoVideoInfos = (List<MemoVideoInfo>) result;
                    // Replacing the data does not touch the load-more state, which stays at its
                    // enabled default.
                    if (setAsNew) {
                        viewVideoInfosListAdapterV2.setNewData(memoVideoInfos);
                    } else {
                        int existSize = viewVideoInfosListAdapterV2.getData().size();
                        // When pageStart is at or past the current size, e.g. 40 items and
                        // pageStart 40, the page is simply appended.
                        if (pageStart >= existSize)
                            viewVideoInfosListAdapterV2.addData(memoVideoInfos);
                        else {//移除后面的元素，重新添加
                            // Clearing the subList removes items pageStart..existSize-1 from the
                            // adapter's own list, e.g. items 40–44 when 45 exist, before the fresh
                            // page is appended.
                            viewVideoInfosListAdapterV2.getData().subList(pageStart, existSize).clear();
                            viewVideoInfosListAdapterV2.addData(memoVideoInfos);
                        }
                        // Exactly 20 results keep load-more active; fewer end it. A last page of
                        // exactly 20 therefore causes one more request, which returns fewer and
                        // ends paging.
                        if (memoVideoInfos.size() == SIZE_PER_PAGE)
                            viewVideoInfosListAdapterV2.loadMoreComplete();
                        else
                            viewVideoInfosListAdapterV2.loadMoreEnd();
                    }
                } else if (!setAsNew && viewVideoInfosListAdapterV2 != null) {
                    viewVideoInfosListAdapterV2.loadMoreComplete();
                }
            }
        });
    }
}
