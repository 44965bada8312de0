/*
 * Builds a page frame of app bar over content and wires it from the page's overridable hooks:
 * onPageFrameCreated colours and pads the action bar, then either installs the collapsing view and
 * relays scroll offsets to onCollapsingToolBarStatusChanging, or turns the collapsing layout into
 * a fixed bar. applyWindowBars sets the window's status bar state on each onSupportVisible. The
 * support and getter hooks are read in both places, so an override affects the frame and the
 * window alike.
 */
package com.evlanix.memo.gui.pages.base.toolbarpage.impls;

import android.app.Activity;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evlanix.android.gui.page.ActionBarPage;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.ICollapsingToolBarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.IToolbarPage;

/**
 * A page under an app bar: the action bar container (pinned) and, when supportCollapsingView(), the
 * collapsing view above the page's own view, which collapses as the content scrolls.
 * onSetuptActionBar puts mActionBarLayoutId in the container with the left/right images and the
 * title; subclasses set the fields in the constructor or in onCreatePageView, and may call
 * onSetuptActionBar again after changing them.
 *
 * In immersive mode the page is laid out under the status bar (the action bar is padded below it);
 * a page without a collapsing view then lies under the app bar as well. Status bar colour,
 * immersive mode and light status bar are applied to the window each time the page becomes
 * visible.
 */
public class ToolbarPage extends ActionBarPage implements IToolbarPage, ICollapsingToolBarPage {

    protected int mActionBarLayoutId = R.layout.page_action_bar_default;
    /** 0: no back button. */
    protected int mLeftImageButtonResourceId = R.drawable.page_action_bar_back;
    /** 0: no right button. */
    protected int mRightImageButtonResourceId = 0;

    /**
     * Percentage of the previous offset event, passed on as lastPercentage so a subclass can tell
     * the scroll direction; starts at 0, the expanded state.
     */
    private float mLastCollapsingPercentage = 0f;

    @Override
    protected ViewGroup onCreatePageFrame(LayoutInflater inflater, ViewGroup container) {
        // The views looked up in onPageFrameCreated are used without null checks, so this layout
        // has to contain each of those ids.
        return (ViewGroup) inflater.inflate(R.layout.page_toolbar_frame, container, false);
    }

    @Override
    protected void onPageFrameCreated(ViewGroup frame) {
        final View actionBar = frame.findViewById(R.id.page_action_bar_container);
        final CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) frame.findViewById(R.id.page_collapsing_toolbar_layout);
        AppBarLayout appBar = (AppBarLayout) frame.findViewById(R.id.page_app_bar_layout);
        View content = frame.findViewById(R.id.page_content_container);

        BarsColor barsColor = getBarsColor();
        if (barsColor != null) {
            actionBar.setBackgroundColor(barsColor.getToolbarColor());
        }
        // Top padding equal to the status bar height keeps the bar's content below the status bar
        // while its background extends under it.
        if (supportImmersiveMode()) {
            actionBar.setPadding(actionBar.getPaddingLeft(), getStatusBarHeight(),
                    actionBar.getPaddingRight(), actionBar.getPaddingBottom());
        }

        if (supportCollapsingView()) {
            View collapsingView = getCollapsingView();
            if (collapsingView != null) {
                ViewGroup holder = (ViewGroup) frame.findViewById(R.id.page_collapsing_view_container);
                // A view can have only one parent, so a collapsing view still attached elsewhere
                // is detached first; addView would throw otherwise.
                if (collapsingView.getParent() != null) {
                    ((ViewGroup) collapsingView.getParent()).removeView(collapsingView);
                }
                holder.addView(collapsingView);
                holder.setVisibility(View.VISIBLE);
            }
            CollapsingLayoutParams params = getCollapsingLayoutParams();
            if (params != null) {
                collapsingLayout.setContentScrimColor(params.getContentScrimColor());
                collapsingLayout.setStatusBarScrimColor(params.getStatusBarScrimColor());
                // A negative trigger height keeps the layout's own scrim trigger.
                if (params.getScrimTriggerHeight() >= 0) {
                    collapsingLayout.setScrimVisibleHeightTrigger(params.getScrimTriggerHeight());
                }
            }
            // collapses down to the pinned action bar
            actionBar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                // The minimum height follows the action bar's height, status bar padding included,
                // so collapsing stops with the bar still shown; the check skips setting an
                // unchanged value on every layout pass.
                if (collapsingLayout.getMinimumHeight() != v.getHeight()) {
                    collapsingLayout.setMinimumHeight(v.getHeight());
                }
            });
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    dispatchCollapsingOffset(appBarLayout, verticalOffset);
                }
            });
        } else {
            // a plain, fixed bar
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
            // Scroll flags 0 keep the app bar from scrolling away with the content.
            lp.setScrollFlags(0);
            collapsingLayout.setLayoutParams(lp);
            // Dropping the CoordinatorLayout behaviour is what stops the content from being placed
            // below the app bar.
            if (supportImmersiveMode()) {
                ((CoordinatorLayout.LayoutParams) content.getLayoutParams()).setBehavior(null);
            }
        }
    }

    private void dispatchCollapsingOffset(AppBarLayout appBarLayout, int verticalOffset) {
        // E.g. range 300 and verticalOffset -150 give percentage 0.5 and CHANGING; -300 gives 1.0
        // and COLLAPSED. A zero range gives percentage 0 and, for any nonzero offset, COLLAPSED.
        int range = appBarLayout.getTotalScrollRange();
        int offset = Math.abs(verticalOffset);
        float percentage = range > 0 ? offset / (float) range : 0f;
        State state;
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (offset >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.CHANGING;
        }
        // The old value is taken before it is overwritten so both the new and previous percentages
        // reach the callback.
        float last = mLastCollapsingPercentage;
        mLastCollapsingPercentage = percentage;
        onCollapsingToolBarStatusChanging(state, percentage, last);
    }

    /**
     * percentage: 0 expanded .. 1 collapsed; the last argument is the previous percentage.
     */
    @Override
    public void onCollapsingToolBarStatusChanging(State state, float percentage, float lastPercentage) {
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        setupActionBarLayout(actionBarView, mActionBarLayoutId, mLeftImageButtonResourceId, mRightImageButtonResourceId);
    }

    @Override
    public void onSupportVisible() {
        // Applied on every visibility, so the window follows the page now in view rather than one
        // shown earlier.
        applyWindowBars();
        super.onSupportVisible();
    }

    private void applyWindowBars() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        BarsColor barsColor = getBarsColor();
        // setStatusBarColor exists from API 21 and takes effect only with the translucent-status
        // flag cleared and system bar backgrounds drawn.
        if (Build.VERSION.SDK_INT >= 21 && barsColor != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barsColor.getStatusBarColor());
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int immersive = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Both layout flags are set or cleared together, so moving from an immersive page to a
        // plain one restores normal layout; other decor flags are kept.
        flags = supportImmersiveMode() ? (flags | immersive) : (flags & ~immersive);
        // The light status bar flag, for dark icons on a light bar, exists from API 23; it is
        // cleared when there are no params.
        if (Build.VERSION.SDK_INT >= 23) {
            CollapsingLayoutParams params = getCollapsingLayoutParams();
            boolean light = params != null && params.isLightStatusBar();
            flags = light ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        decor.setSystemUiVisibility(flags);
    }

    private int getStatusBarHeight() {
        // Platform dimen lookup; 0 when the resource is missing, leaving the bar unpadded.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * By default a page has no collapsing view and no immersive mode; subclasses override these
     * hooks to turn them on.
     */
    @Override
    public boolean supportCollapsingView() {
        return false;
    }

    @Override
    public View getCollapsingView() {
        return null;
    }

    @Override
    public boolean supportImmersiveMode() {
        return false;
    }

    @Override
    public BarsColor getBarsColor() {
        // Null while the page has no activity; both callers then skip colouring.
        Activity activity = getSafeActivity();
        if (activity == null) {
            return null;
        }
        return new BarsColor(ContextCompat.getColor(activity, R.color.page_status_bar_color),
                ContextCompat.getColor(activity, R.color.page_toolbar_color));
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        // A new params object is built on every call, once at frame creation and again on each
        // visibility.
        return CollapsingLayoutParams.with(getSafeActivity()).build();
    }
}
