/*
 * Runs NetworkRequest against a local HttpServer and checks which of its four callbacks each reply
 * envelope leads to. setUp points the JVM's HTTP proxy at the server, so the request to the app's
 * fixed URL arrives at the /api_app context. The handler decodes the form body's request parameter
 * as JSON to record its action, then answers with the reply set by the current request call.
 * request() makes one call and runs the main looper until a callback is recorded or 20 s pass.
 */
package com.garreria.app.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

/** The reply envelope of protocol.md §1.2, from a local server that the app's fixed URL reaches via the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private HttpServer server;
    private volatile String reply;
    private volatile String action;

    @Before
    public void setUp() throws Exception {
        // x.Ext's static app field is set directly, so xUtils has an Application to work with.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free loopback port, which is read back below for the
        // proxy setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api_app", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Expects a body of the form request=<url-encoded JSON>; any other shape, or JSON
                // without an action, ends in the catch.
                String json = URLDecoder.decode(body.substring("request=".length()), "UTF-8");
                action = new JSONObject(json).getString("action");
            } catch (Exception e) {
                // Gives the failed assertion in request() a readable value instead of null.
                action = "unreadable request";
            }
            // reply is read on each exchange, so every request() call can set its own answer; it
            // is volatile because the server thread reads it.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Plain-HTTP connections from this JVM now go to the local server as a proxy, whatever
        // host the URL names; tearDown clears both properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private List<String> request(String replyBody) throws InterruptedException {
        reply = replyBody;
        // Reset, so an action left over from the previous exchange cannot pass the check below.
        action = null;
        final List<String> calls = new ArrayList<>();
        NetworkRequest networkRequest = new NetworkRequest(RuntimeEnvironment.getApplication(),
                new NetworkRequest.NetworkRequestCallBack() {
                    @Override public void onSuccess(String info) { calls.add("success " + info); }
                    @Override public void onError(String message) { calls.add("error " + message); }
                    @Override public void onFailure() { calls.add("failure"); }
                    @Override public void onExpired() { calls.add("expired"); }
                });
        Map<String, String> params = new HashMap<>();
        params.put("action", "info");
        networkRequest.addReqParams(params);
        networkRequest.request();
        // On timeout, calls stays empty and the caller's comparison of lists fails.
        long deadline = System.currentTimeMillis() + 20_000;
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server saw the action that was passed through addReqParams.
        assertEquals("info", action);
        return calls;
    }

    @Test
    public void replyEnvelopeDecidesTheCallback() throws Exception {
        // success with error_code 0 hands the data object as text to onSuccess; error_code 4 gives
        // onExpired; another code hands error_desc to onError; a reply that is not complete JSON
        // gives onFailure.
        assertEquals(List.of("success {\"id\":7}"), request("{\"success\":true,\"error_code\":0,\"data\":{\"id\":7}}"));
        assertEquals(List.of("expired"), request("{\"success\":false,\"error_code\":4}"));
        assertEquals(List.of("error 座位已满"), request("{\"success\":false,\"error_code\":1000,\"error_desc\":\"座位已满\"}"));
        assertEquals(List.of("failure"), request("{\"success\":true,"));
    }
}
