/*
 * Shows a dialog and blocks the caller until it closes, then returns an int result, which is -3
 * when cancelled. doModal runs a nested Looper.loop on the UI thread and hands calls from other
 * threads over through ThreadUtility. endModal stores the result and posts a message; ModalHandler
 * turns that message into a marker RuntimeException, which unwinds the loop back into
 * doModalOnUiThread. The static sDialog holds the current modal and is restored to the outer one
 * on exit. While a modal runs, this object is registered for activity callbacks so that a stopped
 * activity cancels it.
 */
package com.evlanix.android.gui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.evlanix.android.utils.ThreadUtility;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BlockDialog implements Application.ActivityLifecycleCallbacks 
{
	/**
	 * -3 is the result for cancel, touch outside, detach and activity stop, and is returned when
	 * no dialog could be made.
	 */
	protected int mResult = -3;
	protected Context mParent = null;
	protected int mTheme = 0;
	protected Dialog mDialog = null;
	protected Handler mHandler = null;
	protected Message mMessage = null;
	protected RuntimeException mMessageException = null;
	protected boolean cancelOnClickOutside = true;
	protected View mView = null;
	
	/**
	 * Points at the innermost running modal, or null; onActivityStopped ends whichever modal it
	 * names.
	 */
	protected static BlockDialog sDialog = null;
	public static BlockDialog getBlockDialog(){return sDialog;}
	
	public void cancel()
	{
		ThreadUtility.runOnUiThreadBlocked(new Runnable()
		{
			@Override
			public void run()
			{
				if(isSafeToCallUi()&&mDialog!=null)
					mDialog.cancel();
			}
		});
	}
	
	public void show()
	{
		ThreadUtility.runOnUiThreadBlocked(new Runnable()
		{
			@Override
			public void run()
			{
				// No nested loop runs here, so unless doModal is also running, mHandler is null
				// and endModal does nothing.
				Dialog dialog = makeDialogImpl();
				if(dialog!=null)
				{
					if(isSafeToCallUi())
					{
						dialog.show();
					}
				}
			}
		});
	}
	
	public BlockDialog()
	{
		this(null,0);
	}
	
	public BlockDialog(View view)
	{
		this();
		
		mView = view;
	}
	
	public BlockDialog(Context parent)
	{
		this(parent,0);
	}
	
	public BlockDialog(Context parent, int theme) 
	{
		mParent = parent;
		mTheme = theme;
	}

	public int doModal()
	{
	    if (Looper.getMainLooper().getThread() != Thread.currentThread()) 
	    {
	        // called by a non-UI thread
	    	return doModalOnNonUiThread();
	    } 
	    else 
	    {
	        // called by the UI thread
	    	return doModalOnUiThread();
	    }
	}
	
	class DialogImpl extends Dialog 
	{
		public DialogImpl(Context context) 
		{
			super(context);
		}
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	    	super.onCreate(savedInstanceState);
			// Cancelling by back key, touch outside or cancel() ends the modal loop with -3.
			setOnCancelListener(new OnCancelListener()
			{
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					BlockDialog.this.endModal(-3);
				}
			});
	    	BlockDialog.this.onCreate(savedInstanceState);
	    }
	    
	    @Override
	    public void onDetachedFromWindow() {
	    	// mDialog is cleared before the cleanup dismiss, so this ends the modal only when the
	    	// window goes away while the loop still runs.
	    	if(mDialog!=null)
	    	{
	    		endModal(-3);
	    	}
	    	super.onDetachedFromWindow();
	    }
	    
	    
	}
	
	protected int doModalOnUiThread()
	{
		mResult = -3;
		// Each call gets a fresh handler; endModal does nothing while it is null, that is, before
		// a modal starts or after it ends.
		mHandler = new ModalHandler(this);
		BlockDialog parent = null;
		
		try 
		{
			if(makeDialogImpl()==null||!isSafeToCallUi())
			{
				return mResult;
			}
			
			// A modal opened from a running one (a confirmation inside a dialog) runs on top of it;
			// the running one is current again when this one ends.
			parent = sDialog;
			
			sDialog = this;
			com.evlanix.android.app.Application.instance().registerActivityLifecycleCallbacks(this);
			mDialog.show();

			// runs until the modal handler throws mMessageException
			Looper.loop();
			
		} catch (RuntimeException e) 
		{
			// Any other runtime exception thrown while dispatching also leaves the loop; it is
			// logged and the cleanup below still runs.
			if (e != mMessageException) 
			{
				Logger.getLogger("Modal Dialog").log(Level.SEVERE,"Unexpected message:" + e.getMessage(), e);
			}
		}
		
		onClosed();
		
		Dialog tmp = mDialog;
		// Clearing mDialog before dismiss keeps onDetachedFromWindow from posting a second end
		// message, and lets the next makeDialogImpl build a new dialog.
		mDialog = null;
		sDialog = parent;
		com.evlanix.android.app.Application.instance().unregisterActivityLifecycleCallbacks(this);
		
		try
		{
			tmp.dismiss();
			
		} catch (Exception ignore) 
		{
		}
			
		mMessageException = null;
		mHandler = null;
		
		return mResult;
	}
	
	protected void onClosed()
	{
		
	}
	
	protected int doModalOnNonUiThread()
	{
		class ModalRunnable implements Runnable
		{
			@Override
			public void run()
			{
				// The result is written here on the UI thread and read below after
				// runOnUiThreadBlocked returns.
				mResult = doModalOnUiThread();
			}
		}
			
		ModalRunnable r = new ModalRunnable();
		ThreadUtility.runOnUiThreadBlocked(r);
		
		return mResult;
	}
	
	public boolean isSafeToCallUi()
	{
		if(mParent==null)
		{
			return false;
		}
		else
		{
			// A non-Activity context always counts as safe; an Activity counts only while the
			// application reports it running.
			return !(mParent instanceof Activity)||
			com.evlanix.android.app.Application.isActivityRunning((Activity)mParent);
		}
	}
	
	public void endModal(int result)
	{
		if(mHandler!=null)
		{
			mResult = result;
			// The message is remembered so ModalHandler reacts only to the latest one: if endModal
			// runs twice before dispatch, only the second message breaks the loop, and the result
			// is the second value.
			mMessage = mHandler.obtainMessage();
			mHandler.sendMessage(mMessage);
		}
	}
	
	protected Dialog makeDialogImpl()
	{
		if(mDialog!=null)
		{
			return mDialog;
		}
		else
		{
			// With no parent, the current activity is used, so the dialog attaches to whatever
			// activity is in front when it is first built.
			if(mParent==null)
				mParent = com.evlanix.android.app.Application.getCurrentActivity();
			
			if(!isSafeToCallUi())
				return null;
			
			mDialog = new DialogImpl(mParent);
			return mDialog;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
    	// Runs from DialogImpl.onCreate, so the title feature is requested before setContentView.
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mDialog.setCanceledOnTouchOutside(cancelOnClickOutside);
	    mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
	    View view = onCreateView(savedInstanceState);
	    if(view!=null)
	    {
	    	mDialog.setContentView(view);
	    }
	}
	
	protected View onCreateView(Bundle savedInstanceState)
	{
		return mView;
	}
	
	public void setCancelOnClickOutside(boolean cancelOnClickOutside)
	{
		this.cancelOnClickOutside = cancelOnClickOutside;
	}
	
	static class ModalHandler extends Handler
	{
		BlockDialog mDlg = null;
		
		public ModalHandler(BlockDialog dlg)
		{
			mDlg = dlg;
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			if (mDlg.mMessage == msg)
			{
				mDlg.mMessageException = new RuntimeException();
				throw mDlg.mMessageException;
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) 
	{
		
		if(sDialog!=null)
		sDialog.endModal(-3);
		
	}
	
}
