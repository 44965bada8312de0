package com.evlanix.net;

import com.evlanix.app.Application;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpHead;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.protocol.HttpClientContext;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP client of the app's server. Every url goes through the
 * "com.evlanix.net.HttpClientUrlCreator" resource first, so callers pass bare paths. GET sends the
 * params as a query string, POST as a url-encoded form; a collection value is sent as repeated
 * "key[]". Cookies come from getCookieStore(), which subclasses keep outside the instance: the
 * application builds a new client on each resource look-up.
 */
public abstract class HttpClient {
    private static final String RES_HTTP_CLIENT = "com.evlanix.net.HttpClient";
    private static final String RES_HTTP_CLIENT_URL_CREATOR = "com.evlanix.net.HttpClientUrlCreator";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int SOCKET_TIMEOUT_MS = 30000;

    // one connection pool for all instances; it is thread-safe
    private static CloseableHttpClient sTransport = null;

    public static HttpClient instance() {
        return (HttpClient) Application.getApplication().getResource(RES_HTTP_CLIENT);
    }

    /**
     * Turns a tail path into a full url through the url creator resource; without one the url is
     * returned as it is.
     */
    public static String createUrl(String url) {
        HttpClientUrlCreator creator = (HttpClientUrlCreator) Application.getApplication()
                .getResource(RES_HTTP_CLIENT_URL_CREATOR);
        return creator == null ? url : creator.createUrl(url);
    }

    /**
     * The store whose cookies every request sends and every reply updates. Never null.
     */
    public abstract CookieStore getCookieStore();

    /**
     * GET; the reply body parsed as a JSON object, or null if the status is not 2xx or the body
     * is not a JSON object. IO failures throw.
     */
    public JSONObject getJSONObject(String url, Map<String, Object> params, Header[] extraHeaders)
            throws Exception {
        HttpResponse response = execute(new HttpGet(withQuery(createUrl(url), params)), extraHeaders);
        return toJSONObject(response);
    }

    /**
     * POST with params as a url-encoded form; the reply as in getJSONObject.
     */
    public JSONObject postJSONObject(String url, Map<String, Object> params, Header[] extraHeaders)
            throws Exception {
        HttpPost post = new HttpPost(createUrl(url));
        post.setEntity(new UrlEncodedFormEntity(toNameValuePairs(params), UTF8));
        return toJSONObject(execute(post, extraHeaders));
    }

    /**
     * GET of a reply whose body is a bare JSON array; null when it is not one.
     */
    public JSONArray getJSONArray(String url, Map<String, Object> params, Header[] extraHeaders)
            throws Exception {
        HttpResponse response = execute(new HttpGet(withQuery(createUrl(url), params)), extraHeaders);
        String text = bodyText(response);
        if (text == null || !text.startsWith("[")) {
            return null;
        }
        try {
            return new JSONArrayParcelable(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public HttpResponse head(String url, Map<String, Object> params, Header[] extraHeaders)
            throws Exception {
        return execute(new HttpHead(withQuery(createUrl(url), params)), extraHeaders);
    }

    /**
     * GET that hands the raw reply to handler: onSuccess for a 2xx status, onFailure otherwise or
     * when the request fails. synchronous=true returns only after the handler has run, false runs
     * the request on a new thread.
     */
    public void get(String url, Map<String, Object> params, Header[] extraHeaders,
                    final HttpResponseHandler handler, boolean synchronous) {
        final HttpGet request = new HttpGet(withQuery(createUrl(url), params));
        final Header[] headers = extraHeaders;
        Runnable job = new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute(request, headers);
                } catch (Exception e) {
                    handler.onFailure(0, null, null, e);
                    return;
                }
                if (isSuccess(response.statusCode)) {
                    handler.onSuccess(response.statusCode, response.headers, response.body);
                } else {
                    handler.onFailure(response.statusCode, response.headers, response.body,
                            new HttpResponseException(response.statusCode, "HTTP " + response.statusCode));
                }
            }
        };
        if (synchronous) {
            job.run();
        } else {
            new Thread(job, "HttpClient.get").start();
        }
    }

    protected HttpResponse execute(HttpRequestBase request, Header[] extraHeaders) throws IOException {
        if (extraHeaders != null) {
            for (Header header : extraHeaders) {
                request.addHeader(header);
            }
        }
        HttpClientContext context = HttpClientContext.create();
        context.setCookieStore(getCookieStore());
        CloseableHttpResponse response = transport().execute(request, context);
        try {
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
            return new HttpResponse(response.getStatusLine().getStatusCode(), response.getAllHeaders(), body);
        } finally {
            response.close();
        }
    }

    private static synchronized CloseableHttpClient transport() {
        if (sTransport == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT_MS)
                    .setSocketTimeout(SOCKET_TIMEOUT_MS)
                    .build();
            sTransport = HttpClientBuilder.create()
                    .setDefaultRequestConfig(config)
                    .setMaxConnPerRoute(8)
                    .setMaxConnTotal(32)
                    .build();
        }
        return sTransport;
    }

    private static boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    private static String bodyText(HttpResponse response) {
        if (!isSuccess(response.statusCode) || response.body == null) {
            return null;
        }
        return new String(response.body, UTF8).trim();
    }

    private static JSONObject toJSONObject(HttpResponse response) {
        String text = bodyText(response);
        if (text == null || !text.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObjectParcelable(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String withQuery(String url, Map<String, Object> params) {
        List<NameValuePair> pairs = toNameValuePairs(params);
        if (pairs.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + URLEncodedUtils.format(pairs, UTF8);
    }

    /**
     * Null values are left out; a collection becomes one "key[]" pair per element.
     */
    private static List<NameValuePair> toNameValuePairs(Map<String, Object> params) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params == null) {
            return pairs;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof Collection) {
                String arrayKey = key.endsWith("[]") ? key : key + "[]";
                for (Object item : (Collection<?>) value) {
                    if (item != null) {
                        pairs.add(new BasicNameValuePair(arrayKey, item.toString()));
                    }
                }
            } else {
                pairs.add(new BasicNameValuePair(key, value.toString()));
            }
        }
        return pairs;
    }
}
