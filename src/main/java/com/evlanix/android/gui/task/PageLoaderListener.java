/*
 * Reports either the page number that was loaded or a failure.
 */
package com.evlanix.android.gui.task;

public interface PageLoaderListener
{
	void onLoaded(int page);
	void onFailed();
}
