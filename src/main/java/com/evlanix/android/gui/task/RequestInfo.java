/*
 * Groups a loader object, a method name and call arguments.
 */
package com.evlanix.android.gui.task;

public class RequestInfo
{
	public Object mLoader = null;
	public String mLoadFunName = null;
	public Object[] mParams;
}
