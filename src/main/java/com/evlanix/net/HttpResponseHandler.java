package com.evlanix.net;

import cz.msebera.android.httpclient.Header;

/**
 * Description: Simple HttpResponse Handler for dealing with succeeded or failed responses.
 */
public interface HttpResponseHandler {

  /** Called when the request succeeded.
   * @param statusCode the status code of the response
   * @param headers    return headers, if any
   * @param responseBody the response body, if any
   */
  void onSuccess(int statusCode, Header[] headers, byte[] responseBody);


  /** Called when the request failed.
   * @param statusCode the status code of the response
   * @param headers    return headers, if any
   * @param responseBody the response body, if any
   * @param error      an error object which represents the reason of the failure
   */
  void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

}
