// Replacement for the KSY http-cache library (package com.velberia.media.httpcache): a local caching HTTP
// proxy. getProxyUrl() hands back a loopback URL; a request to it is served from the cached file when the
// URL is fully cached, otherwise the URL is fetched from its server into the cache while the bytes are
// streamed to the client. Pre-downloads fill the cache without a client. isCached() is true only for a
// completely fetched file. Only the members the app calls.
package com.velberia.media.httpcache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * startServer binds a loopback socket on a free port and runs acceptLoop on a daemon pool, and
 * each client goes through handle into serve. serve answers from a completed cache file, or joins
 * the Download for that cache path in the static DOWNLOADS map, starting one if none is running.
 * It streams the growing .download file, or forwards a range that starts far beyond the fetched
 * bytes straight to the server. A finished Download renames its part file to the target and trims
 * the cache by modification time. Until startServer succeeds, getProxyUrl returns URLs unchanged.
 */
public class KSYProxyService {

    private static final String PART_SUFFIX = ".download";
    private static final Charset ASCII = Charset.forName("ISO-8859-1");
    /** A range starting this far past the fetched bytes is passed through to the server instead of waited for. */
    private static final long PASS_THROUGH_DISTANCE = 1024 * 1024;
    private static final int TIMEOUT_MS = 15000;

    /** Downloads in progress, by cache file path; shared by all instances so two never write one file. */
    private static final Map<String, Download> DOWNLOADS = new HashMap<>();

    private final File cacheDir;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-cache-proxy");
        t.setDaemon(true);
        return t;
    });
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<OnCacheStatusListener>> statusListeners = new HashMap<>();

    private int maxFilesCount = Integer.MAX_VALUE;
    private boolean ignoreUrlSuffixParam;
    private volatile ServerSocket serverSocket;
    private volatile String proxyPrefix;

    public KSYProxyService(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /** Keeps at most this many fully cached files; the least recently used go first. */
    public void setMaxFilesCount(int count) {
        maxFilesCount = count;
    }

    /** When true, the part of a URL after '?' is left out of its cache key (the file is cached once). */
    public void setIgnoreUrlSuffixParam(boolean ignore) {
        ignoreUrlSuffixParam = ignore;
    }

    // ---- server ----

    public synchronized void startServer() {
        if (serverSocket != null) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            final ServerSocket socket = new ServerSocket(0, 50, loopback);
            serverSocket = socket;
            proxyPrefix = "http://" + loopback.getHostAddress() + ":" + socket.getLocalPort() + "/";
            executor.execute(() -> acceptLoop(socket));
        } catch (IOException e) {
            notifyError(null, e);
        }
    }

    /** Stops the proxy and every download in progress. */
    public synchronized void shutDownServer() {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        proxyPrefix = null;
        if (socket != null) {
            closeQuietly(socket);
        }
        synchronized (DOWNLOADS) {
            for (Download download : DOWNLOADS.values()) {
                if (download.owner == this) {
                    download.cancelled = true;
                }
            }
        }
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                executor.execute(() -> handle(client));
            } catch (IOException e) {
                // closed by shutDownServer
            }
        }
    }

    // ---- URLs and files ----

    /**
     * The loopback URL the player opens for url, or url itself while the proxy is not running.
     * newCache: the stand-in keeps one cache per URL, so it makes no difference.
     */
    public String getProxyUrl(String url, boolean newCache) {
        String prefix = proxyPrefix;
        if (prefix == null || url == null || url.startsWith(prefix)) {
            return url;
        }
        try {
            return prefix + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /** The server URL behind a URL of this proxy (other URLs are returned as they are). */
    private String toOriginUrl(String url) {
        String prefix = proxyPrefix;
        if (prefix != null && url != null && url.startsWith(prefix)) {
            return decode(url.substring(prefix.length()));
        }
        return url;
    }

    private static String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The file a fully fetched url is kept in (it may not exist). */
    public File getCacheFile(String url) {
        url = toOriginUrl(url);
        String key = ignoreUrlSuffixParam ? stripQuery(url) : url;
        return new File(cacheDir, md5(key) + extensionOf(url));
    }

    public boolean isCached(String url) {
        return getCacheFile(url).isFile();
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private static String extensionOf(String url) {
        String path = stripQuery(url);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash && path.length() - dot <= 6) {
            String ext = path.substring(dot);
            if (ext.substring(1).matches("[A-Za-z0-9]+")) {
                return ext.toLowerCase();
            }
        }
        return "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /** Deletes every cached file and stops every download of this proxy. */
    public void cleanCaches() {
        synchronized (DOWNLOADS) {
            for (Download download : DOWNLOADS.values()) {
                if (download.owner == this) {
                    download.cancelled = true;
                }
            }
        }
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Stops the download of url, if any, and deletes its cached file. */
    public void cleanCache(String url) {
        File file = getCacheFile(url);
        synchronized (DOWNLOADS) {
            Download download = DOWNLOADS.get(file.getPath());
            if (download != null) {
                download.cancelled = true;
            }
        }
        file.delete();
    }

    /** URL -> percent fetched, for the URLs being fetched now. */
    public HashMap<String, Integer> getCachingPercentsList() {
        HashMap<String, Integer> result = new HashMap<>();
        synchronized (DOWNLOADS) {
            for (Download download : DOWNLOADS.values()) {
                if (download.owner == this) {
                    result.put(download.url, download.percent());
                }
            }
        }
        return result;
    }

    public void registerErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void registerCacheStatusListener(OnCacheStatusListener listener, String url) {
        String key = getCacheFile(url).getPath();
        synchronized (statusListeners) {
            List<OnCacheStatusListener> list = statusListeners.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                statusListeners.put(key, list);
            }
            list.add(listener);
        }
    }

    private void notifyError(String url, Exception cause) {
        for (OnErrorListener listener : errorListeners) {
            listener.onError(url, cause);
        }
    }

    private void notifyStatus(Download download, int percent) {
        List<OnCacheStatusListener> list;
        synchronized (statusListeners) {
            list = statusListeners.get(download.target.getPath());
        }
        if (list != null) {
            for (OnCacheStatusListener listener : list) {
                listener.onCacheStatus(download.url, download.contentLength, percent);
            }
        }
    }

    // ---- pre-download ----

    /** Starts fetching url into the cache (url may also be a URL of this proxy). */
    public void startPreDownload(String url) {
        url = toOriginUrl(url);
        if (url != null && !isCached(url)) {
            startDownload(url);
        }
    }

    /** Stops fetching url (the part fetched so far is dropped). */
    public void stopPreDownload(String url) {
        url = toOriginUrl(url);
        if (url == null) {
            return;
        }
        synchronized (DOWNLOADS) {
            Download download = DOWNLOADS.get(getCacheFile(url).getPath());
            if (download != null) {
                download.cancelled = true;
            }
        }
    }

    /** The running download of url, or a new one. */
    private Download startDownload(String url) {
        File target = getCacheFile(url);
        synchronized (DOWNLOADS) {
            Download download = DOWNLOADS.get(target.getPath());
            if (download == null) {
                download = new Download(this, url, target);
                DOWNLOADS.put(target.getPath(), download);
                executor.execute(download::run);
            }
            return download;
        }
    }

    private void trimCache() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(PART_SUFFIX));
        if (files == null || files.length <= maxFilesCount) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - maxFilesCount; i++) {
            files[i].delete();
        }
    }

    /** One fetch of a URL into the cache. Readers wait on it for bytes. */
    private static final class Download {
        final KSYProxyService owner;
        final String url;
        final File target;
        final File part;
        /** The file holding the bytes: part while fetching, target once complete. */
        File file;
        int responseCode;
        String contentType;
        long contentLength = -1;
        long downloaded;
        boolean connected;
        boolean done;
        boolean completed;
        volatile boolean cancelled;
        private int lastPercent = -1;

        Download(KSYProxyService owner, String url, File target) {
            this.owner = owner;
            this.url = url;
            this.target = target;
            this.part = new File(target.getPath() + PART_SUFFIX);
            this.file = part;
        }

        synchronized int percent() {
            if (completed) {
                return 100;
            }
            return contentLength > 0 ? (int) (downloaded * 100 / contentLength) : 0;
        }

        void run() {
            HttpURLConnection conn = null;
            Exception failure = null;
            try {
                conn = open(url, null);
                int code = conn.getResponseCode();
                synchronized (this) {
                    responseCode = code;
                    contentType = conn.getContentType();
                    contentLength = code == 200 ? lengthOf(conn) : -1;
                }
                if (code != 200) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                target.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    synchronized (this) {
                        connected = true;
                        notifyAll();
                    }
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        synchronized (this) {
                            downloaded += n;
                            notifyAll();
                        }
                        reportProgress();
                    }
                }
                if (cancelled) {
                    throw new InterruptedIOException("stopped: " + url);
                }
                if (contentLength >= 0 && downloaded != contentLength) {
                    throw new IOException("incomplete: " + downloaded + " of " + contentLength + " bytes of " + url);
                }
                synchronized (this) {
                    if (part.renameTo(target)) {
                        file = target;
                        completed = true;
                    }
                }
                if (completed) {
                    reportProgress();
                    owner.trimCache();
                } else {
                    throw new IOException("cannot store " + target);
                }
            } catch (IOException e) {
                failure = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                synchronized (DOWNLOADS) {
                    DOWNLOADS.remove(target.getPath());
                }
                synchronized (this) {
                    done = true;
                    notifyAll();
                }
                if (!completed) {
                    part.delete();
                }
            }
            if (failure != null && !cancelled) {
                owner.notifyError(url, failure);
            }
        }

        private void reportProgress() {
            int percent = percent();
            if (percent != lastPercent) {
                lastPercent = percent;
                owner.notifyStatus(this, percent);
            }
        }
    }

    private static HttpURLConnection open(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    private static long lengthOf(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- serving a request ----

    private void handle(Socket client) {
        try {
            client.setSoTimeout(TIMEOUT_MS);
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String url = parts.length > 1 && parts[1].startsWith("/") ? decode(parts[1].substring(1)) : null;
            if (url == null || !(method.equals("GET") || method.equals("HEAD"))) {
                writeStatus(out, 400, "text/plain", 0, null);
                return;
            }
            serve(url, range, method.equals("HEAD"), out);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            closeQuietly(client);
        }
    }

    private void serve(String url, String range, boolean headOnly, OutputStream out) throws IOException {
        long[] requested = parseRange(range);
        File cached = getCacheFile(url);
        if (cached.isFile()) {
            serveFile(cached, requested, headOnly, out, guessType(url));
            return;
        }
        Download download = startDownload(url);
        synchronized (download) {
            while (!download.connected && !download.done) {
                waitOn(download);
            }
        }
        if (download.completed) {
            serveFile(download.file, requested, headOnly, out, guessType(url));
            return;
        }
        if (!download.connected) {
            int code = download.responseCode >= 400 ? download.responseCode : 502;
            writeStatus(out, code, "text/plain", 0, null);
            return;
        }
        long start = requested == null ? 0 : requested[0];
        if (start > 0 && (download.contentLength < 0 || start > download.downloaded + PASS_THROUGH_DISTANCE)) {
            passThrough(url, range, headOnly, out);
            return;
        }
        serveGrowing(download, requested, headOnly, out);
    }

    /** Serves a complete file, honouring a byte range. */
    private void serveFile(File file, long[] requested, boolean headOnly, OutputStream out, String type)
            throws IOException {
        file.setLastModified(System.currentTimeMillis());
        long total = file.length();
        long start = requested == null ? 0 : requested[0];
        long end = requested == null || requested[1] < 0 || requested[1] >= total ? total - 1 : requested[1];
        if (requested != null && start >= total) {
            writeStatus(out, 416, type, 0, "Content-Range: bytes */" + total);
            return;
        }
        if (requested == null) {
            writeStatus(out, 200, type, total, null);
        } else {
            writeStatus(out, 206, type, end - start + 1, "Content-Range: bytes " + start + "-" + end + "/" + total);
        }
        if (headOnly) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            byte[] buffer = new byte[64 * 1024];
            long left = end - start + 1;
            while (left > 0) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    /** Serves the bytes of a download in progress as they arrive. */
    private void serveGrowing(Download download, long[] requested, boolean headOnly, OutputStream out)
            throws IOException {
        long total = download.contentLength;
        long start = requested == null ? 0 : requested[0];
        long end = total < 0 ? -1 : (requested == null || requested[1] < 0 || requested[1] >= total ? total - 1 : requested[1]);
        String type = download.contentType != null ? download.contentType : guessType(download.url);
        if (requested != null && total >= 0 && start >= total) {
            writeStatus(out, 416, type, 0, "Content-Range: bytes */" + total);
            return;
        }
        if (requested == null || start == 0 && total < 0) {
            writeStatus(out, 200, type, total, null);
        } else {
            writeStatus(out, 206, type, end - start + 1, "Content-Range: bytes " + start + "-" + end + "/" + total);
        }
        if (headOnly) {
            return;
        }
        RandomAccessFile raf;
        synchronized (download) {
            raf = new RandomAccessFile(download.file, "r");
        }
        try {
            long pos = start;
            byte[] buffer = new byte[64 * 1024];
            while (end < 0 || pos <= end) {
                long available;
                boolean finished;
                synchronized (download) {
                    while (download.downloaded <= pos && !download.done) {
                        waitOn(download);
                    }
                    available = download.downloaded;
                    finished = download.done;
                }
                if (available <= pos) {
                    if (finished && !download.completed && (end < 0 || pos <= end)) {
                        throw new IOException("fetch failed: " + download.url);
                    }
                    break;
                }
                long limit = end < 0 ? available : Math.min(available, end + 1);
                raf.seek(pos);
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, limit - pos));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                pos += n;
            }
        } finally {
            raf.close();
        }
    }

    /** Forwards a range request to the server without caching it. */
    private void passThrough(String url, String range, boolean headOnly, OutputStream out) throws IOException {
        HttpURLConnection conn = open(url, range);
        try {
            int code = conn.getResponseCode();
            String contentRange = conn.getHeaderField("Content-Range");
            writeStatus(out, code, conn.getContentType(), lengthOf(conn),
                    contentRange == null ? null : "Content-Range: " + contentRange);
            if (headOnly || code >= 400) {
                return;
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /** {start, end} of a "bytes=start-[end]" header (end -1 when open), or null for none. */
    private static long[] parseRange(String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return null;
        }
        String spec = range.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash <= 0 || spec.indexOf(',') >= 0) {
            return null;
        }
        try {
            long start = Long.parseLong(spec.substring(0, dash).trim());
            String endText = spec.substring(dash + 1).trim();
            long end = endText.isEmpty() ? -1 : Long.parseLong(endText);
            return new long[]{start, end};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String guessType(String url) {
        String ext = extensionOf(url);
        switch (ext) {
            case ".mp4":
                return "video/mp4";
            case ".mp3":
                return "audio/mpeg";
            case ".m4a":
                return "audio/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static void writeStatus(OutputStream out, int code, String type, long length, String extraHeader)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(code).append(' ').append(reason(code)).append("\r\n");
        if (type != null) {
            sb.append("Content-Type: ").append(type).append("\r\n");
        }
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        if (extraHeader != null) {
            sb.append(extraHeader).append("\r\n");
        }
        sb.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
        out.write(sb.toString().getBytes(ASCII));
    }

    private static String reason(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 400:
                return "Bad Request";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 416:
                return "Range Not Satisfiable";
            case 502:
                return "Bad Gateway";
            default:
                return "Status";
        }
    }

    /** One CRLF-ended header line, or null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') {
                    sb.setLength(len - 1);
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void waitOn(Object lock) throws InterruptedIOException {
        try {
            lock.wait(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
