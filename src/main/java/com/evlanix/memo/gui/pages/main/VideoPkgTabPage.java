/*
 * Shows video package groups as swipeable pages with a tab strip in the toolbar. On the page's
 * first showing it loads the group list asynchronously, then builds a pager adapter with one child
 * fragment per group and links the action-bar tabs to the pager. A requested tab index is kept in
 * preCheckedIndex, so it is applied at once if the pager already has an adapter, or when the
 * groups arrive.
 */
package com.evlanix.memo.gui.pages.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.page.IFragmentMultiChildController;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.main.videopkgs.VideoPkgFragmentV2_;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgGroupBean;
import com.evlanix.memo.task.VideoPkgTask;
import com.evlanix.memo.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class VideoPkgTabPage extends ToolbarPage implements IFragmentMultiChildController {
    TabLayout actionTabLayout;
    /**
     * Tab index to select once the adapter exists; it stays 0, the first group, unless
     * setPreCheckedIndex is called.
     */
    int preCheckedIndex;
    @ViewById
    ViewPager viewPager;
    VideoPkgListFragmentsPagerAdapter videoPkgListFragmentsPagerAdapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        mTitleResId = R.string.video_pkgs_page_title;
        mLeftImageButtonResourceId = 0;
        mActionBarLayoutId = R.layout.action_bar_video_pkg_tabs_page;
        return inflater.inflate(R.layout.fragment_video_pkg_group_page,null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        actionTabLayout = actionBarView.findViewById(R.id.tab);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Loading only on first visibility keeps the adapter and its child fragments from being
        // rebuilt each time the page resumes.
        if (firstVisibility) {
            updateVideoPkgGroupList();
        }
    }

    protected void updateVideoPkgGroupList() {
        VideoPkgTask.getVideoPkgGroupListAsync(false,new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                // A result that is not a list is ignored, so the pager keeps no adapter and the
                // stored index waits.
                if (message instanceof List) {
                    createViewPagerFragmentAdapters((List<VideoPkgGroupBean>) message);
                }
            }
        });
    }

    private void createViewPagerFragmentAdapters(List<VideoPkgGroupBean> videoPkgGroupBeen) {
        // A null list or an unbound pager makes this a no-op, so no adapter is set and the tabs
        // stay empty.
        if (videoPkgGroupBeen == null || viewPager == null) return;

        videoPkgListFragmentsPagerAdapter =
                new VideoPkgListFragmentsPagerAdapter(getChildFragmentManager(),
                        videoPkgGroupBeen);
        viewPager.setAdapter(videoPkgListFragmentsPagerAdapter);
        // A limit equal to the group count keeps every group fragment alive: with 5 groups, up to
        // 5 pages on each side are retained, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(videoPkgGroupBeen.size());
        // Applies an index stored by setPreCheckedIndex before the groups loaded.
        viewPager.setCurrentItem(preCheckedIndex);
        if (actionTabLayout != null) {
            // The tab strip is found in onSetuptActionBar, so tabs are linked only if that ran
            // first; true makes the tabs follow later adapter changes.
            actionTabLayout.setupWithViewPager(viewPager,true);
        }
    }

    /**
     * The group page a link asks for (MainPage.selectNavTab): shown at once when the groups are loaded, else when
     * they arrive.
     */
    @Override
    public void setPreCheckedIndex(int index) {
        preCheckedIndex = index;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public static class VideoPkgListFragmentsPagerAdapter extends FragmentPagerAdapter {
        private static final String TAG = VideoPkgListFragmentsPagerAdapter.class.getCanonicalName();
        /**
         * The constructor copies the caller's list into this one, so later changes to that list do
         * not alter the page count or titles.
         */
        final List<VideoPkgGroupBean> videoPkgGroupBeanList = new ArrayList<>();
        public VideoPkgListFragmentsPagerAdapter(FragmentManager fm, List<VideoPkgGroupBean> videoPkgGroupBeen) {
            super(fm);
            videoPkgGroupBeanList.addAll(videoPkgGroupBeen);
        }

        @Override
        public Fragment getItem(int position) {
            L.d(TAG,"getItem@"+position);
            // Each page is a new fragment built with its group's id; FragmentPagerAdapter calls
            // getItem only when no fragment exists yet for that position.
            return VideoPkgFragmentV2_.builder().videoPkgGroupId(videoPkgGroupBeanList.get(position).getId()).build();
        }

        @Override
        public int getCount() {
            return videoPkgGroupBeanList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return videoPkgGroupBeanList.get(position).getName();
        }
    }
}
