/*
 * Static toast helpers: the short and long variants fix the duration, and show posts a task
 * through ThreadUtility that makes the toast with the current activity as its context. If there is
 * no current activity when the task runs, the message is dropped.
 */
package com.evlanix.android.utils;

import android.widget.Toast;

import com.evlanix.android.app.Application;

public class T
{
	public static boolean isShow = true;

	/**
	 * Throwing here also blocks instantiation through reflection.
	 */
	private T()
	{
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void showShort(CharSequence message)
	{
		show(message, Toast.LENGTH_SHORT);
	}

	public static void showShort(int message)
	{
		show(message, Toast.LENGTH_SHORT);
	}

	public static void showLong(CharSequence message)
	{
		show(message, Toast.LENGTH_LONG);
	}

	public static void showLong(int message)
	{
		show(message, Toast.LENGTH_LONG);
	}


	public static void show(CharSequence message, int duration)
	{
		ThreadUtility.postOnUiThreadReuse(new Runnable()
		{
			@Override
			public void run()
			{
				if(com.evlanix.android.app.Application.getCurrentActivity() != null)
					Toast.makeText(com.evlanix.android.app.Application.getCurrentActivity(), message, duration).show();
			}
		});

	}

	/**
	 * The int overload passes a string resource id to Toast.makeText.
	 */
	public static void show(int message, int duration)
	{

		ThreadUtility.postOnUiThreadReuse(new Runnable()
		{
			@Override
			public void run()
			{
				if(Application.getCurrentActivity() != null)
					Toast.makeText(com.evlanix.android.app.Application.getCurrentActivity(), message, duration).show();
			}
		});
	}
}
