/*
 * Shows a list of VideoPkgBean as pages of a BannerViewPager, with captions giving the current
 * package title and an "index/size" counter. setupHotestVideoPkgs stores the list, and only when a
 * different list object arrives does resetLayouts rebuild the adapter, re-register the page
 * listener and fill the captions for index 0. Each page change then flows through onPageSelected
 * into updateWhenCurrentSelectionChanged, which maps the pager position back into the list. The
 * view hides itself with GONE whenever the list is null or empty.
 */
package com.evlanix.memo.view.mainpage.hotestvideopkgs;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.SimpleOnPageChangeListener;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.base.InfinitiViewPagerAdapter;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.view.banner.BannerViewPager;
import com.evlanix.memo.view.videopkg.ViewHotestVideoPkgListItem;
import com.evlanix.memo.view.videopkg.ViewHotestVideoPkgListItem_;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 布局->主页的最热课程合集
 * 双向ViewPager，滑到最右边还能再继续滑动
 * 展示简介
 */

@EViewGroup(R.layout.view_hotest_video_pkgs)
public class ViewHotestVideoPkgs extends FrameLayout implements IViewHotestVideoPkgs {

    @ViewById
    BannerViewPager viewPager;
    @ViewById
    TextView descTextViewView, indexTextViewView;
    /**
     * Replaced on every reset. The attach callback reads this field when it runs, so it refreshes
     * whichever adapter is current at that moment.
     */
    private ViewHotestVideoPkgsPagerAdapter viewHotestVideoPkgsPagerAdapter;
    private List<VideoPkgBean> videoPkgBeen;
    private OnHotestVideoPkgsItemClickedListener onHotestVideoPkgsItemClickedListener;
    /**
     * Kept in a final field so the same instance can be removed and re-added on each reset.
     */
    private final SimpleOnPageChangeListener onPageChangeListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateWhenCurrentSelectionChanged(position);
        }
    };

    public ViewHotestVideoPkgs(@NonNull Context context) {
        super(context);
    }

    public ViewHotestVideoPkgs(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewHotestVideoPkgs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupHotestVideoPkgs(List<VideoPkgBean> hotestVideoPkgs) {
        // Reference comparison: passing the same list object again, even after changing its
        // contents, rebuilds nothing.
        boolean needReset = (videoPkgBeen != hotestVideoPkgs);
        this.videoPkgBeen = hotestVideoPkgs;

        if (needReset) {
            resetLayouts();
        }
    }

    private void resetLayouts() {
        setVisibility(hasContentToShow() ? VISIBLE : GONE);
        if (viewPager != null) {
            viewHotestVideoPkgsPagerAdapter = new ViewHotestVideoPkgsPagerAdapter(getContext(), videoPkgBeen);
            viewPager.setAdapter(viewHotestVideoPkgsPagerAdapter);
            // Removing before adding keeps a single registration of this listener however many
            // times the layout is reset.
            viewPager.removeOnPageChangeListener(onPageChangeListener);
            viewPager.addOnPageChangeListener(onPageChangeListener);
            viewPager.setOnBannerViewPagerAttachedToWindowListener(() -> {
                //挂到窗口后延迟10ms刷新adapter
                ThreadUtility.postOnUiThreadDelayed(() -> {
                    if (viewHotestVideoPkgsPagerAdapter != null) {
                        viewHotestVideoPkgsPagerAdapter.notifyDataSetChanged();
                    }
                }, 10);
            });
            // The captions for index 0 are filled explicitly and posted to the UI thread, so they
            // do not wait for a page-selected event.
            ThreadUtility.postOnUiThreadNonReuse(() -> updateWhenCurrentSelectionChanged(0));
            //启动自动滚动
            startAutoScrolling();
        }
    }

    protected void startAutoScrolling() {

    }

    /***
     * 当选中索引改变的时候更新页面内容
     * @param position
     */
    protected void updateWhenCurrentSelectionChanged(int position) {
        // The early return covers unbound views and a null or empty list. The empty-list case also
        // keeps the modulo below from dividing by zero.
        if (descTextViewView == null ||
                !hasContentToShow()) {
            return;
        }
        final int videoPkgBeenSize = getVideoPkgBeenSize();
        // Pager positions may run past the list size. With 3 packages, position 7 gives 7 % 3 = 1,
        // so the second title shows with the counter "2/3".
        final int finalPosition = position % videoPkgBeenSize;
        VideoPkgBean videoPkgBean = videoPkgBeen.get(finalPosition);
        descTextViewView.setText(videoPkgBean.getTitle());
        indexTextViewView.setText(String.format("%d/%d", finalPosition + 1, videoPkgBeenSize));
    }

    protected boolean hasContentToShow() {
        return getVideoPkgBeenSize() > 0;
    }

    protected int getVideoPkgBeenSize() {
        return videoPkgBeen != null ? videoPkgBeen.size() : 0;
    }

    /**
     * @param onHotestVideoPkgsItemClickedListener 点击最热合集对象的监听
     */
    @Override
    public void setOnHotestVideoPkgsItemClickedListener(OnHotestVideoPkgsItemClickedListener onHotestVideoPkgsItemClickedListener) {
        this.onHotestVideoPkgsItemClickedListener = onHotestVideoPkgsItemClickedListener;
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Builds one item view per page from the outer view's context, ignoring the context and
     * position passed in, and fills it with that page's bean.
     */
    private class ViewHotestVideoPkgsPagerAdapter extends InfinitiViewPagerAdapter<VideoPkgBean> {

        public ViewHotestVideoPkgsPagerAdapter(Context context, List<VideoPkgBean> datas) {
            super(context, datas);
        }

        @Override
        public View onCreateView(Context context, int position, VideoPkgBean data) {
            ViewHotestVideoPkgListItem viewHotestVideoPkgListItem = ViewHotestVideoPkgListItem_.build(ViewHotestVideoPkgs.this.getContext());
            viewHotestVideoPkgListItem.setVideoPkgInfo(data);
            return viewHotestVideoPkgListItem;
        }
    }
}
