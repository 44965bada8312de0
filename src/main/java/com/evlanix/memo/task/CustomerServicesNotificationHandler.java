/*
 * Turns a pair of notification action codes into navigation. The first code chooses between
 * selecting a MainPage tab and opening the sign record page, and the second encodes the tab and
 * child page. An optional Runnable is posted to the UI thread after the navigation.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.main.MainPage_;
import com.evlanix.memo.gui.pages.personal.MySignRecordPage_;

public class CustomerServicesNotificationHandler {
    public static final int CSN_ACTION_GO_MAIN = 1;
    public static final int CSN_ACTION_GO_SIGN_RECORD = 2;
    public static final int CSN_ACTION_MY_SUBSCRIBE = CSN_ACTION_GO_SIGN_RECORD + 1;
    public static final int CSN_ACTION_ONE_MIN = 1;
    public static final int CSN_ACTION_LEARNING = CSN_ACTION_ONE_MIN + 4;
    public static final int CSN_ACTION_VIDEO_PKG = CSN_ACTION_ONE_MIN + 1;
    public static final int CSN_ACTION_GO_CHILD_PAGE_MARK = 10;

    public static void doTask(int action1_ganerally, int action2_ganerally) {
        doTask(action1_ganerally, action2_ganerally, null);
    }

    public static void doTask(int action1_ganerally, int action2_ganerally, Runnable runnableAfterAction) {
        // Only first codes 1 and 2 act; any other value does nothing, and the runnable is not run.
        // CSN_ACTION_GO_MAIN shares the value 1 with CSN_ACTION_ONE_MIN.
        switch (action1_ganerally) {
            case CSN_ACTION_ONE_MIN:
                openMainPage(action2_ganerally, runnableAfterAction);
                break;
            case CSN_ACTION_VIDEO_PKG:
                openSignRecordPage(action2_ganerally, runnableAfterAction);
                break;
        }
    }

    private static void openMainPage(int action2_ganerally, Runnable runnableAfterAction) {
        // The ones digit picks the tab and the tens digit picks the child page. 23 gives tab
        // (3-1)%5 = 2 and child 2. A ones digit of 5 gives the me tab (4), and 0 gives -1.
        int selectTabIndex = (Math.abs(action2_ganerally % 10) - 1) % 5;
        // Digits above the tens are dropped: 123 gives 123 % 100 = 23, and 23 / 10 = child 2.
        int selectChidPageIndex = action2_ganerally % 100 / 10;
        if (PageActivity.getCurrentPage() instanceof MainPage) {
            ((MainPage) PageActivity.getCurrentPage()).selectNavTab(selectTabIndex, selectChidPageIndex);
            if (runnableAfterAction != null) ThreadUtility.postOnUiThreadReuse(runnableAfterAction);
        } else {
            // When MainPage is not on top, this pops back to it and re-enters the method from the
            // callback, which then takes the first branch.
            PageActivity.popToPage(MainPage_.class, false, () -> openMainPage(action2_ganerally, runnableAfterAction));
        }
    }

    private static void openSignRecordPage(int action2_ganerally, Runnable runnable) {
        // The second argument is the same keep-current-page flag that CheckLoginTask passes; the
        // runnable is posted right after the page is set.
        PageActivity.setPage(new MySignRecordPage_(), true, true);
        if (runnable != null) ThreadUtility.postOnUiThreadReuse(runnable);
    }
}
