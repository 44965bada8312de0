/*
 * Drives PageActivity's static page stack through a Robolectric activity, using two page classes.
 * Page answers the back key from its keepsBack flag, and OtherPage exists only so that popToPage
 * can select pages by class. Each test builds a stack with setPage, where the boolean pushes
 * rather than replaces the top page. It then uses runUntil to wait for the asynchronous page
 * changes.
 */
package com.evlanix.android.gui.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlanix.memo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The page stack's rules: push and replace, the back key asking the top page first, popping back to a page. */
public class PageStackTest extends AppTestBase {
    public static class Page extends PageFragmentation {
        boolean keepsBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public boolean onGoPreviousPage() {
            // When this returns true, the page keeps the back key and stays on top; when it
            // returns false, the stack pops.
            return keepsBack;
        }
    }

    /**
     * A distinct class for popToPage to search for. The plain Page instances above and below it
     * never match.
     */
    public static class OtherPage extends Page {
    }

    @Test
    public void backAsksTheTopPageFirstThenPops() throws Exception {
        ActivityController<PageActivity> c = Robolectric.buildActivity(PageActivity.class).setup();
        Page root = new Page(), second = new Page(), third = new Page();
        PageActivity.setPage(root, false);
        PageActivity.setPage(second, true);
        // After this call the stack holds root, then third, because second was replaced.
        PageActivity.setPage(third, false);        // replaces the current page
        runUntil(() -> PageActivity.getCurrentPage() == third);
        third.keepsBack = true;
        c.get().onBackPressed();
        // A condition that never holds makes runUntil a plain wait of 500 ms. This gives a wrong
        // pop time to happen before the assertion.
        runUntil(() -> false, 500);
        assertSame(third, PageActivity.getCurrentPage());
        third.keepsBack = false;
        c.get().onBackPressed();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() == root));
        c.get().onBackPressed();                   // the last page: the activity finishes
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void popToPageGoesBackToTheLastPageOfThatClass() throws Exception {
        Robolectric.buildActivity(PageActivity.class).setup();
        Page root = new Page();
        OtherPage target = new OtherPage();
        PageActivity.setPage(root, false);
        PageActivity.setPage(target, true);
        // The stack now holds root, target and two plain Pages, so the pop must pass over two
        // pages to reach target.
        PageActivity.setPage(new Page(), true);
        PageActivity.setPage(new Page(), true);
        boolean[] ran = {false};
        PageActivity.popToPage(OtherPage.class, false, () -> ran[0] = true);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() == target && ran[0]));
        // With true, target itself is removed as well, which leaves root on top.
        PageActivity.popToPage(OtherPage.class, true, null);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() == root));
        ran[0] = false;
        // Only root remains, and it is not an OtherPage.
        PageActivity.popToPage(OtherPage.class, false, () -> ran[0] = true);  // none open: nothing happens
        runUntil(() -> false, 500);
        assertFalse(ran[0]);
    }
}
