/*
 * Derives a download name from a URL.
 */
package com.evlanix.memo.videodownloads.impls;

import android.text.TextUtils;

public class FileNameGenerator implements IVideoDownloadsNameGenerator {
	@Override
	public String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int start = url.lastIndexOf('/');
		int end = url.indexOf('.', start);
		if (start > 0 && end > start + 1) {
			return url.substring(start + 1, end);
		} else {
			return "" + url.hashCode();
		}
	}
}
