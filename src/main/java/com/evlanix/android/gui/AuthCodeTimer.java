/*
 * Counts down on a TextView until another SMS code may be requested, keeping it disabled and
 * showing the seconds left, then enables it with the retrieve text. The start time is kept in
 * preferences, so a timer made without forceReset resumes an earlier countdown. Ticks run on the
 * main looper, the first after 100 ms and then one every second until the span runs out.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.evlanix.android.R;
import com.evlanix.android.preference.PreferenceUtil;

import java.util.Calendar;

public class AuthCodeTimer implements Runnable
{
	private final static String AUTH_CODE_TIMER_START_TIME = ".AuthCodeTimer.start.time";
	private static final int AUTH_CODE_TIMER_SPAN = 60*1000;
	
	private final String mSuffixText;
	private final Handler mHandler;
	
	private TextView mButton = null;
	
	private boolean mForceReset = false;
	
	private final int mSpan;

	public AuthCodeTimer(Context context,TextView button,boolean forceReset)
	{
		this(context,button,forceReset,AUTH_CODE_TIMER_SPAN);
	}
	
	public AuthCodeTimer(Context context,TextView button,boolean forceReset,int span)
	{
		mButton = button;
		mForceReset = forceReset;
		
		// Spans below 5000 ms are raised to 5000.
		mSpan = Math.max(span, 5000);
		
		mSuffixText = context.getResources().getString(R.string.next_availiable_suffix);
		mHandler = new Handler(Looper.getMainLooper());
		
		if(mForceReset)
		{
			PreferenceUtil.putLong(AUTH_CODE_TIMER_START_TIME , Calendar.getInstance().getTimeInMillis());
		}
		
		mHandler.postDelayed(this, 100);
	}
	  
	@Override
	public void run()
	{
		int spanVal = getSpanVal();
		if(spanVal==0)
		{
			mButton.setEnabled(true);
			mButton.setText(R.string.retrieve_sms_code);
		}
		else
		{
			String text = String.valueOf((spanVal)/1000)+mSuffixText;
			mButton.setEnabled(false);
			mButton.setText(text);
			
			mHandler.postDelayed(this, 1000);
		}
	}
	
	private int getSpanVal()
	{
		// With no stored start time the default 0 makes the elapsed time huge, so the button is
		// enabled on the first tick.
		long span = System.currentTimeMillis()-PreferenceUtil.getLongByKey(AUTH_CODE_TIMER_START_TIME, 0);
				
		if(span >= mSpan)
		{
			return 0;
		}
		else
		{
			// Example: span 60000 and 12500 ms elapsed give 47500, shown as 47 followed by the
			// suffix.
			return (int)(mSpan - span);
		}
	}

}
