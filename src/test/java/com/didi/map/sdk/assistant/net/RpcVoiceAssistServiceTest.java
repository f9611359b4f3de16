/*
 * Starts the local backend with no areas before each test and stops it after, builds the voice
 * assist RPC service over it, sends one action request and pumps the main looper until a callback
 * fires. The test passes only if onSuccess receives a model whose errno is 404, so an unserved
 * path has to arrive as a decoded answer, not as onFailure.
 */
package com.didi.map.sdk.assistant.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.passenger.backend.BackendArea;
import com.didi.passenger.backend.LocalBackend;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The voice assistant service goes through the RPC library (its interceptor and transport stand-ins) to the
 * local backend; a path the backend does not serve comes back as the error envelope in the answer model.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcVoiceAssistServiceTest {

    @Before
    public void startBackend() {
        // An empty area array leaves the backend with nothing to serve, which is why the action
        // request is expected to come back as the 404 envelope.
        LocalBackend.start(new BackendArea[0]);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void actionRequestReachesTheLocalBackend() throws InterruptedException {
        RpcVoiceAssistService service = new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(RpcVoiceAssistService.class, "https://map.example.com");
        // AtomicReference holders let the anonymous callback, which may run on another thread,
        // hand its result to the test method.
        final AtomicReference<ActionResult> answer = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        Map<String, Object> body = new HashMap<>();
        body.put("text", "导航去国贸");
        service.getAction(new HashMap<String, Object>(), body, new RpcCallbacks.RpcCallback<ActionResult>() {
            @Override
            public void onSuccess(ActionResult result) {
                answer.set(result);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        // Polls at most 500 times at 20 ms, about 10 s, and stops as soon as either holder is set;
        // idling the main looper each round runs callbacks posted to it.
        for (int i = 0; i < 500 && answer.get() == null && failure.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Putting the failure in the message shows the transport error when no answer came.
        assertNotNull("no answer: " + failure.get(), answer.get());
        assertEquals(404, answer.get().errno);
    }
}
