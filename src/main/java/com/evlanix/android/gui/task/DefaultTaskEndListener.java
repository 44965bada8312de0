/*
 * Routes a task message to one of three hooks by its type: end, exception or failure. Messages of
 * any other type are ignored. Each hook does nothing here, so a subclass overrides only the ones
 * it needs.
 */
package com.evlanix.android.gui.task;

public class DefaultTaskEndListener implements ITaskEndListener {

	@Override
	public Object onProcessTaskMessage(TaskListener.TaskMessage msg) {
		// Only the payload is passed on, not the message object, and the return value is always
		// null.
		if (msg.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {
			onTaskEnd(msg.getMessage());
		}
		else if (msg.getMessageType() == TaskListener.TaskMessage.MSG_TASK_EXCEPTION) {
			onTaskException(msg.getMessage());
		}
		else if (msg.getMessageType() == TaskListener.TaskMessage.MSG_TASK_FAILED) {
			onTaskFailed(msg.getMessage());
		}
		return null;
	}

	@Override
	public void onTaskEnd(Object msg) {

	}

	@Override
	public void onTaskException(Object msg) {

	}

	@Override
	public void onTaskFailed(Object msg) {

	}

}
