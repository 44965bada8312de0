/*
 * Same version check as ClientVersionCheckTask, with the upgrade prompts made optional. The
 * version JSON is always fetched and validated, so an unreachable or failing endpoint still throws
 * ConnectException. The required and latest version comparisons and their dialogs run only when
 * aiToUpdate is true. Otherwise run just returns the response's "result" object. The return value
 * is JSONResultObject.OK when no version URL is configured, false after the blocking dialog, or
 * otherwise the "result" object, which may be null.
 */
package com.evlanix.android.gui.task;

import android.app.Activity;

import com.evlanix.android.R;
import com.evlanix.android.app.EvlanixWebApplicationContext;
import com.evlanix.android.gui.BlockMessageDialog;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.app.Application;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientVersionCheckTaskV2 {
	static public final ClientVersionCheckTaskV2 sDefault = new ClientVersionCheckTaskV2();

	static public final String FUN_run = "run";

	public Object run(boolean aiToUpdate) throws Exception {
		String url = (String) EvlanixWebApplicationContext.getApplication().getResource("com.evlanix.net.versionurl");
		if (url == null) {
			return JSONResultObject.OK;
		}

		Map<String, Object> param = new HashMap<>();
		param.put("device", 1);

		JSONObject version_json = HttpClient.instance().getJSONObject(url, param, null);
		// The response is validated before aiToUpdate is checked, so passing false still fails on
		// a bad response.
		if (version_json == null || version_json.optInt("code", -1) != 0) {
			throw new ConnectException("Failed to load from " + url);
		}


		if (aiToUpdate) {
			String upraded_url = (String) EvlanixWebApplicationContext.getApplication().getResource("com.evlanix.net.upgradeurl");
			if (upraded_url == null) {
				upraded_url = "/";
			}

			int local_version = Application.getApplication().getVersionCode();
			// The default of -1 means a response without required_version never blocks a
			// non-negative local version code.
			int min_version = JSONResultObject.getIntRecursive(version_json, "required_version", -1);

			if (local_version < min_version) //上架的最低版本
			{
				final String upraded_url_ = upraded_url;
				final BlockMessageDialog dialog = new BlockMessageDialog(null, R.string.version_too_old, false);
				if (dialog.doModal() == Activity.RESULT_OK) {
					final String fullUrl = com.evlanix.android.net.HttpClient.createUrl(upraded_url_);
					// Waits until UpdateVersionTask has been created on the UI thread; true marks
					// the update as mandatory.
					ThreadUtility.runOnUiThreadBlocked(new Runnable() {

						@Override
						public void run() {
							new UpdateVersionTask(null,
									fullUrl,
									true);
						}
					});
				}
				else {
					com.evlanix.android.app.Application.exitForcely();
				}
				// Returning false tells the caller the blocking path was taken, whether the user
				// updated or the app exited.
				return false;
			}
			int latestVersion = 0;

			latestVersion = JSONResultObject.getIntRecursive(version_json, "latest_version", -1);
			// The optional prompt passes false to UpdateVersionTask, and declining it simply falls
			// through to return the result.
			if (latestVersion > local_version) {
				BlockMessageDialog dialog = new BlockMessageDialog(null, R.string.version_need_upgrade, true);
				if (dialog.doModal() == Activity.RESULT_OK) {
					final String final_url = com.evlanix.android.net.HttpClient.createUrl(upraded_url);
					ThreadUtility.runOnUiThreadBlocked(new Runnable() {

						@Override
						public void run() {
							new UpdateVersionTask(null,
									final_url,
									false);
						}
					});
				}
			}
		}
		return version_json.optJSONObject("result");
	}
}
