/*
 * Shows an inflated layout as a full-screen overlay window above one activity and reports clicks
 * on its text and image views by view id. The constructor registers the object for lifecycle
 * callbacks on the app's Application instance and inflates the layout. show() adds the view
 * through the activity's WindowManager and hide() removes it. Any activity stopping hides the
 * overlay, and destruction of the owning activity unregisters the callbacks.
 */
package com.evlanix.android.gui;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class GuideViewPage implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}
	@Override
	public void onActivityStarted(Activity activity) {
		
	}
	@Override
	public void onActivityResumed(Activity activity) {
		
	}
	@Override
	public void onActivityPaused(Activity activity) {
		
	}
	/**
	 * Runs for every activity in the app, not just the owning one; hide() catches and prints the
	 * exception thrown when the view is not attached.
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		hide();
	}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}
	@Override
	public void onActivityDestroyed(Activity activity) {
		// Unregisters only when the owning activity goes away, so the callbacks keep this object
		// reachable until then.
		if (activity == this.activity) {
			com.evlanix.android.app.Application.instance().unregisterActivityLifecycleCallbacks(this);
		}
	}
	
	public  interface OnGuideViewPageClickListener{
		public abstract void onGuideViewPageClickListener(int resId);
	};
	
	Activity activity;
	View view;
	int layoutResId = 0;
	OnGuideViewPageClickListener onGuideViewPageClickListener;
	
	protected View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (onGuideViewPageClickListener != null)
			{
				onGuideViewPageClickListener.onGuideViewPageClickListener(v.getId());
			}
		}
		
	};
	
	public GuideViewPage(Activity activityRef, int layoutId)
	{
		activity = activityRef;
		layoutResId = layoutId;
		registeActivityLifecycleCallbacks();
		initLayouts();
	}

	private void registeActivityLifecycleCallbacks() {
		com.evlanix.android.app.Application.instance().registerActivityLifecycleCallbacks(this);
	}
	
	private void initLayouts(){
		// A layout id of zero or less leaves view null, which makes show() do nothing.
		if(layoutResId <= 0)
		{
			view = null;
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			view=inflater.inflate(layoutResId, null);
			try
			{
				setOnClickListenerRecursively(view, mOnClickListener);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * Walks the tree depth first; ViewGroups get no listener themselves, only TextView and
	 * ImageView leaves (Button included, as a TextView subclass).
	 */
	private void setOnClickListenerRecursively(View root, View.OnClickListener listener)
	{
		if(null != root)
		{
			if (root instanceof ViewGroup)
			{
				for(int i=0; i< ((ViewGroup)root).getChildCount(); ++i)
				{
					setOnClickListenerRecursively(((ViewGroup)root).getChildAt(i), listener);
				}
			}
			else if(root instanceof TextView || root instanceof ImageView)
			{
				root.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Matches the parent in both directions from the top-left corner, does not take key focus, and
	 * uses a translucent pixel format.
	 */
	private ViewGroup.LayoutParams generateDefaultLayouParams()
	{
		WindowManager.LayoutParams layoutParams= new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity=Gravity.LEFT|Gravity.TOP; 
		return layoutParams;
	}
	
	public void show()
	{
		// Adds the view only while the activity is running and is the current one; a second add of
		// an already attached view throws and is only printed.
		if(view!=null && activity!=null && com.evlanix.android.app.Application.isActivityRunning(activity))
		{
			if(com.evlanix.android.app.Application.getCurrentActivity() == activity)
			{
				try
				{
					WindowManager windowManager=activity.getWindowManager();
					windowManager.addView(view,generateDefaultLayouParams());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void hide()
	{
		try
		{		
			WindowManager windowManager = activity.getWindowManager();
			windowManager.removeView(view);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void setOnGuideViewPageClickListener(OnGuideViewPageClickListener listener)
	{
		onGuideViewPageClickListener = listener;
	}
}
