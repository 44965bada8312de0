package com.evlanix.android.gui.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes every task message to its listeners in the order they were added. Each listener sees
 * every message; the last non-null answer is returned.
 */
public class TaskListenerChain implements TaskListener {

    private final List<TaskListener> mListeners = new ArrayList<TaskListener>();

    public TaskListenerChain() {
    }

    /**
     * A null listener is ignored. This is the only one-argument form, so a lambda can be passed
     * without a cast.
     */
    public TaskListenerChain addListener(TaskListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }
        return this;
    }

    /**
     * Adds target.method(TaskMessage), looked up by name when a message arrives.
     */
    public TaskListenerChain addListener(Object target, String method) {
        return addListener(wrap(target, method));
    }

    @Override
    public Object onProcessTaskMessage(TaskMessage message) {
        List<TaskListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<TaskListener>(mListeners);
        }
        Object result = null;
        for (TaskListener listener : listeners) {
            Object ret = listener.onProcessTaskMessage(message);
            if (ret != null) {
                result = ret;
            }
        }
        return result;
    }

    /**
     * A listener for target.method(TaskMessage); null when there is no target. A TaskListener named
     * with its own "onProcessTaskMessage" is used as it is.
     */
    static TaskListener wrap(final Object target, final String method) {
        if (target == null) {
            return null;
        }
        if (target instanceof TaskListener && (method == null || "onProcessTaskMessage".equals(method))) {
            return (TaskListener) target;
        }
        return new TaskListener() {
            @Override
            public Object onProcessTaskMessage(TaskMessage message) {
                try {
                    return MethodInvoker.invoke(target, method, new Object[]{message});
                } catch (RuntimeException e) {
                    throw e;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw new RuntimeException("Listener " + target.getClass().getName() + "." + method + " failed", e);
                }
            }
        };
    }
}
