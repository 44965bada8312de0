/*
 * Wraps a BannerViewPager and a "current/total" text indicator, and advances the pager every 6.5
 * seconds while the view is shown and holds more than one banner. setBannerViewAdapter wires the
 * pager's touch, attach and page listeners and the adapter's update callback. Each of these ends
 * in updateContent or resumeAutoSliding, which removes any pending slide before posting a new one,
 * so at most one auto-slide is queued. Banner counts come from the adapter's getActualCount rather
 * than the pager's page count, and pager positions are reduced modulo that count.
 */
package com.evlanix.memo.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.BannerViewAdapter;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_banner)
public class BannerView extends LinearLayout implements BannerViewPager.OnBannerViewPagerTouchedListener,
                                                        BannerViewPager.OnBannerViewPagerAttachedToWindowListener{

    /**
     * Delay in milliseconds between automatic page advances, and after a touch before sliding
     * continues.
     */
    private final static long DEFAULT_REFRESH_INTERVAL = 6500L;

    @ViewById
    BannerViewPager bannerViewPager;

    @ViewById
    TextView bannerIndicatorTextview;

    private BannerViewAdapter mAdapter;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBannerViewAdapter(final BannerViewAdapter adapter) {
        // Does nothing with a null adapter or before the pager view is bound, so this must be
        // called after inflation.
        if( adapter == null || bannerViewPager == null){
            return;
        }

        bannerViewPager.setOnBannerViewPagerTouchedListener(this);
        bannerViewPager.setOnBannerViewPagerAttachedToWindowListener(this);

        bannerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
            // Both the idle and the dragging states restore the default scroller; other states
            // keep the current one.
            public void onPageScrollStateChanged(int state) {
                if(bannerViewPager != null ){
                    switch (state){
                        case ViewPager.SCROLL_STATE_IDLE:
                            bannerViewPager.setScrollerByType(BannerViewPager.DEFAULT_SCROLLER);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            bannerViewPager.setScrollerByType(BannerViewPager.DEFAULT_SCROLLER);
                            break;
                        default:
                    }
                }
            }
        });

        this.mAdapter = adapter;

        bannerViewPager.setAdapter(adapter);
        // New banner info refreshes the pager, updates the indicator and restarts the sliding
        // timer.
        mAdapter.setOnBannerInfoUpdatedListener(() -> updateContent());
        updateIndicatorVisibility();
    }


    /**
     * Removes the pending slide so the runnable stops re-posting itself while the view is off the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAutoSliding();
    }

    public void pauseAutoSliding(){
        removeCallbacks(autoSlideRunnable);
    }

    public void resumeAutoSliding(){
        this.resumeAutoSliding(false);
    }

    private Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward and reschedules itself. With zero or one banner it stops
            // without rescheduling, so sliding starts again only through a later
            // resumeAutoSliding.
            if( getBannerCount() > 1 && bannerViewPager != null  ){
                bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
                postDelayed(autoSlideRunnable , DEFAULT_REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Only a shown view is scheduled. When immediately is true the first advance runs on the next
     * message-loop pass; otherwise it runs after DEFAULT_REFRESH_INTERVAL. The removal beforehand
     * keeps repeated touches from stacking extra slides.
     */
    public void resumeAutoSliding(boolean immediately){
        if( isShown() ){
            removeCallbacks(autoSlideRunnable);
            if( !immediately )
                postDelayed(autoSlideRunnable , DEFAULT_REFRESH_INTERVAL);
            else{
                post(autoSlideRunnable);
            }
        }
    }

    private void updateIndicatorVisibility() {
        // The indicator is hidden when there are zero banners or one.
        if( bannerIndicatorTextview != null )
            bannerIndicatorTextview.setVisibility(getBannerCount() > 1 ? View.VISIBLE : View.GONE);
    }

    private void updateIndicator(int position) {
        if( bannerIndicatorTextview != null ){
            final int actualSize = getBannerCount();
            if( actualSize > 0 ){
                // Maps the pager position onto a 1-based banner number; for example, position 7
                // with 3 banners gives 7 % 3 + 1 = 2, shown as "2/3". With a count of 0 the text
                // is left as it was.
                int i = (position % actualSize + 1);
                bannerIndicatorTextview.setText( i + "/" + actualSize);
            }
        }
    }

    /**
     * Zero until an adapter has been set.
     */
    protected int getBannerCount(){
        return mAdapter == null ? 0 : mAdapter.getActualCount();
    }

    private void updateContent() {
        // Does nothing until the pager has an adapter, so the adapter's update callback is
        // harmless before setBannerViewAdapter finishes.
        if( bannerViewPager != null && bannerViewPager.getAdapter() != null ){
            bannerViewPager.getAdapter().notifyDataSetChanged();
            updateIndicatorVisibility();
            // The indicator follows the pager's current item after a data change.
            updateIndicator(bannerViewPager.getCurrentItem());
            resumeAutoSliding();
        }

    }

    @Override
    public void onBannerViewPagerTouched() {
        // A touch pushes the next automatic slide to a full interval after the moment of the
        // touch.
        resumeAutoSliding();
    }

    @Override
    public void OnBannerViewPagerAttachedToWindow() {
        // Each time the pager attaches to a window, the data, indicator and sliding timer are
        // refreshed 10 ms later on the UI thread.
        ThreadUtility.postOnUiThreadDelayed(() -> updateContent() , 10);
    }
}
