package com.evlanix.android.gui.page;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.evlanix.android.R;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity showing a stack of pages in one container. The statics act on the live PageActivity
 * (the last one created and not yet destroyed), since listeners and posted tasks call them; with no
 * such activity they do nothing.
 *
 * The back key asks the top page (onGoPreviousPage); if it does not consume it the top page is
 * popped, and the activity finishes when only one page is left.
 */
public class PageActivity extends SupportActivity {

    private static PageActivity sTheActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sTheActivity = this;
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.page_activity_container);
        setContentView(container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sTheActivity == this) {
            sTheActivity = null;
        }
    }

    /**
     * The first page goes into the activity's container; after that keepCurrentPage pushes the page
     * on top, otherwise it replaces the current page. animated false: the page comes and goes
     * without its animation.
     */
    protected void showPage(SupportFragment page, boolean keepCurrentPage, boolean animated) {
        if (!animated) {
            page.setFragmentAnimator(new FragmentAnimator(0, 0, 0, 0));
        }
        if (getTopFragment() == null) {
            loadRootFragment(R.id.page_activity_container, page);
        } else if (keepCurrentPage) {
            start(page);
        } else {
            startWithPop(page);
        }
    }

    public static void setPage(SupportFragment page, boolean keepCurrentPage) {
        setPage(page, keepCurrentPage, true);
    }

    public static void setPage(SupportFragment page, boolean keepCurrentPage, boolean animated) {
        PageActivity activity = sTheActivity;
        if (activity != null && page != null) {
            activity.showPage(page, keepCurrentPage, animated);
        }
    }

    /**
     * Pops back to the last page of exactly the class pageClass (the `_` class for AndroidAnnotations
     * pages), and that page too when includeTarget; then runs afterPop. Nothing happens when no such
     * page is open.
     */
    public static void popToPage(Class<?> pageClass, boolean includeTarget, Runnable afterPop) {
        PageActivity activity = sTheActivity;
        if (activity != null) {
            activity.popTo(pageClass, includeTarget, afterPop);
        }
    }

    public static void goPreviousPage() {
        goPreviousPage(false);
    }

    /**
     * force: the top page is not asked (onGoPreviousPage), it is popped.
     */
    public static void goPreviousPage(boolean force) {
        PageActivity activity = sTheActivity;
        if (activity != null) {
            if (force) {
                activity.popOrFinish();
            } else {
                activity.onBackPressedSupport();
            }
        }
    }

    /**
     * The top page, or null.
     */
    public static SupportFragment getCurrentPage() {
        PageActivity activity = sTheActivity;
        return activity == null ? null : activity.getTopFragment();
    }

    public void hideCurrentSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        IBinder token = (focus != null ? focus : getWindow().getDecorView()).getWindowToken();
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
