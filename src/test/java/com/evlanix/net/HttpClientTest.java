/*
 * Runs a JDK HttpServer on a free local port before each test and stops it afterwards. Its handler
 * records the decoded body, query and Cookie header of the latest request in seen, sets a session
 * cookie on /login, and answers HTML on /html and a small JSON object elsewhere. Each request uses
 * a new HttpClient, so a cookie that reaches a later request shows the store is shared between
 * instances.
 */
package com.evlanix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlanix.memo.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The client's parameter encoding, its cookie store shared by every instance, and replies that are not JSON. */
public class HttpClientTest extends AppTestBase {
    private HttpServer echo;
    private String base;
    private final Map<String, String> seen = new LinkedHashMap<>();

    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base after start.
        echo = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        echo.createContext("/", ex -> {
            // The \A delimiter makes next() return the whole body; an empty body gives no token,
            // so hasNext guards the read.
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            seen.put("body", URLDecoder.decode(in.hasNext() ? in.next() : "", "UTF-8"));
            // String.valueOf turns a missing query or Cookie header into the text null instead of
            // failing the decode.
            seen.put("query", URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "UTF-8"));
            seen.put("cookie", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            if (ex.getRequestURI().getPath().equals("/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "MESESSID=s1; Path=/");
            }
            byte[] reply = (ex.getRequestURI().getPath().equals("/html") ? "<html></html>" : "{\"code\":0}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length sent is the exact byte count of the UTF-8 reply, so the client reads a
            // fixed-length body.
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply);
            }
        });
        echo.start();
        base = "http://localhost:" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void getSendsAQueryPostAFormSetsRepeatedKeysAndCookiesAreShared() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("word", "apple pie");
        params.put("ids", new LinkedHashSet<>(java.util.Arrays.asList(3, 5)));
        new com.evlanix.android.net.HttpClient().getJSONObject(base + "/echo", params, null);
        // The set under ids is sent as repeated ids[] keys in insertion order, and the space in
        // the value comes back intact after decoding.
        assertEquals("word=apple pie&ids[]=3&ids[]=5", seen.get("query"));
        new com.evlanix.android.net.HttpClient().postJSONObject(base + "/echo", params, null);
        assertEquals("word=apple pie&ids[]=3&ids[]=5", seen.get("body"));

        new com.evlanix.android.net.HttpClient().getJSONObject(base + "/login", null, null);
        JSONObject reply = new com.evlanix.android.net.HttpClient().getJSONObject(base + "/echo", null, null);
        assertEquals(0, reply.getInt("code"));
        // The recorded header is the assertion's message, so a failure shows what cookie actually
        // arrived.
        assertTrue(seen.get("cookie"), seen.get("cookie").contains("MESESSID=s1"));
    }

    @Test
    public void aReplyThatIsNotJsonGivesNull() throws Exception {
        // The /html reply is not JSON, and the test expects getJSONObject to return null rather
        // than throw.
        assertNull(new com.evlanix.android.net.HttpClient().getJSONObject(base + "/html", null, null));
    }
}
