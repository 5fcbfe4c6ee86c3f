/*
 * Tests JacksonRequest through RequestManager against a local HttpServer that echoes the method,
 * Content-Type, Accept and body of each request as JSON. Each test builds a request; send queues
 * it, idles the main looper until a listener stores a response or error, and returns the parsed
 * Echo. Form parameters must go out URL-encoded, a params map given to the JSON constructor goes
 * out as a JSON body, and an empty reply is delivered as null.
 */
package com.melrerel.commons.request.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * RequestManager with JacksonRequest against a server on 127.0.0.1 that answers every request with
 * JSON describing what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class JacksonRequestTest {
    /** The part of the echo this test reads; the echo has more fields, which must be ignored. */
    public static class Echo {
        public String method;
        public String contentType;
        public String accept;
        public String body;
    }

    private HttpServer server;
    private String url;
    private Object result;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build url; a
        // backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> echo = new HashMap<>();
                echo.put("method", exchange.getRequestMethod());
                echo.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                echo.put("accept", exchange.getRequestHeaders().getFirst("Accept"));
                echo.put("body", new String(readAll(exchange), "UTF-8"));
                echo.put("unknown", "x");
                // Only the /empty path answers with no bytes; every other path gets the echo.
                byte[] reply = exchange.getRequestURI().getPath().equals("/empty") ? new byte[0]
                        : new ObjectMapper().writeValueAsBytes(echo);
                // A length of -1 tells HttpServer there is no response body; 0 would mean a
                // chunked body of unknown length.
                exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // RequestManager is a singleton and must be initialised with a context before add is
        // called.
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return org.apache.commons.io.IOUtils.toByteArray(exchange.getRequestBody());
    }

    private Response.Listener<Object> listener = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
            // A null response is stored as the string "null" so that send's loop, which waits
            // while result is null, can still tell a delivered null from no reply yet.
            result = response == null ? "null" : response;
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            result = error;
        }
    };

    @SuppressWarnings("unchecked")
    private Echo send(Request<?> request) throws InterruptedException {
        result = null;
        RequestManager.getInstance().add(request);
        // Volley delivers responses by posting to the main looper, so the loop idles it and sleeps
        // 5 ms until a result arrives or 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A timeout or a VolleyError fails here, with the result's text as the message.
        assertTrue(String.valueOf(result), result instanceof Echo || "null".equals(result));
        return result instanceof Echo ? (Echo) result : null;
    }

    private JacksonRequest<Object> request(int method, String path, HashMap<String, Object> params) {
        return new JacksonRequest<Object>(method, url + path, params, false, listener,
                TypeFactory.defaultInstance().constructType(Echo.class), errorListener);
    }

    @Test
    public void formParamsArePostedUrlEncoded() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", "a@b.c");
        params.put("skipped", null);

        Echo echo = send(request(Request.Method.POST, "/form", params));

        assertEquals("POST", echo.method);
        assertEquals("application/json", echo.accept);
        assertTrue(echo.contentType, echo.contentType.startsWith("application/x-www-form-urlencoded"));
        // The null parameter is left out, each pair ends with "&", and "@" is percent-encoded as
        // %40.
        assertEquals("email=a%40b.c&", echo.body);
    }

    @Test
    public void jsonBodyIsPostedAndEmptyReplyGivesNull() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", "hi");

        // This constructor takes no method; the echo shows it POSTs the params as a JSON object.
        Echo echo = send(new JacksonRequest<Object>(url + "/json", params, listener,
                TypeFactory.defaultInstance().constructType(Echo.class), errorListener));

        assertEquals("POST", echo.method);
        assertEquals("application/json", echo.contentType);
        assertEquals("{\"content\":\"hi\"}", echo.body);
        assertNull(send(request(Request.Method.GET, "/empty", null)));
    }
}
