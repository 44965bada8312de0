/*
 * Shows a transparent full-screen restart layout, then starts the activity class passed in the
 * intent after two seconds and finishes itself. invokeRestartTask is the entry point and stores
 * the target class as a Serializable extra. If the extra is missing, nothing is scheduled and this
 * screen stays up.
 */
package com.evlanix.android.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evlanix.android.R;

public class RestartTaskActivity extends Activity {
	public static final String TARGET_ACTIVITY_CLASS = "target_activity_class";

	private Handler handler = new Handler(Looper.getMainLooper());

	private int mContentViewResId = R.layout.dialog_restart;

	/**
	 * Does nothing when either argument is null.
	 */
	public static void invokeRestartTask(Context context, Class<?> activityClass) {
		if (context != null && activityClass != null) {
			Intent intent = new Intent(context, RestartTaskActivity.class);

			intent.putExtra(TARGET_ACTIVITY_CLASS, activityClass);

			context.startActivity(intent);

		}
	}

	private Class<?> targetClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme comes before setContentView so the theme applies to the inflated layout.
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

		setContentView(mContentViewResId);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}
		Intent intent = getIntent();

		if (intent != null && intent.getExtras() != null) {
			Object value = intent.getExtras().get(TARGET_ACTIVITY_CLASS);
			if (value != null) {
				targetClass = (Class<?>) value;

				startRestartTask();
			}
		}

	}

	private void startRestartTask() {

		// Runs on the main looper after 2000 ms, unless this activity is destroyed first.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				invokeStartTargetActivity();

			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		// Dropping the pending runnable keeps a destroyed activity from launching the target.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * If startActivity throws, for example because the class is not a declared activity, the
	 * exception is printed and this activity is not finished.
	 */
	private void invokeStartTargetActivity() {
		try {
			Intent intent = new Intent(getApplicationContext(), targetClass);

			startActivity(intent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
