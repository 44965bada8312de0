/*
 * Plays a video URI while sending the HTTP client's cookies in a Cookie request header. Through
 * reflection, it writes VideoView's private fields for the URI, the headers and the seek position,
 * then invokes VideoView's private openVideo and requests a layout and a redraw.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import com.evlanix.android.net.HttpClient;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带cookie信息的VideoView.
 *
 */
public class CookiesVideoView extends VideoView {
	
	private final static String TAG = "CookiesVideoView";
	private final static String COOKIE_KEY_NAME = "Cookie";

	public CookiesVideoView(Context context) {
		this(context, null);
	}

	public CookiesVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CookiesVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoURIWithCookies(Uri uri) {
		setFieldValue("mUri", uri);
		// The headers are null when the client has no cookie store.
		setFieldValue("mHeaders", getCookiesMap());
		setFieldValue("mSeekWhenPrepared", 0);

		// openVideo is called only after all three fields are written, so it sees the new URI and
		// headers.
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		Method method = Utility.getAccessibleMethodByName(VideoView.class, "openVideo");
		// Any exception, including a null method lookup, is printed and ignored.
		try {
			method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Map<String, String> getCookiesMap() {
		CookieStore cookieStore = HttpClient.instance().getCookieStore();
		if (cookieStore == null) {
			return null;
		}

		Map<String, String> headers = new HashMap<String, String>();
		List<Cookie> cookies = cookieStore.getCookies();
		// Each cookie adds name=value; with the value URI-encoded. Example: cookies a=1 and b="x
		// y" give "a=1;b=x%20y;".
		String cookieStr = "";
		for (Cookie cookie : cookies) {
			cookieStr += cookie.getName() + "=" + Uri.encode(cookie.getValue()) + ";";
		}
		headers.put(COOKIE_KEY_NAME, cookieStr);
		// 仅记录头名称，不记录cookie值.
		Log.d(TAG, headers.keySet().toString());

		return headers;
	}

	private void setFieldValue(String fieldName, Object value) {
		Field field = Utility.getAccessibleFieldByName(VideoView.class, fieldName);
		// Any failure, including a field that cannot be found, is printed and ignored, and the
		// field keeps its old value.
		try {
			field.set(this, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
