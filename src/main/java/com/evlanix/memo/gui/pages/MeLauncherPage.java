/*
 * Shows the launcher icon on a white background, then on each resume runs a client version check
 * and uses its result to start the launch task. A failed check or version info that cannot be
 * parsed launches with autoUpdate true. When an update is needed and the updater confirms the
 * latest version, a forced update replaces the launch, and a normal update is offered after the
 * launch starts. Once the launch task ends, onLaunched exits the app or moves to the main page and
 * replays the activity intent.
 */
package com.evlanix.memo.gui.pages;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.page.LauncherPage;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.ClientVersionCheckTaskV2;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.main.MainPage_;
import com.evlanix.memo.modal.beans.VersionInfoBean;
import com.evlanix.memo.task.CheckInstalledPackagesTask;
import com.evlanix.memo.task.LauncherTask;
import com.evlanix.memo.task.MemoAppUpdateTask;
import com.evlanix.memo.task.ParseIntentTask;
import com.valtevo.appupdater.task.AppUpdateTask;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class MeLauncherPage extends LauncherPage
{
	
	public MeLauncherPage()
	{
		super();
		 setImageId(R.drawable.ic_launcher);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate( R.layout.fragment_launcher, container, false);
		// An image id of 0 throws away the inflated layout and returns a null view, so the page
		// has no UI.
		if(mImageId == 0)
		{
			view = null;
		}
		else
		{
			ImageView iv = (ImageView)view.findViewById(R.id.imageView);
			if(iv != null)
			{
				View bgV = view.findViewById(R.id.lancher_bg_view);
				// The icon and the white background are set only when both views exist; if either
				// is missing, the layout stays as inflated.
				if(bgV != null)
				{
					iv.setImageResource(mImageId);
					BitmapDrawable bmpD = (BitmapDrawable)getResources().getDrawable(mImageId);
					bgV.setBackgroundResource(R.color.white);
				}
			}
		}
		
		return view;
	}

	@Override
	public void onResumePage(boolean firstVisibility) 
	{
		super.onResumePage(firstVisibility);
		// Runs the version check with the argument false, and the lambda is chained onto the
		// default web listener chain. Only FAILED and END messages lead to a launch; all other
		// message types fall through to return null.
		TaskManager.sTheOne.startUiSafeTask(ClientVersionCheckTaskV2.sDefault, "run", new Object[]{false},
							WebTaskListener.getDefaultTaskListenerChain().addListener(
							message -> {
									if(message != null)
									{
										// A failed check launches with autoUpdate true, as version
										// info that fails to parse does.
										if(message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_FAILED)
										{
											exceLauncherTask(true);
										}
										else if(message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END)
										{
											JSONObject jsonObj = (JSONObject)message.getMessage();
											// A null bean means the JSON could not be turned into
											// version info, which sends the page to the launch
											// with autoUpdate true.
											VersionInfoBean vib = VersionInfoBean.parse(jsonObj);
											if(vib != null)
											{
												if(vib.needUpdate())
												{
													// The updater's callback code must equal the
													// server's latest version before any update runs.
													// Any other code falls back to a launch with
													// autoUpdate true.
													AppUpdateTask.getInstance().checkForUpdate(getSafeActivity(),true,(code)->{
														if(code == vib.getLatest_version())
														{
															if(vib.forceUpdate())
															{
																MemoAppUpdateTask.doForceUpdate(getSafeActivity());
															}
															else
															{
																// A normal update starts the launch task first and
																// then offers the update. A forced update never
																// calls the launch.
																exceLauncherTask(false);
																MemoAppUpdateTask.doNormalUpdate(getSafeActivity());
															}
														}
														else
														{
															exceLauncherTask(true);
														}
													});
												}
												else 
												{
													exceLauncherTask(false);
												}
											}
											else
											{
												exceLauncherTask(true);
											}
										}
									}
									
									return null;
							 }
							));
	}

	/**
	 * Runs LauncherTask.run with autoUpdate and sends its task messages to this page's onLaunched
	 * by method name.
	 */
	public void exceLauncherTask(boolean autoUpdate)
	{
		TaskManager.sTheOne.startUiSafeTask( new LauncherTask(), "run", new Object[]{autoUpdate}, this, "onLaunched", false);
	}
	
	public Object onLaunched(TaskListener.TaskMessage message)
	{
			if(message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END ||
					message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_FAILED)
			{
					// A finished or failed launch with a null payload exits the app. Any other
					// payload continues to the main page.
					if(message.getMessage() == null)
					{
						Application.exit();
						return false;
					}
					else
					{
						Activity activity = Application.getCurrentActivity();
						// With no current activity there is nothing to show the main page in, so
						// the process exits with status -1.
						if(activity == null)
						{
							Logger.getLogger("ValteVo").log(Level.SEVERE, "No Activty is Running!");
							System.exit(-1);
							return null;
						}
						
						CheckInstalledPackagesTask.checkDefaultInstalledPackages(getSafeActivity());
						PageActivity.setPage(new MainPage_(),false);
						
						if(activity.getIntent() == null)
						{
							return false;
						}
						
						// The lambda reads activity.getIntent() again when it runs, 1500 ms after
						// the main page is set.
						ThreadUtility.postOnUiThreadDelayed( () ->{
							ParseIntentTask.parseIntent(activity.getIntent());
						}, 1500);
						return false;
					}
			}
			
			return null;
	}
	
}
