/*
 * Drives the launch through AppTestBase's launch and runUntil, then polls the current page and the
 * dialogs Robolectric recorded as shown, to check how the start ends for each server set-up. The
 * replacement server's latestVersion, requiredVersion and versionFails fields steer the version
 * check, so each test sets them before calling launch.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.config.SystemConfig;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.valtevo.appupdater.UpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start as a user meets it: splash, version check and set-up, then the main page; the update prompts on the way. */
public class StartTest extends AppTestBase {
    private static boolean mainPageShown() {
        return PageActivity.getCurrentPage() instanceof MainPage;
    }

    /**
     * Scans the dialogs recorded as shown and returns the first UpdateDialog still showing, or
     * null; the isShowing check skips any recorded dialog that is no longer on screen.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return (UpdateDialog) d;
            }
        }
        return null;
    }

    @Test
    public void aGuestStartsOnTheMainPageWithFiveTabsAndHomeSelected() throws Exception {
        launch();
        assertTrue(runUntil(StartTest::mainPageShown));
        CheckableImageViewRadioGroup tabs = PageActivity.getCurrentPage().getView().findViewById(R.id.checkableImageViewRadioGroup);
        assertEquals(5, tabs.getChildCount());
        // MAIN_TAB is an index among the five tab children, compared with the group's checked
        // index.
        assertEquals(MainPage.MAIN_TAB, tabs.getCheckedIndex());
        // The home feed's view appears after the main page itself, so it is polled for from the
        // root view rather than asserted at once.
        assertTrue(runUntil(() -> tabs.getRootView().findViewById(R.id.viewVideoPageOperator) != null));
    }

    @Test
    public void aNewerVersionIsOfferedAndTheStartGoesOn() throws Exception {
        server.latestVersion = 101;
        // Silent updating is turned off so that a newer but not required version shows as a
        // prompt, which offers the later-time button and hides the exit one.
        SystemConfig.updateSilentUpdateSetting(false);
        launch();
        // Both conditions are polled together, proving that the prompt shows while the start still
        // reaches the main page.
        assertTrue(runUntil(() -> mainPageShown() && updateDialog() != null));
        View dialog = updateDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(com.valtevo.appupdater.R.id.nextTime).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(com.valtevo.appupdater.R.id.exitNow).getVisibility());
    }

    @Test
    public void aFailedVersionCheckStillRunsTheSetUpWhichEndsTheStart() throws Exception {
        server.versionFails = true;
        Activity activity = launch();
        // The test waits for the activity to finish after the failed check, then confirms that the
        // main page never appeared.
        assertTrue(runUntil(activity::isFinishing));
        assertFalse(mainPageShown());
    }

    @Test
    public void aRequiredVersionAboveTheAppsStopsTheStartAtTheForcedPrompt() throws Exception {
        server.latestVersion = 101;
        server.requiredVersion = 101;
        launch();
        assertTrue(runUntil(() -> updateDialog() != null));
        View dialog = updateDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(com.valtevo.appupdater.R.id.exitNow).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(com.valtevo.appupdater.R.id.titleMustMark).getVisibility());
        // With a 2 000 ms limit, runUntil returns false when the condition never holds, which
        // shows the start stays at the forced prompt.
        assertFalse(runUntil(StartTest::mainPageShown, 2_000));
    }
}
