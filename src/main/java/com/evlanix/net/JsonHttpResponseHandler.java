package com.evlanix.net;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementers must supply all three callbacks, including the JSONArray overload even if only
 * objects are expected. Header is cz.msebera.android.httpclient.Header, not
 * org.apache.http.Header.
 */
public interface JsonHttpResponseHandler{
	/**
	 * Fired when a request returns successful response;
	 * override to handle in your own ways
	 *
	 * @param statusCode the status code of the response
	 * @param headers    the headers of the HTTP response
	 * @param response   the parsed json object found in the server response (if any)
	 */
	void onSuccess(int statusCode, Header[] headers, JSONObject response);

	/**
	 * Fired when a request returns successful response;
	 * override to handle in your own ways
	 *
	 * @param statusCode the status code of the response
	 * @param headers    the headers of the HTTP response
	 * @param response   the parsed json array found in the server response (if any)
	 */
	void onSuccess(int statusCode, Header[] headers, JSONArray response);

	/**
	 * Fired when a request returns failed response;
	 * override to handle in your own ways
	 *
	 * @param statusCode      the status code of the response
	 * @param headers         the headers of the HTTP response
	 * @param responseBody    the returned content of the HTTP response
	 * @param throwable       the throwable describing the cause of failure
	 */
	void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable);
}
