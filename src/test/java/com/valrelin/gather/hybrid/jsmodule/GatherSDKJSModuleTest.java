/*
 * Builds GatherSDKJSModule and ManhattanJSModule on a minimal HybridableContainer that only
 * returns a real Activity. It calls their methods with JSONObject arguments and a lambda that
 * keeps the JSONObject answered, then checks its fields. The location answer is "false" until the
 * permission is granted to the application through its shadow, after which ManhattanJSModule
 * answers "true".
 */
package com.valrelin.gather.hybrid.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.valrelin.bridge.web.ManhattanJSModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages' device-info modules (GatherSDKJSModule, and ManhattanJSModule through its bridge service)
 * answer getDeviceInfo and hasGatherPermission with what the device tells.
 */
@RunWith(RobolectricTestRunner.class)
public class GatherSDKJSModuleTest {

    /**
     * Only getActivity is backed. getUpdateUIHandler returns null, so these calls are expected to
     * work without a UI handler.
     */
    private static HybridableContainer container(final Activity activity) {
        return new HybridableContainer() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public UpdateUIHandler getUpdateUIHandler() {
                return null;
            }
        };
    }

    @Test
    public void answersDeviceInfoAndPermission() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GatherSDKJSModule module = new GatherSDKJSModule(container(activity));
        final JSONObject[] answer = new JSONObject[1];
        // The callback runs before getDeviceInfo returns, as the assertion right after it shows.
        // globalParamsKey is echoed back next to os "android".
        module.getDeviceInfo(new JSONObject().put("globalParamsKey", "k1"), args -> answer[0] = (JSONObject) args[0]);
        assertNotNull(answer[0]);
        assertEquals("android", answer[0].getString("os"));
        assertEquals("k1", answer[0].getString("globalParamsKey"));

        module.hasGatherPermission(new JSONObject().put("deviceInfoKey", "location"), args -> answer[0] = (JSONObject) args[0]);
        // The permission comes back as the string "false", not a boolean.
        assertEquals("false", answer[0].getString("hasGatherPermission"));
        // The grant goes to the application before the second module is asked, so its answer
        // reflects it.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new ManhattanJSModule(container(activity)).hasGatherPermission(new JSONObject().put("deviceInfoKey", "location"),
                args -> answer[0] = (JSONObject) args[0]);
        assertEquals("true", answer[0].getString("hasGatherPermission"));
    }
}
