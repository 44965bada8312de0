/*
 * ViewPager of subtitle pages. setSubtitleBeen wraps a list of subtitle beans in a private adapter
 * that builds one ViewSubtitleItem per position and tags it with its index. The constructor
 * registers a single wrapper listener with the base pager, and the overridden add and remove
 * methods keep outside listeners in the wrapper's own list, so every page event reaches them
 * through ExceptionCatchRun.run. On each page change the wrapper first finds the page just left by
 * its tag and gives that page its subtitle bean again. resetViews makes the adapter rebuild all of
 * its pages.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.ImprovedMeasureHeightViewPager;
import com.evlanix.memo.view.subtitles.ViewSubtitleItem;
import com.evlanix.memo.view.subtitles.ViewSubtitleItem_;

import java.util.ArrayList;
import java.util.List;

public class ViewSutitleViewPager extends ImprovedMeasureHeightViewPager {

    /**
     * Initialized once the super constructor returns, before the constructor body registers it
     * with the base pager.
     */
    final OnPageChangedListenerWrapper delegate = new OnPageChangedListenerWrapper();

    public ViewSutitleViewPager(Context context) {
        // Passes null attributes so that both constructors go through the registration below.
        this(context, null);
    }

    public ViewSutitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling super skips the override, which would otherwise put the wrapper into its own
        // list instead of registering it with the pager.
        super.addOnPageChangeListener(delegate);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Outside listeners are stored in the wrapper; the base pager itself only ever sees the
        // wrapper.
        delegate.addOnPageChangeListener(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        delegate.removeOnPageChangeListener(listener);
    }

    public void setSubtitleBeen(List<VideoInfoX.SubtitleBeanX.SubtitleBean> subtitleBeans) {
        // Each call installs a new adapter, and a null list yields zero pages.
        super.setAdapter(new SubtitlesPagerAdapter(getContext(), subtitleBeans));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Rejects any other adapter, so an adapter set through this class is always the subtitle
        // adapter that the casts below expect.
        throw new RuntimeException("please call #setSubtitleBeen instead!");
    }

    /**
     * A value of -1 means no page has been selected yet, so the first selection refreshes nothing.
     */
    int lastSelectedPageIndex = -1;

    private void onPageSelectedInternal(final int position) {
        // Example: moving from page 2 to page 3 stores 3, then finds the view tagged "2" and sets
        // bean 2 on it again. Reselecting the same page does nothing.
        if (lastSelectedPageIndex != position) {
            final int lastIndex = lastSelectedPageIndex;
            lastSelectedPageIndex = position;
            // The bounds check skips the refresh when the previous index no longer fits the
            // current adapter's count.
            if (getAdapter() != null && lastIndex >= 0 && lastIndex < getAdapter().getCount()) {
                final Object item = ((SubtitlesPagerAdapter)getAdapter()).getItem(lastIndex);
                // refresh the page that was just left
                ExceptionCatchRun.run(() -> {
                        // Uses the tag that instantiateItem set. If that page's view was already
                        // removed, this lookup returns null, and the call is made inside
                        // ExceptionCatchRun.run.
                        final ViewSubtitleItem view = (ViewSubtitleItem) findViewWithTag(String.valueOf(lastIndex));
                        view.setSubtitleBean((VideoInfoX.SubtitleBeanX.SubtitleBean) item);
                    }
                );
            }
        }

    }

    public void resetViews() {
        if (getAdapter() != null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
            // re-create every page it holds.
            getAdapter().notifyDataSetChanged();
        }
    }

    private class OnPageChangedListenerWrapper implements OnPageChangeListener {
        /**
         * Outside listeners with no duplicates, called in the order they were added.
         */
        private final List<OnPageChangeListener> targets = new ArrayList<>();

        public void addOnPageChangeListener(OnPageChangeListener target) {
            // Null listeners are ignored on both add and remove.
            if (target == null)
                return;

            if (!targets.contains(target)) {
                targets.add(target);
            }
        }

        public void removeOnPageChangeListener(OnPageChangeListener target) {
            if (target == null)
                return;

            if (targets.contains(target)) {
                targets.remove(target);
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            for (OnPageChangeListener item : targets) {
                // Each listener gets its own ExceptionCatchRun.run call.
                ExceptionCatchRun.run(() -> item.onPageScrolled(position, offset, offsetPixels));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The previous page is refreshed before outside listeners hear of the new page.
            onPageSelectedInternal(position);
            for (OnPageChangeListener item : targets) {
                ExceptionCatchRun.run(() -> item.onPageSelected(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (OnPageChangeListener item : targets) {
                ExceptionCatchRun.run(() -> item.onPageScrollStateChanged(state));
            }
        }
    }

    private class SubtitlesPagerAdapter extends PagerAdapter {
        /**
         * Added to a bean's start time by getItemStartTime: a start time of 5000 gives 6000.
         */
        final int START_TIME_OFFSET_FOR_SEEK = 1000;
        final Context context;
        final List<VideoInfoX.SubtitleBeanX.SubtitleBean> subtitleBeans;

        public SubtitlesPagerAdapter(Context context,
                                     List<VideoInfoX.SubtitleBeanX.SubtitleBean> subtitleBeans) {
            this.context = context;
            this.subtitleBeans = subtitleBeans;
            // A null list is allowed, but a null context is not, since every page view is built
            // from it.
            if (this.context == null) {
                throw new RuntimeException("contexnt should not be null!");
            }
        }

        @Override
        public int getCount() {
            return subtitleBeans == null ? 0 : subtitleBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Keys are compared by identity, because instantiateItem returns the page view itself
            // as the key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Any exception from removing the view is printed and not rethrown.
                container.removeView((View)object);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone after a data change, so the pager re-creates them all.
            return POSITION_NONE;
        }

        public Object getItem(int pos) {
            // Callers pass positions below getCount, which is 0 for a null list.
            return subtitleBeans.get(pos);
        }

        public int getItemStartTime(int pos) {
            return subtitleBeans.get(pos).getStartTime() + START_TIME_OFFSET_FOR_SEEK;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            final ViewSubtitleItem subtitleItemView = ViewSubtitleItem_.build(context);
            subtitleItemView.setSubtitleBean((VideoInfoX.SubtitleBeanX.SubtitleBean) getItem(pos));
            // This tag is how onPageSelectedInternal finds the view for a position.
            subtitleItemView.setTag(String.valueOf(pos));
            container.addView(subtitleItemView);
            return subtitleItemView;
        }
    }
}
