/*
 * Accepts a URL only when it is non-empty and, once lowercased, begins with "http".
 */
package com.evlanix.memo.videocaches;

import android.text.TextUtils;

class Utils {

	public static boolean checkUrl(String url) {
		return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http");
	}
}
