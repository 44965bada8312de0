/*
 * Builds and reads the HTTP connections used for downloads. A task opens a connection with
 * handleSSLConnection and configures it with setConnectRequestParams, including a Range for
 * resuming. After connecting, it reads the total size and server md5 from the headers, the body
 * through convertInputStream, and an HTML redirect target through getWindowReplaceUrl. The close
 * and disconnect helpers swallow their errors so they can run in finally blocks.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.text.TextUtils;

import com.evlanix.memo.videodownloads.base.core.DownloadConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * 下载连接的创建、请求参数设置和响应解析
 */
class ConnectionHelp {

    // 页面里 window.location.replace("...") 形式的跳转
    private static final Pattern WINDOW_REPLACE = Pattern.compile(
            "location\\.replace\\(\\s*['\"]([^'\"]+)['\"]\\s*\\)");

    /**
     * 打开连接; https 地址得到 HttpsURLConnection, 使用系统默认的证书校验
     */
    static HttpURLConnection handleSSLConnection(URL url) throws IOException {
        // The cast holds for http and https URLs only; any other scheme yields a connection type
        // that makes it throw ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * 设置请求方式、请求头、超时和断点范围(start 起, end < 0 表示到文件末尾)。
     * 跳转不自动跟随, 由下载任务自己处理 30x。
     */
    static HttpURLConnection setConnectRequestParams(String method, Map<String, String> headers,
                                                     long start, long end, HttpURLConnection conn) throws IOException {
        conn.setRequestMethod(TextUtils.isEmpty(method) ? "GET" : method.toUpperCase());
        conn.setConnectTimeout(DownloadConfig.CONNECT_TIMEOUT);
        conn.setReadTimeout(DownloadConfig.IO_READ_TIMEOUT);
        conn.setInstanceFollowRedirects(false);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // 文件按字节写入并按长度校验, 不要压缩后的长度
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Charset", "UTF-8");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (start >= 0) {
            // Examples: start 100 and end -1 give "bytes=100-", which asks for everything from
            // byte 100 on; start 100 and end 199 give "bytes=100-199". An end below start is also
            // sent open-ended.
            String range = "bytes=" + start + "-" + (end >= start ? String.valueOf(end) : "");
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    /**
     * 文件总长度: 断点响应取 Content-Range 的总长, 否则取 Content-Length; 未知为 -1
     */
    static long getContentLength(HttpURLConnection conn) {
        String contentRange = conn.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(contentRange)) {
            // 形如 "bytes 100-999/1000"
            int slash = contentRange.lastIndexOf('/');
            if (slash >= 0) {
                // Example: "bytes 100-999/1000" gives 1000. A total of "*" cannot be parsed, so
                // parseLong returns -1 and the code falls through to Content-Length.
                long total = parseLong(contentRange.substring(slash + 1).trim());
                if (total >= 0) {
                    return total;
                }
            }
        }
        // For a partial response without a usable Content-Range, this is the length of the
        // requested part, not of the whole file.
        return parseLong(conn.getHeaderField("Content-Length"));
    }

    /**
     * 服务器给出的文件 md5 (Content-MD5 头), 没有则为 null
     */
    static String getMd5(HttpURLConnection conn) {
        String md5 = conn.getHeaderField("Content-MD5");
        // Trimmed so that it can be compared as a string with a locally computed base64 digest.
        return TextUtils.isEmpty(md5) ? null : md5.trim();
    }

    /**
     * 从 html 响应中取出 window.location.replace 的目标地址, 找不到返回 null
     */
    static String getWindowReplaceUrl(HttpURLConnection conn) throws IOException {
        BufferedReader reader = null;
        try {
            // Reads the whole body into memory, because the script line may be split across lines;
            // the body is expected to be a small HTML page.
            reader = new BufferedReader(new InputStreamReader(convertInputStream(conn), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            Matcher m = WINDOW_REPLACE.matcher(sb);
            // Only the first match counts. The group stops at the first quote character, so a URL
            // that contains a quote is cut short.
            return m.find() ? m.group(1) : null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * 响应流, gzip 编码时解压
     */
    static InputStream convertInputStream(HttpURLConnection conn) throws IOException {
        String encoding = conn.getHeaderField("Content-Encoding");
        // Matched case-insensitively and as a substring, so a value such as "x-gzip" is also
        // unwrapped.
        if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().contains("gzip")) {
            return new GZIPInputStream(conn.getInputStream());
        }
        return conn.getInputStream();
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static long parseLong(String s) {
        // Folds missing headers and non-numeric values into -1, the single "unknown" value that
        // getContentLength returns.
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
