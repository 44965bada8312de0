/*
 * Checks the installed version against a version endpoint and prompts for an upgrade when needed.
 * It reads the check URL and upgrade URL from application resources and requests the version JSON
 * with device=1. It then compares the local version code with the required and latest versions
 * from the response. A version below the required one blocks: the user either starts a forced
 * UpdateVersionTask or the app exits. A version below the latest one offers an optional update.
 * sDefault is the shared instance.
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

public class ClientVersionCheckTask {
	static public final ClientVersionCheckTask sDefault = new ClientVersionCheckTask();

	/**
	 * Holds the same string as the name of run.
	 */
	static public final String FUN_run = "run";

	public Object run() throws Exception {
		String url = (String) EvlanixWebApplicationContext.getApplication().getResource("com.evlanix.net.versionurl");
		// With no version URL configured the check is skipped and reported as successful.
		if (url == null) {
			return JSONResultObject.OK;
		}

		String upraded_url = (String) EvlanixWebApplicationContext.getApplication().getResource("com.evlanix.net.upgradeurl");
		if (upraded_url == null) {
			upraded_url = "/";
		}

		Map<String, Object> param = new HashMap<>();
		param.put("device", 1);

		JSONObject version_json = HttpClient.instance().getJSONObject(url, param, null);
		// A missing response or any code other than 0 is thrown as ConnectException instead of
		// being treated as up to date.
		if (version_json == null || version_json.optInt("code", -1) != 0) {
			throw new ConnectException("Failed to load from " + url);
		}

		int local_version = Application.getApplication().getVersionCode();
		// A missing key yields -1, so any non-negative local version passes. Example: local 5 and
		// required 7 takes the blocking path.
		int min_version = JSONResultObject.getIntRecursive(version_json, "required_version", -1);

		if (local_version < min_version) //上架的最低版本
		{
			final String upraded_url_ = upraded_url;
			final BlockMessageDialog dialog = new BlockMessageDialog(null, R.string.version_too_old, false);
			if (dialog.doModal() == Activity.RESULT_OK) {
				final String fullUrl = com.evlanix.android.net.HttpClient.createUrl(upraded_url_);
				// UpdateVersionTask is built on the UI thread, and this call waits for that to
				// happen; the true flag marks the forced update.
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
			// Returns false on the blocking path whatever the user chose. Otherwise the result is
			// the response's "result" object, which may be null.
			return false;
		}
		int latestVersion = 0;

		latestVersion = JSONResultObject.getIntRecursive(version_json, "latest_version", -1);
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
		return version_json.optJSONObject("result");
	}
}
