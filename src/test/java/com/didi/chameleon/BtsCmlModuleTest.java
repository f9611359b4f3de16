package com.didi.chameleon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.carmate.common.h5.WebInterruptRegistry;
import com.didi.carmate.common.h5.communicate.BtsH5Communicate;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.carmate.flexbox.model.WriteBackModel;
import com.didi.carmate.framework.api.homekey.HomeKeyManager;
import com.didi.carmate.framework.web.BackWriter;
import com.didi.chameleon.cml.wrapper.BtsCmlViewFlexBox;
import com.didi.chameleon.fusion.container.BtsFusionInstance;
import com.didi.chameleon.sdk.CmlInstanceManage;
import com.didi.chameleon.sdk.ICmlViewInstance;
import com.didi.chameleon.weex.container.BtsWeexView;
import com.didi.chameleon.weex.container.BtsWeexViewDynamic;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Chameleon modules: once BtsCmlInit has run, a page in a FlexBox host (joined through the fusion layer's
 * WebInterruptRegistry) calls native through cml:// urls. "platform" calls reach BtsCmlPltInfoModule and are
 * answered through cmlBridge.channel; old-protocol "beatlesCommunicate" calls reach BtsCmlOldProModule, which hands
 * them to the carpool H5 bridge (BtsH5Communicate), whose message comes back to the page through the CML channel.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsCmlModuleTest {

    /** A web page host whose writer evaluates scripts through BackWriter (as a web FlexBox does); records them. */
    static final class PageHost implements FlexBox {
        final Activity activity;
        final List<String> scripts = new ArrayList<>();
        String url = "http://127.0.0.1:8080/beatles/cml/page";
        String currentUrl; // where the page has gone on to, if it has

        PageHost(Activity activity) {
            this.activity = activity;
        }

        @Override public Context getContext() { return activity; }
        @Override public boolean isActivity() { return true; }
        @Override public boolean isView() { return false; }
        @Override public boolean isInDialog() { return false; }
        @Override public boolean isValid() { return true; }
        @Override public void finishSelf() { activity.finish(); }
        @Override public void overrideAnim(int openEnter, int openExit) { }
        @Override public String getTargetURL() { return url; }
        @Override public String getCurrentURL() { return currentUrl != null ? currentUrl : url; }
        @Override public void setPageResult(int resultCode, Intent intent) { }

        @Override
        public Writer getWriter() {
            return new Writer() {
                @Override
                public void writeBack(FlexBoxMessage msg) {
                    writeBack(new WriteBackModel(msg.getKey(), msg.getBody()));
                }

                @Override
                public void writeBack(WriteBackModel data) {
                    BackWriter.create(PageHost.this, scripts::add).writeBack(data);
                }
            };
        }
    }

    private static String cml(String module, String args, String callbackId) {
        return "cml://invokeNativeMethod?module=" + module + "&method=call&args=" + Uri.encode(args)
                + "&callbackId=" + callbackId;
    }

    @Test
    public void pageCallsReachTheModules() throws Exception {
        BtsCmlInit.tryInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageHost page = new PageHost(activity);
        WebInterruptRegistry.onCreate(page);
        try {
            // platform.getSystemInfo -> BtsCmlPltInfoModule, answered to callback 5 on the CML channel
            assertTrue(WebInterruptRegistry.interruptLoadUrl(page,
                    cml("platform", new JSONObject().put("key", "getSystemInfo").toString(), "5")));
            assertEquals(1, page.scripts.size());
            String script = page.scripts.get(0);
            assertTrue(script, script.startsWith("cmlBridge.channel('cml://callbackToJs?"));
            Uri answer = Uri.parse(script.substring("cmlBridge.channel('".length(), script.length() - 2));
            assertEquals("5", answer.getQueryParameter("callbackId"));
            JSONObject result = new JSONObject(answer.getQueryParameter("args"));
            assertEquals(0, result.getInt("errno"));
            assertEquals("taxiPassengerAndroid", result.getJSONObject("data").getString("appKey"));

            // old protocol: beatlesCommunicate.getIMUnreadnum -> BtsCmlOldProModule -> BtsH5Communicate,
            // whose "setIMUnreadnum" goes to the page both on the CML channel and the old bridge
            page.scripts.clear();
            JSONObject old = new JSONObject().put("key", "getIMUnreadnum")
                    .put("body", new JSONObject().put("sessionId", "12"));
            assertTrue(WebInterruptRegistry.interruptLoadUrl(page, cml("beatlesCommunicate", old.toString(), "9")));
            assertEquals(page.scripts.toString(), 2, page.scripts.size());
            Uri call = Uri.parse(page.scripts.get(0).substring("cmlBridge.channel('".length(),
                    page.scripts.get(0).length() - 2));
            assertEquals("beatlesCommunicate", call.getQueryParameter("module"));
            assertEquals("setIMUnreadnum", call.getQueryParameter("method"));
            assertEquals(0, new JSONObject(call.getQueryParameter("args")).getInt("number"));
            assertTrue(page.scripts.get(1), page.scripts.get(1).startsWith(BackWriter.DEFAULT_GLOBAL_KEY + "("));

            // a page from an untrusted host may not call native
            page.scripts.clear();
            page.url = "http://example.org/evil";
            assertTrue(WebInterruptRegistry.interruptLoadUrl(page,
                    cml("platform", new JSONObject().put("key", "getUserInfo").toString(), "6")));
            assertTrue(page.scripts.isEmpty());
            assertFalse(WebInterruptRegistry.interruptLoadUrl(page, "http://127.0.0.1/next"));
        } finally {
            WebInterruptRegistry.onDestroy(page);
        }
    }

    /** The Weex dynamic view: created with its lifecycle it registers its CML instance and FlexBox; no engine here, so
     * rendering degrades to the next renderer; destroy drops the instance. */
    @Test
    public void weexDynamicViewDegradesAndDropsItsInstance() {
        BtsCmlInit.tryInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        registry[0] = new LifecycleRegistry(new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry[0];
            }
        });
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        BtsWeexViewDynamic view = new BtsWeexViewDynamic(activity, registry[0]);
        assertTrue(view.getFlexBox() instanceof BtsCmlViewFlexBox);
        final boolean[] degraded = {false};
        view.setOnDegreeListener(() -> degraded[0] = true);
        view.render("//127.0.0.1/page.js");
        assertTrue(degraded[0]);
        String instanceId = ((BtsWeexView) view.getChildView()).getRealView()
                .getInstance().getInstanceId();
        assertNotNull(CmlInstanceManage.getInstance().getInstance(instanceId));
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertNull(CmlInstanceManage.getInstance().getInstance(instanceId));
    }

    /** A page that has gone on from its first url: its instance answers the url that shows now. */
    @Test
    public void fusionInstanceAnswersThePagesCurrentUrl() {
        PageHost page = new PageHost(Robolectric.buildActivity(Activity.class).setup().get());
        page.currentUrl = "http://127.0.0.1:8080/beatles/cml/next";
        assertEquals(page.currentUrl, new BtsFusionInstance(page).getCurrentURL());
    }

    /** A view page that the user leaves with the home key (the pause follows the press) and returns to: the pause
     * reports 3 and the return 4 (back from home). */
    @Test
    public void viewFlexBoxReportsTheReturnFromHome() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        BtsCmlViewFlexBox box = new BtsCmlViewFlexBox(new ICmlViewInstance() {
            @Override public String getInstanceId() { return "home-view"; }
            @Override public String getTargetURL() { return "http://127.0.0.1:8080/didialift/page"; }
            @Override public Context getContext() { return activity; }
            @Override public void nativeToJs(String data) {
                try {
                    states.add(new JSONObject(Uri.parse(data).getQueryParameter("args")).getInt("type"));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(data, e);
                }
            }
        });
        BtsH5Communicate communicate = new BtsH5Communicate(box);
        try {
            box.setCommunicate(communicate);
            communicate.dispatchCommunicate(new JSONObject()
                    .put("header", new JSONObject().put("event_key", "pagelifecycle"))
                    .put("body", new JSONObject().put("open", 1)));
            box.onResume();
            java.lang.reflect.Field home = BtsCmlViewFlexBox.class.getDeclaredField("homeKeyEventListener");
            home.setAccessible(true);
            ((HomeKeyManager.HomeKeyListener) home.get(box)).onHomeKeyPressed();
            box.onPause();
            box.onResume();
            assertEquals(java.util.Arrays.asList(3, 4), states);
        } finally {
            communicate.destroy();
        }
    }
}
