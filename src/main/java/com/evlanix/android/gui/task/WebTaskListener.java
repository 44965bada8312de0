package com.evlanix.android.gui.task;

import android.util.Log;

import com.evlanix.android.R;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.app.Application;
import com.evlanix.app.OperationFailedException;
import com.evlanix.app.SessionExpiredException;

import java.io.IOException;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The common answer to a failed web task: an expired session drops the cached results (so the
 * user is logged out) and opens the login page (the page class stored under the resource
 * "com.evlanix.net.loginpage"), a network failure shows the network error
 * message, and a refused operation shows the server's message. Other messages pass untouched.
 */
public class WebTaskListener implements TaskListener {

    private static final String TAG = "WebTaskListener";

    public static final WebTaskListener sDefault = new WebTaskListener();

    /**
     * A new chain with sDefault first, so the common error handling runs before the caller's
     * listeners.
     */
    public static TaskListenerChain getDefaultTaskListenerChain() {
        return new TaskListenerChain().addListener(sDefault);
    }

    @Override
    public Object onProcessTaskMessage(TaskMessage message) {
        if (message == null) {
            return null;
        }
        int type = message.getMessageType();
        if ((type == TaskMessage.MSG_TASK_FAILED || type == TaskMessage.MSG_TASK_EXCEPTION)
                && message.getMessage() instanceof Throwable) {
            onTaskError((Throwable) message.getMessage());
        }
        return null;
    }

    protected void onTaskError(Throwable err) {
        SessionExpiredException expired = findCause(err, SessionExpiredException.class);
        if (expired != null) {
            T.showLong(R.string.task_session_expired);
            // the cached results, the logged-in user among them, belong to the session the server
            // dropped: kept, the login page would close at once and the page would fail again
            DataCacheManager.sTheOne.clear();
            openLoginPage();
            return;
        }
        OperationFailedException refused = findCause(err, OperationFailedException.class);
        if (refused != null) {
            String text = refused.getMessage();
            if (text == null || text.trim().length() == 0) {
                T.showLong(R.string.task_operation_failed);
            } else {
                T.showLong(text);
            }
            return;
        }
        if (findCause(err, IOException.class) != null) {
            T.showLong(R.string.task_network_error);
            return;
        }
        Log.w(TAG, "Task failed", err);
    }

    protected void openLoginPage() {
        Application app = Application.getApplication();
        Object res = app == null ? null : app.getResource("com.evlanix.net.loginpage");
        if (!(res instanceof Class)) {
            return;
        }
        final Class<?> loginPageClass = (Class<?>) res;
        ThreadUtility.postOnUiThreadReuse(new Runnable() {
            @Override
            public void run() {
                // several requests may fail at once: one login page is enough
                Object current = PageActivity.getCurrentPage();
                if (current != null && loginPageClass.isInstance(current)) {
                    return;
                }
                try {
                    PageActivity.setPage((SupportFragment) loginPageClass.newInstance(), true, true);
                } catch (Exception e) {
                    Log.e(TAG, "Can't open the login page " + loginPageClass.getName(), e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E findCause(Throwable err, Class<E> cls) {
        Throwable t = err;
        for (int depth = 0; t != null && depth < 32; ++depth) {
            if (cls.isInstance(t)) {
                return (E) t;
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return null;
    }
}
