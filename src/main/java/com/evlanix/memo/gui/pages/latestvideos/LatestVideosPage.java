/*
 * Shows the latest videos as a list page under the toolbar. The layout is inflated when the page
 * view is created. The list, its adapter and its loader are wired up only on the page's first
 * resume, which then starts a refresh to load rows.
 */
package com.evlanix.memo.gui.pages.latestvideos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlanix.memo.R;
import com.evlanix.memo.adapter.LatestVideosListAdapter;
import com.evlanix.memo.adapter.loader.LatestVideosPageLoader;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class LatestVideosPage extends ToolbarPage {

    @ViewById
    ListView listView;
    @ViewById
    View viewEmpty;

    LatestVideosListAdapter latestVideosListAdapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.latest_video_page_title;
        return inflater.inflate(R.layout.list_with_empty, null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Later resumes skip this block, so the adapter and any rows it has loaded survive a
        // return to the page instead of being rebuilt.
        if (firstVisibility) {
            latestVideosListAdapter = new LatestVideosListAdapter(getSafeActivity(), new LatestVideosPageLoader());
            listView.setAdapter(latestVideosListAdapter);
            listView.setEmptyView(viewEmpty);
            latestVideosListAdapter.refresh(false);
        }

    }
}
