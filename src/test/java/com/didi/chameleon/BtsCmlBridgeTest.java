package com.didi.chameleon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.didi.chameleon.cml.wrapper.BtsCmlOldProWrapper;
import com.didi.chameleon.fusion.bridge.BtsFusionBridgeJsToNative;
import com.didi.chameleon.sdk.bridge.CmlBridgeManager;
import com.didi.chameleon.sdk.bridge.CmlProtocol;
import com.didi.chameleon.sdk.bridge.ICmlBridgeJsToNative;
import com.didi.chameleon.weex.container.BtsWeexRealView;
import com.didi.chameleon.weex.container.BtsWeexView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Chameleon: a cml:// message from the page reaches the bridge registered for its instance, the old-protocol
 * wrapper turns "platform" calls into method + body, and BtsWeexView (no JS engine here) degrades and ends loading.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsCmlBridgeTest {

    @Test
    public void channelReachesRegisteredBridge() {
        final List<String> calls = new ArrayList<>();
        CmlBridgeManager.getInstance().addBridgeJsToNative("i1", new ICmlBridgeJsToNative() {
            @Override
            public void invokeNativeMethod(String instanceId, String module, String method, String param, String callbackId) {
                calls.add(instanceId + "|" + module + "|" + method + "|" + param + "|" + callbackId);
            }

            @Override
            public void callbackFromJs(String instanceId, String param, String callbackId) {
                calls.add("cb|" + param + "|" + callbackId);
            }
        });
        // CmlBridgeManager is a singleton, so the finally block removes the registration and it
        // cannot reach other tests.
        try {
            BtsFusionBridgeJsToNative bridge = new BtsFusionBridgeJsToNative("i1");
            // The args are URL-encoded here and arrive decoded as {"a":1}, with callbackId "7"
            // passed through.
            bridge.channel("cml://invokeNativeMethod?module=platform&method=call&args="
                    + Uri.encode("{\"a\":1}") + "&callbackId=7");
            bridge.channel("http://not-cml");
            new BtsFusionBridgeJsToNative("").channel("cml://invokeNativeMethod?module=m&method=x");
            assertEquals(1, calls.size());
            assertEquals("i1|platform|call|{\"a\":1}|7", calls.get(0));
        } finally {
            CmlBridgeManager.getInstance().removeBridgeJsToNative("i1");
        }
    }

    /**
     * For module "platform", the wrapper makes the args' "key" the method and the "body" object
     * the new args, so {"key":"getUserInfo","body":{"x":2}} becomes method getUserInfo with args
     * {"x":2}.
     */
    @Test
    public void oldPlatformProtocolBecomesMethodAndBody() throws Exception {
        CmlProtocol protocol = new CmlProtocol();
        protocol.setModule("platform");
        protocol.setMethod("call");
        protocol.setArgs(new JSONObject().put("key", "getUserInfo").put("body", new JSONObject().put("x", 2)).toString());
        CmlProtocol out = new BtsCmlOldProWrapper().wrapper(protocol);
        assertEquals("getUserInfo", out.getMethod());
        assertEquals(2, new JSONObject(out.getArgs()).getInt("x"));

        CmlProtocol beatles = new CmlProtocol();
        beatles.setModule("beatlesCommunicate");
        beatles.setArgs(new JSONObject().put("key", "openPage").toString());
        beatles.setCallbackId("c1");
        // The return value is ignored and the passed protocol itself is checked, so the wrapper is
        // expected to change its input in place for this module.
        new BtsCmlOldProWrapper().wrapper(beatles);
        assertEquals("OldProtocol", beatles.getModule());
        JSONObject args = new JSONObject(beatles.getArgs());
        assertEquals("beatlesCommunicate", args.getString("argsNameSpace"));
        assertEquals("c1", args.getString("callback"));
    }

    /**
     * The listener records only load, degrade and finish. isLoadFinish is false before render and
     * true after the degrade.
     */
    @Test
    public void weexViewDegradesAndEndsLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtsWeexView view = new BtsWeexView(activity);
        BtsWeexRealView real = view.getRealView();
        assertNotNull(real);
        final List<String> events = new ArrayList<>();
        real.addListener(new BtsWeexRealView.ActionCallback() {
            @Override
            public void onLoadUrl(String url) {
                events.add("load " + url);
            }

            @Override
            public void onDegree() {
                events.add("degrade");
            }

            @Override
            public void onLoadFinish() {
                events.add("finish");
            }

            @Override
            public void onCallFinish() {
            }
        });
        assertFalse(view.isLoadFinish());
        real.render("//127.0.0.1/page.js", null);
        assertEquals("load https://127.0.0.1/page.js", events.get(0));
        assertEquals("degrade", events.get(1));
        assertTrue(view.isLoadFinish());
    }
}
