/*
 * Checks that the list RPC service parses answers into its models, using an in-process JDK
 * HttpServer instead of the shared backend. Each test stores a path-to-JSON entry in answers and
 * calls the service with that path. await then pumps the main looper until the callback fills a
 * holder. The handler records the last requested path in asked, so the test can prove which path
 * was sent. startServer also points the RPC base system property at this server, and stopServer
 * puts the previous value back so the setting does not leak into later tests.
 */
package com.didi.carmate.microsys.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.didi.carmate.list.a.model.BtsListADrvLoadMore;
import com.didi.carmate.list.a.model.BtsListAPsgCheckStatusResult;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The carpool lists' generated RPC service. Each method takes its path as an argument and
 * parses the answer into its own list model; here against a local HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListGeneratedRpcServiceTest {

    private HttpServer server;
    /**
     * Canned JSON bodies keyed by path without leading slashes. It is concurrent because the
     * server thread reads what the test thread writes.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The last path the server received, written on the server thread and read by the test.
     */
    private final AtomicReference<String> asked = new AtomicReference<>();
    /**
     * The base property's value before this test, or null if it was unset, restored in stopServer.
     */
    private String previousBase;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        // A backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Strips every leading slash, so "/beatles/driver/list/more" becomes
            // "beatles/driver/list/more" and matches the key in answers.
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            asked.set(path);
            String answer = answers.get(path);
            // An unknown path still gets HTTP 200, with a JSON errno of 404. A wrong path
            // therefore surfaces as a model error rather than an IOException.
            byte[] body = (answer != null ? answer : "{\"errno\":404,\"errmsg\":\"no path\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // Uses the byte length of the UTF-8 body, not the string length, because the answers
            // hold Chinese text that takes three bytes per character.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The RPC library sends every request to the base that this setting names.
        previousBase = System.getProperty("didi.rpc.base");
        System.setProperty("didi.rpc.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
        // System.setProperty rejects a null value, so an unset property has to be cleared instead.
        if (previousBase == null) {
            System.clearProperty("didi.rpc.base");
        } else {
            System.setProperty("didi.rpc.base", previousBase);
        }
    }

    /**
     * The proxy's base points at the same port as the system property, with a trailing slash so
     * the path arguments append to it.
     */
    private ListGeneratedRpcService service() {
        return new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(ListGeneratedRpcService.class,
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms so callbacks run, then fails
     * on an IOException or a missing result.
     */
    private static <T> T await(AtomicReference<T> result, AtomicReference<IOException> failure)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && result.get() == null && failure.get() == null) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull("failed: " + failure.get(), failure.get());
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static <T> RpcCallbacks.RpcCallback<T> callback(final AtomicReference<T> result,
                                                           final AtomicReference<IOException> failure) {
        return new RpcCallbacks.RpcCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        };
    }

    @Test
    public void passengerCheckStatusIsReadIntoItsModel() throws Exception {
        // Served only for this exact path. The card_status string and toast are what the model's
        // getters below are checked against.
        answers.put("inviteapi/base/passenger/liststatus",
                "{\"errno\":0,\"errmsg\":\"ok\",\"card_status\":\"11001000020\",\"toast\":\"行程已失效\"}");
        AtomicReference<BtsListAPsgCheckStatusResult> result = new AtomicReference<>();
        AtomicReference<IOException> failure = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", "42");

        service().btsListAPsgCheckStatusReq(params, "inviteapi/base/passenger/liststatus",
                callback(result, failure));
        BtsListAPsgCheckStatusResult model = await(result, failure);

        // Proves that the path argument, not a fixed one, reached the server.
        assertEquals("inviteapi/base/passenger/liststatus", asked.get());
        assertTrue(model.isAvailable());
        assertTrue(model.isRouteInvalid());
        assertEquals("行程已失效", model.toast);
        assertEquals(22, model.getType());
    }

    @Test
    public void driverLoadMoreKeepsItsItemsAndPaging() throws Exception {
        // Two empty items are enough for the size check. has_more is expected in hasNext and
        // traceid in traceId.
        answers.put("beatles/driver/list/more",
                "{\"errno\":0,\"traceid\":\"t-9\",\"has_more\":0,\"list\":[{},{}]}");
        AtomicReference<BtsListADrvLoadMore> result = new AtomicReference<>();
        AtomicReference<IOException> failure = new AtomicReference<>();

        service().btsListADrvListReq(new HashMap<String, Object>(), "beatles/driver/list/more",
                callback(result, failure));
        BtsListADrvLoadMore model = await(result, failure);

        assertEquals(2, model.list.size());
        assertEquals(0, model.hasNext);
        assertEquals("t-9", model.traceId);
    }
}
