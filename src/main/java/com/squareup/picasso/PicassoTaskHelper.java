/*
 * Pauses, resumes and clears Picasso image loading through the app's current activity, skipping
 * the call when there is none; pause and resume share one default tag.
 */
package com.squareup.picasso;

import android.app.Activity;
import android.text.TextUtils;

import com.evlanix.android.app.Application;

public class PicassoTaskHelper {
	public final static String PICASSO_TASK_PAUSE_DEFAULT_TAG = "Picasso_task_pause_tag";
	
	public final static void pauseAllTask(String tag) {
		Activity activity = Application.getCurrentActivity();
		if (activity != null) {
			// Null or empty tags map to the default, so paired pause and resume calls act on the
			// same requests.
			Picasso.with(activity).pauseTag(TextUtils.isEmpty(tag) ? PICASSO_TASK_PAUSE_DEFAULT_TAG : tag);
		}
	}

	public final static void resumeAllTask(String tag) {
		Activity activity = Application.getCurrentActivity();
		if (activity != null) {
			Picasso.with(activity).resumeTag(TextUtils.isEmpty(tag) ? PICASSO_TASK_PAUSE_DEFAULT_TAG : tag);
		}
	}

	public final static void freeCache(Activity activity) {
		// A null argument falls back to the current activity.
		Activity ac = activity == null ? Application.getCurrentActivity() : activity;
		if (ac != null) {
			Picasso.with(ac).cache.clear();
		}
	}
}
