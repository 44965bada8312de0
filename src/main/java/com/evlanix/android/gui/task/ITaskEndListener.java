/*
 * Splits task messages into end, exception and failure callbacks with payloads.
 */
package com.evlanix.android.gui.task;

public interface ITaskEndListener extends TaskListener {
	public void onTaskEnd(Object msg);

	public void onTaskException(Object msg);

	public void onTaskFailed(Object msg);
}
