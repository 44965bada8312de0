/*
 * Lists related videos passed in as a fragment argument in a three-column grid with thin dividers.
 * Tapping a cell plays that video together with the wordId argument. A missing list is shown as an
 * empty list.
 */
package com.evlanix.memo.gui.pages;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;
import com.evlanix.memo.adapter.ViewVideoInfosListAdapterV2;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.VideoPlayerUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class RelationVideosPage extends ToolbarPage {

    @ViewById
    RecyclerView recyclerView;

    @FragmentArg("memoVideoInfos")
    ArrayList<MemoVideoInfo> memoVideoInfos;

    /**
     * Passed unchanged to playMemoVideo for whichever video is tapped.
     */
    @FragmentArg("wordId")
    int wordId;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyler_view,null);
    }

    @Override
    public String onSetupPageTitle() {
        return "相关视频";
    }

    /**
     * Runs after the views are injected. A layout without recyclerView skips all setup.
     */
    @AfterViews
    protected  void  updateUis()
    {
        if(recyclerView != null)
        {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));

            // A null argument list becomes a new empty list, so the adapter always gets a non-null
            // list.
            ViewVideoInfosListAdapterV2 adapterV2 = new ViewVideoInfosListAdapterV2(memoVideoInfos == null?new ArrayList<MemoVideoInfo>():memoVideoInfos);

            // One vertical and one horizontal divider are added together to draw lines between the
            // cells in both directions.
            DividerItemDecoration dividerV = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.VERTICAL);
            dividerV.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp_vertical));
            DividerItemDecoration dividerH = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.HORIZONTAL);
            dividerH.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));
            recyclerView.addItemDecoration(dividerV);
            recyclerView.addItemDecoration(dividerH);

            // The adapter is bound to the RecyclerView first, and the empty layout is set
            // afterwards by layout id.
            adapterV2.bindToRecyclerView(recyclerView);

            adapterV2.setEmptyView(R.layout.layout_list_empty);

            adapterV2.setOnItemClickListener((adapter1, view, position) ->
            {
                // Reads the video from the adapter's current data at the tapped position.
                // ExceptionCatchRun wraps the playback call.
                ExceptionCatchRun.run(() -> VideoPlayerUtils.playMemoVideo((MemoVideoInfo) adapter1.getData().get(position),wordId));
            });
        }

    }
}
