/*
 * Tests the task layer's shared pieces: DataCacheManager's call cache, TaskListenerChain and the
 * failure handling in WebTaskListener.sDefault. Twice counts its own invocations, so each cache
 * hit or miss can be read off the count. Because sTheOne and Twice.calls are static, the cache
 * test clears and resets both first. The clock is moved with ShadowSystemClock to age entries.
 */
package com.evlanix.android.gui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.app.OperationFailedException;
import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.AppTestBase;
import com.evlanix.memo.R;

import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The task rules the requests rest on: the content-keyed cache and its life, the chain's order, the failure answers. */
public class TaskFrameworkTest extends AppTestBase {
    public static class Twice {
        /**
         * Static, so it counts calls across every use and must be reset at the start of each test.
         */
        static int calls;

        public static int twice(int a, int b) {
            calls++;
            // For example, twice(1, 2) = 1 * 2 + 2 = 4 and twice(2, 2) = 6.
            return a * 2 + b;
        }
    }

    private static Object call(long cacheLife, Object... params) {
        // Calls Twice.twice by name through the shared cache manager, reporting through the
        // default web listener. The result comes back from getData.
        return DataCacheManager.sTheOne.syncCall(Twice.class, "twice", params, WebTaskListener.sDefault,
                "onProcessTaskMessage", cacheLife, false, false).getData();
    }

    @Test
    public void cacheIsKeyedByParamContentAndKeptForItsLife() {
        // sTheOne is shared across tests, so leftover entries would turn the expected first call
        // into a hit.
        DataCacheManager.sTheOne.clear();
        Twice.calls = 0;
        assertEquals(4, call(60_000, 1, 2));
        assertEquals(4, call(60_000, 1, 2));       // a new array with the same content hits the entry
        assertEquals(1, Twice.calls);
        // Different parameter content gives a different entry, so the method runs again and the
        // count reaches 2.
        assertEquals(6, call(60_000, 2, 2));
        assertEquals(2, Twice.calls);
        // 61 s is past the 60 000 ms life given to these calls.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertEquals(4, call(60_000, 1, 2));       // older than its life: called again
        assertEquals(3, Twice.calls);
        // The method runs even though a fresh entry for 1, 2 already exists.
        assertEquals(4, call(Long.MIN_VALUE, 1, 2)); // no cache: always called, still stored
        assertEquals(4, Twice.calls);
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // A day later the entry is still found, so getCallResult does not apply a life of its own.
        assertNotNull(DataCacheManager.sTheOne.getCallResult(Twice.class, "twice", new Object[]{1, 2}));
    }

    @Test
    public void chainCallsItsListenersInTheOrderAdded() {
        List<String> heard = new ArrayList<>();
        // The null listener in the middle must be skipped without breaking the chain or adding an
        // entry.
        TaskListenerChain chain = new TaskListenerChain()
                .addListener(m -> heard.add("first"))
                .addListener((TaskListener) null)
                .addListener(m -> heard.add("second"));
        chain.onProcessTaskMessage(new TaskListener.TaskMessage(null, TaskListener.TaskMessage.MSG_TASK_END, 1));
        assertEquals(Arrays.asList("first", "second"), heard);
    }

    @Test
    public void failedTasksGetTheCommonAnswers() throws Exception {
        Robolectric.buildActivity(PageActivity.class).setup();
        WebTaskListener.sDefault.onProcessTaskMessage(new TaskListener.TaskMessage(null,
                TaskListener.TaskMessage.MSG_TASK_FAILED, new OperationFailedException("余额不足")));
        // The toasts are only shown once the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        WebTaskListener.sDefault.onProcessTaskMessage(new TaskListener.TaskMessage(null,
                TaskListener.TaskMessage.MSG_TASK_FAILED, new ConnectException("/x")));
        shadowOf(Looper.getMainLooper()).idle();
        // Network failures are not shown by their message ("/x") but by the app's own string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.task_network_error),
                ShadowToast.getTextOfLatestToast());
        WebTaskListener.sDefault.onProcessTaskMessage(new TaskListener.TaskMessage(null,
                TaskListener.TaskMessage.MSG_TASK_FAILED, new SessionExpiredException()));
        // An expired session is not toasted; it leads to the generated login page.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage_));

    }
}
