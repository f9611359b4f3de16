/*
 * Each test calls one group of bridge classes directly, with no script running between.
 * MFEStorage, MFELogger and MFETracker are called statically. MFEHummerActivity is built from an
 * MFENavPage extra, and MFEHummerPageBridge runs against the stack that HummerActivityStack keeps.
 * MFENetworkService.postJson runs against LocalBackend. The page-bridge tests call HummerSDK.init
 * first, and the network test starts the backend itself and stops it in a finally block, so it
 * stops even when an assertion fails.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.hummer.HummerSDK;
import com.didi.passenger.backend.LocalBackend;
import com.valrelin.hummer.bridge.MFEHummerPageBridge;
import com.valrelin.hummer.manager.HummerActivityStack;
import com.valrelin.adapter.psnger.bridge.hummer.MFENetworkService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The Hummer pages' native bridges: MFEStorage keeps what a page stores, MFELogger and MFETracker take events,
 * the network service (MFENetworkService, behind MFENetwork) answers with the backend's JSON, and the page bridge opens
 * a page with its params and closes the page on top.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerBridgesTest {

    @Test
    public void storageKeepsWhatAPageStores() throws Exception {
        // MFEStorage is used statically, so this assumes nothing has stored "trip" before the
        // test.
        assertFalse(MFEStorage.exist("trip"));
        HashMap<String, Object> value = new HashMap<>();
        value.put("from", "国贸");
        // A map goes in, and getData answers it as a JSON string, which is why it is read back
        // with JSONObject.
        MFEStorage.setData("trip", value);
        assertTrue(MFEStorage.exist("trip"));
        assertEquals("国贸", new JSONObject(MFEStorage.getData("trip")).getString("from"));
        MFEStorage.remove("trip");
        // After remove, getData answers null rather than an empty JSON string.
        assertNull(MFEStorage.getData("trip"));
        Map<String, Object> log = new HashMap<>();
        log.put("k", 1);
        // The logger and tracker calls carry no assertion: they only have to accept a map and
        // return without throwing.
        MFELogger.infoEvent("page", log);
        MFETracker.trackEvent("evt", "label", log);
    }

    @Test
    public void hummerContainerMakesThePageContextAndRegistersTheBridges() {
        com.valrelin.hummer.bean.MFENavPage page = new com.valrelin.hummer.bean.MFENavPage();
        page.url = "https://mfe.example.com/trip/index.js";
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.valrelin.hummer.container.activity.MFEHummerActivity.class).putExtra("mfe_navpage", page);
        com.valrelin.hummer.container.activity.MFEHummerActivity activity = Robolectric
                .buildActivity(com.valrelin.hummer.container.activity.MFEHummerActivity.class, intent).setup().get();
        // The context must exist right after setup(), in the namespace mfe_baseutil_namespace,
        // with exactly four entries exported to the JS context.
        assertNotNull(activity.getHmContext());
        assertEquals("mfe_baseutil_namespace", activity.getHmContext().getNamespace());
        assertEquals(4, activity.getJsContext().getExported().size());
    }

    @Test
    public void pageBridgeClosesTheTopPage() {
        HummerSDK.init(RuntimeEnvironment.getApplication());
        // Called only for its effect, and before the page is built; the assertion below then
        // expects the page at the top of the stack.
        HummerActivityStack.getInstance();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(HummerActivityStack.getInstance().getTopActivity() == page);
        // closePage takes no argument, so it acts on the stack's top activity, which here is the
        // page.
        MFEHummerPageBridge.closePage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageBridgeOpensThePageWithItsParams() {
        HummerSDK.init(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", "1001");
        // Each param is expected on the started intent as a string extra of the same key, as
        // order_id shows.
        MFEHummerPageBridge.openPage("dhitch://nova", params);
        // Read from the application's shadow, since this test builds no activity to start from.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("1001", opened.getStringExtra("order_id"));
    }

    @Test
    public void networkAnswersWithTheBackendJson() throws Exception {
        LocalBackend.start();
        try {
            Map<String, Object> options = new HashMap<>();
            // The backend is not expected to serve this path. Its answer still arrives through the
            // success callback, as JSON with errno 404.
            options.put("baseURL", "https://mfe.example.com/");
            options.put("path", "hummer/unknown");
            final String[] answer = new String[1];
            // The failure callback stores a "fail:" prefix, which would make the JSON parse below
            // throw, so the test passes only through the success path.
            new MFENetworkService().postJson(options, args -> answer[0] = (String) args[0], args -> answer[0] = "fail:" + args[0]);
            // Polls up to 250 rounds of 20 ms, about 5 s of real time, running the main looper
            // each round so a callback posted there can run.
            for (int i = 0; i < 250 && answer[0] == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(answer[0]);
            assertEquals(404, new JSONObject(answer[0]).getInt("errno"));
        } finally {
            LocalBackend.stop();
        }
    }
}
