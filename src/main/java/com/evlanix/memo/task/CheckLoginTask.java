/*
 * Reports whether the user is logged in and, if not, schedules a switch to the login page on the
 * UI thread.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.modal.AccountRequest;

public class CheckLoginTask {

    public static boolean checkAndJumpToLoginPage(boolean keepCurrentPage, boolean loginThenJumpToLoopVideosPage) {
        boolean isLogin = AccountRequest.isLoggedIn();
        if (!isLogin) {
            // The page switch is posted, so false is returned before the login page appears;
            // mStartFlag is 1 when loginThenJumpToLoopVideosPage is set and 0 otherwise.
            ThreadUtility.postOnUiThreadNonReuse(() -> {
                LoginPage loginPage = new LoginPage_();
                loginPage.mStartFlag = (loginThenJumpToLoopVideosPage ? 1 : 0);
                PageActivity.setPage(loginPage, keepCurrentPage, true);
            });
        }

        return isLogin;
    }
}
