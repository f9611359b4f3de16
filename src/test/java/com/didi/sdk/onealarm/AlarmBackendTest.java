/*
 * Builds AlarmService with RpcServiceFactory while LocalBackend runs with only the SafetyArea, and
 * follows the alarm state through isAlarming around alarm and cancelAlarm. Every call goes through
 * await, which turns the callback RPC into a blocking return and fails the test on an IOException
 * or when no answer comes. Calls within a test reuse one token and one order id, so the backend's
 * answers can depend on the earlier calls. setUp starts a fresh backend for each test and the
 * After hook stops it.
 */
package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.didi.passenger.backend.BackendArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.SafetyArea;
import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.net.AlarmService;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The alarm service (as OneAlarmManager makes it) against the local backend: an alarm stays open
 * until it is cancelled, a second cancel is refused, and a request without a sign-in is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBackendTest {

    private AlarmService service;

    @Before
    public void startBackend() {
        LocalBackend.start(new BackendArea[]{new SafetyArea()});
        // The service is created after the backend has started.
        service = new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(AlarmService.class, "https://common.prod.example");
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void alarmStaysOpenUntilCancelled() throws InterruptedException {
        // Before any alarm, the token is expected to report no open alarm.
        assertEquals(0, isAlarming("tk-1").alarming);

        // Among the many positional arguments, the order id oid-9 and the token tk-1 are what link
        // this call to the later cancel and isAlarming calls.
        AlarmResponse raised = await(cb -> service.alarm(1, "oid-9", "tk-1", "", "", "", 121.47f, 31.23f, "zh-CN",
                "WIFI", "0", "1.0", "soso", "", cb));
        assertEquals(0, raised.errno);
        AlarmResponse open = isAlarming("tk-1");
        assertEquals(1, open.alarming);
        assertNotNull(open.hint);

        assertEquals(0, await(cb -> service.cancelAlarm("oid-9", "tk-1", "", "zh-CN", cb)).errno);
        assertEquals(0, isAlarming("tk-1").alarming);
        // Once the alarm is closed, a repeated cancel is expected to answer errno 1 instead of 0.
        assertEquals("a second cancel", 1, await(cb -> service.cancelAlarm("oid-9", "tk-1", "", "zh-CN", cb)).errno);
    }

    @Test
    public void alarmWithoutSignInIsRefused() throws InterruptedException {
        // The same call as above but with an empty token; the expected errno is 101.
        AlarmResponse raised = await(cb -> service.alarm(1, "oid-9", "", "", "", "", 0f, 0f, "zh-CN",
                "WIFI", "0", "1.0", "soso", "", cb));
        assertEquals(101, raised.errno);
    }

    private AlarmResponse isAlarming(String token) throws InterruptedException {
        return await(cb -> service.isAlarming(token, "", "zh-CN", cb));
    }

    /**
     * Lets each test pass any service method as a lambda that receives the shared callback.
     */
    private interface Call {
        void send(RpcService.Callback<AlarmResponse> callback);
    }

    /** The answer comes on a worker thread and is posted to the main looper. */
    private static AlarmResponse await(Call call) throws InterruptedException {
        // AtomicReference carries the callback's result safely across threads to the polling loop.
        final AtomicReference<AlarmResponse> answer = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        call.send(new RpcService.Callback<AlarmResponse>() {
            @Override
            public void onSuccess(AlarmResponse response) {
                answer.set(response);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        // At most 500 rounds of 20 ms, about ten seconds; each round sleeps first and then drains
        // the main looper so that a posted answer runs.
        for (int i = 0; i < 500 && answer.get() == null && failure.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The failure is checked first so that an IOException surfaces as the assertion's cause
        // instead of as a bare "no answer".
        if (failure.get() != null) {
            throw new AssertionError("the request failed", failure.get());
        }
        assertNotNull("no answer", answer.get());
        return answer.get();
    }
}
