/*
 * Runs two checks against the local backend that setUp starts. One loads the plugin engine, then
 * checks that neither the host flag nor VirtualAPK's PluginManager reports the social package as
 * loaded. The other sends a price-increase request through RpcManager and polls until onFinish has
 * run, then checks which callbacks fired. The callback results sit in atomics so that values
 * written by the delivering thread are visible to the polling test thread.
 */
package com.didi.galrotra.common.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsIncreasePriceRequest;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.virtualapk.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The carpool infrastructure. The social plugin engine (BtsPluginEngine.load, preloadModule) finds no
 * downloaded module and no bundled apk in this build and leaves the plugin unloaded; a request through RpcManager
 * to a path the backend does not serve ends in onError and onFinish, never in onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonInfraTest {

    @Before
    public void setUp() {
        // The backend and the config store are set up for every test, including noPluginIsLoaded,
        // which sends no request.
        LocalBackend.start();
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so each test gets its own backend run.
        LocalBackend.stop();
    }

    @Test
    public void noPluginIsLoaded() {
        BtsPluginEngine.load(RuntimeEnvironment.getApplication());
        BtsPluginEngine.preloadModule();

        // Checks the host's own flag and PluginManager's registry separately; both must show
        // nothing loaded.
        assertFalse(PluginHostUtils.pluginLoaded);
        assertNull(PluginManager.getInstance(RuntimeEnvironment.getApplication())
                .getLoadedPlugin(BtsPluginEngine.PLUGIN_SOCIAL_PACKAGE));
    }

    @Test
    public void anUnservedPathEndsInAnError() throws InterruptedException {
        final AtomicBoolean succeeded = new AtomicBoolean();
        final AtomicBoolean failed = new AtomicBoolean();
        // Holds the response passed to onFinish, or the string "none" when that response was null.
        // A null value therefore only means onFinish has not run yet, which is what the poll loop
        // tests.
        final AtomicReference<Object> finished = new AtomicReference<>();
        RpcManager.getInstance().executeRequest(new BtsIncreasePriceRequest("1001", 5, 1),
                new ResponseCallbackAdapter<BtsBaseObject>(new ResponseCallback<BtsBaseObject>() {
                    @Override
                    public void onSuccess(BtsBaseObject response) {
                        succeeded.set(true);
                    }

                    @Override
                    public void onError(int networkError, String errorMsg) {
                        // onError and onFailure set the same flag, so the test only proves that
                        // one of the two failure paths ran.
                        failed.set(true);
                    }

                    @Override
                    public void onFailure(@Nullable BtsBaseObject response) {
                        failed.set(true);
                    }

                    @Override
                    public void onFinish(@Nullable BtsBaseObject response) {
                        finished.set(response != null ? response : "none");
                    }
                }) {
                });
        // Waits at most 400 rounds of 20 ms, about 8 seconds, and leaves early once onFinish has
        // run. Each round idles the main looper so that callbacks posted there get delivered.
        for (int i = 0; i < 400 && finished.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails with "no answer" when the wait ran out before onFinish was called.
        assertNotNull("no answer", finished.get());
        assertTrue(failed.get());
        assertFalse(succeeded.get());
    }
}
