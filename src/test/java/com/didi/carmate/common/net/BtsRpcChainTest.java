/*
 * Checks that a request passes through the interceptors and the deserializer from start to end. A
 * JDK HttpServer on a free loopback port answers every request with one fixed JSON body and the
 * status held in status. Before each test the server starts and the didi.rpc.base property is
 * pointed at it, with the previous value saved. After each test the server stops and the property
 * is restored. Each test builds a service, sends a request, and polls the main looper until a
 * callback fills one of two references. It then checks either the answer and the query or the
 * status exception in the cause chain.
 */
package com.didi.carmate.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.didi.carmate.common.net.deserializer.BtsResponseDeserializer;
import com.didi.carmate.common.net.http.BtsHttpStatusCodeException;
import com.didi.carmate.common.net.http.interceptor.BtsHttpStatusCodeInterceptor;
import com.didi.carmate.common.net.http.interceptor.BtsRpcInterceptor;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.microsys.services.net.interceptor.NetKeyInfoInterceptor;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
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
import java.util.concurrent.atomic.AtomicReference;

/**
 * A carpool request through the chain that the generated RPC services declare
 * (BtsRpcInterceptor, BtsHttpStatusCodeInterceptor, NetKeyInfoInterceptor, BtsResponseDeserializer),
 * against a local HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsRpcChainTest {

    /** The shape of the generated services' methods. */
    public interface TestService extends RpcService {
        /**
         * The {path} placeholder is filled from the path argument, so this one method serves any
         * endpoint.
         */
        @Post
        @Deserialization(BtsResponseDeserializer.class)
        @Interception({BtsRpcInterceptor.class, BtsHttpStatusCodeInterceptor.class, NetKeyInfoInterceptor.class})
        @Path("{path}")
        void request(@BodyParameter("") Map<String, Object> param, @PathParameter("path") String path,
                     RpcService.Callback<BtsBaseObject> callback);
    }

    private HttpServer server;
    /**
     * Raw query of the last request. The server's thread writes it and the test thread reads it,
     * hence the AtomicReference.
     */
    private final AtomicReference<String> query = new AtomicReference<>();
    /**
     * Volatile because the server thread reads it. Tests set it before sending, as the failure
     * case does with 500.
     */
    private volatile int status = 200;
    private String previousBase;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            // The fixed body has errno 0 and traceid t-1, which the success test reads back.
            byte[] body = "{\"errno\":0,\"errmsg\":\"ok\",\"traceid\":\"t-1\"}".getBytes(StandardCharsets.UTF_8);
            // The length comes from the encoded byte array, because those bytes are what gets
            // written.
            exchange.sendResponseHeaders(status, body.length);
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
        server.stop(0);
        // The property is cleared rather than set when there was no earlier value, because
        // System.setProperty rejects a null value.
        if (previousBase == null) {
            System.clearProperty("didi.rpc.base");
        } else {
            System.setProperty("didi.rpc.base", previousBase);
        }
    }

    private TestService service() {
        // A fresh factory is built for each call, with the server's base URL ending in a slash so
        // the relative path is joined under it.
        return new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(TestService.class, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Returns as soon as any reference is set, so success and failure share one wait. After 10
     * seconds it returns quietly and the assertions that follow report the miss.
     */
    private static void await(AtomicReference<?>... results) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Callbacks may be delivered on the main looper, so it is idled every round.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> result : results) {
                if (result.get() != null) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void answerIsReadAndPostCarriesCityAndCountry() throws Exception {
        final AtomicReference<BtsBaseObject> answer = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", "42");
        service().request(params, "beatles/test/ping", new RpcService.Callback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject result) {
                answer.set(result);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        await(answer, failure);

        // Checked first so an unexpected failure shows its exception in the message.
        assertNull("failed: " + failure.get(), failure.get());
        assertNotNull(answer.get());
        assertTrue(answer.get().isAvailable());
        assertEquals("t-1", answer.get().traceId);
        // BtsRpcInterceptor adds the city and the trip country to the url of every POST.
        assertNotNull(query.get());
        assertTrue(query.get(), query.get().contains("city_id="));
        assertTrue(query.get(), query.get().contains("TripCountry="));
    }

    @Test
    public void httpErrorFailsTheRequest() throws Exception {
        // Set before the request. The server still sends the same JSON body, so only the status
        // can make the request fail.
        status = 500;
        final AtomicReference<BtsBaseObject> answer = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        service().request(new HashMap<String, Object>(), "beatles/test/ping", new RpcService.Callback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject result) {
                answer.set(result);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        await(answer, failure);

        assertNull(answer.get());
        assertNotNull(failure.get());
        Throwable cause = failure.get();
        // Walks the cause chain until a BtsHttpStatusCodeException is found or the chain ends, so
        // the check holds whether the status error is thrown directly or wrapped.
        while (cause != null && !(cause instanceof BtsHttpStatusCodeException)) {
            cause = cause.getCause();
        }
        assertNotNull("not a status error: " + failure.get(), cause);
        assertEquals(500, ((BtsHttpStatusCodeException) cause).getStatusCode());
    }
}
