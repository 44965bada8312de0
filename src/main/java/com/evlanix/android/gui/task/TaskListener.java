package com.evlanix.android.gui.task;

/**
 * Receives the messages of a task. TaskManager and DataCacheManager deliver them on the UI thread.
 */
public interface TaskListener {

    Object onProcessTaskMessage(TaskMessage message);

    /**
     * One message of a task: 2 = ended (payload: the task's return value), 3 = exception (the call
     * could not be made; payload: the Throwable), 5 = failed (the task threw; payload: the Throwable).
     */
    public static class TaskMessage {
        public static final int MSG_TASK_END = 2;
        public static final int MSG_TASK_EXCEPTION = 3;
        public static final int MSG_TASK_FAILED = 5;

        private final Object mSender;
        private final int mMessageType;
        private final Object mMessage;

        public TaskMessage(Object sender, int messageType, Object message) {
            mSender = sender;
            mMessageType = messageType;
            mMessage = message;
        }

        public Object getSender() {
            return mSender;
        }

        public int getMessageType() {
            return mMessageType;
        }

        public Object getMessage() {
            return mMessage;
        }

        @Override
        public String toString() {
            return "TaskMessage{type=" + mMessageType + ", message=" + mMessage + "}";
        }
    }
}
