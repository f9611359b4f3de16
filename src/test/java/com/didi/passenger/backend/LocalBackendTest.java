package com.didi.passenger.backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.net.UserInfoApi;
import com.didichuxing.foundation.rpc.RpcService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A path that the local backend does not know gets the error envelope, and the app's own callback sees the failure:
 * the profile request of the user center (UserInfoApi, through its RPC service) goes to a backend that serves no
 * area, so its errno is not 0 and UserInfoApi hands its caller onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBackendTest {

    @Before
    public void startBackend() {
        LocalBackend.start(new BackendArea[0]);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void unknownPathGetsTheErrorEnvelope() throws InterruptedException {
        final AtomicReference<UserInfo> success = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        UserInfoApi.fetchUserInfo(RuntimeEnvironment.getApplication(), "1", "13800000000",
                new RpcService.Callback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        success.set(result);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        failure.set(e);
                    }
                });
        // The answer comes on a worker thread and is posted to the main looper (up to 10 s).
        for (int i = 0; i < 500 && failure.get() == null && success.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertNull("the callback saw success for an unknown path", success.get());
        assertNotNull("the callback saw no failure", failure.get());
        List<String> log = LocalBackend.log();
        assertTrue("the backend answered no profile request: " + log,
                log.contains("GET /passenger/getprofile -> 404"));
    }
}
