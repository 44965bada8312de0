/*
 * Lets one click through to doClick, then ignores clicks until a runnable posted on the clicked
 * view re-enables the listener debounceSpan milliseconds later.
 */
package com.evlanix.android.utils;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener
{
	public static final int DEFAULT_DEBOUNCE_SPAN = 300;
	boolean enabled = true;

	@Override
	public final void onClick(View v)
	{
		if(enabled)
		{
			// The flag belongs to the listener, so all views that share one instance share the
			// lockout.
			enabled = false;
			v.postDelayed(ENABLE_AGAIN, debounceSpan);
			doClick(v);
		}
	}
	int debounceSpan = DEFAULT_DEBOUNCE_SPAN;

	public DebouncingOnClickListener(int debounceSpan)
	{
		this.debounceSpan = debounceSpan;
	}

	public DebouncingOnClickListener()
	{
		this(DEFAULT_DEBOUNCE_SPAN);
	}

	private final Runnable ENABLE_AGAIN = () -> enabled = true;
	public abstract void doClick(View v);
}
