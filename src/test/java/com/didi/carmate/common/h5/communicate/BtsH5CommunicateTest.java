/*
 * Contains two tests of the H5 bridge. The first wraps a bare FragmentActivity in PageHost, a
 * BridgeWebView that answers fixed values and records each callHandler call. It grants the camera
 * permission and feeds BtsH5Communicate a btsTakePhoto message. Then it checks the extras of the
 * activity that was started, sends a reply and checks the single call that reached the page. The
 * second test opens the back camera through the PictureCameraManager singleton and waits for its
 * callback. It reads the private camera field, switches the flash on and off and reads each mode
 * back. Both tests release what they opened, through destroy and releaseCamera.
 */
package com.didi.carmate.common.h5.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.didi.carmate.common.h5.picture.BtsPicTakeActivity;
import com.didi.carmate.framework.web.BridgeAdapter;
import com.didi.carmate.framework.web.WebCallback;
import com.didi.galrotra.common.h5.picture.PictureCameraManager;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 bridge: a carpool web page's "btsTakePhoto" message opens the native photo page with the
 * size, quality, guide picture and camera that the page asked for; a message to the page goes out
 * through the bridge's DidiBeatlesJSBridge._beatlesCommunicate function. The photo page's flash switch
 * turns the camera's flash on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsH5CommunicateTest {

    /** A web page host that records what is sent to the page's scripts. */
    static final class PageHost implements BridgeWebView {
        /**
         * Backs getContext and getFragmentMgr, the only members that hand out live objects.
         */
        final FragmentActivity activity;
        /**
         * Each entry is the handler name, a space, then the JSON, in call order.
         */
        final List<String> sent = new ArrayList<>();

        PageHost(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override public Context getContext() { return activity; }
        @Override public WebView getWebView() { return null; }
        /**
         * The URL and order id are fixed values. Every other member returns null, an empty string
         * or does nothing, so the flow under test must not rely on them.
         */
        @Override public String getURL() { return "http://127.0.0.1:8080/beatles/h5/car_photo"; }
        @Override public String getOrderId() { return "9001"; }
        @Override public void setOrderId(String id) { }
        @Override public String getWebTitle() { return ""; }
        @Override public void setWebTitle(String title) { }
        @Override public WebCallback getSpecialCallback() { return null; }
        @Override public AlertHandler getAlertImpl() { return null; }
        @Override public BridgeAdapter getBtsBridge() { return null; }
        @Override public BtsLifecycleHandler.ResumeGate getController() { return null; }
        @Override public FragmentManager getFragmentMgr() { return activity.getSupportFragmentManager(); }
        @Override public ImageView getMoreView() { return null; }
        @Override public void addBridgeFunction(ShareItem item) { }
        @Override public void setBackClickListener(View.OnClickListener listener) { }
        @Override public void setCloseClickListener(View.OnClickListener listener) { }
        @Override public void hideEntrance() { }
        @Override public void onBackPressed() { }

        @Override
        public void callHandler(String handlerName, String json) {
            // Joining with a single space is what the prefix check on the sent reply relies on.
            sent.add(handlerName + " " + json);
        }
    }

    @Test
    public void takePhotoOpensThePhotoPageAsThePageAsked() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // CAMERA is granted on the shadow application before dispatch, so the test follows the
        // granted path.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PageHost page = new PageHost(activity);
        BtsH5Communicate communicate = new BtsH5Communicate(page);

        // header.event_key selects the handler and body carries the options. Traced into the
        // intent: outputWidth 640 becomes width 640, outputHeight 480 becomes height 480, quality
        // 80 becomes quality 80, guide_img becomes guide, and is_front 1 becomes front true.
        JSONObject message = new JSONObject()
                .put("header", new JSONObject().put("event_key", "btsTakePhoto"))
                .put("body", new JSONObject()
                        .put("callback", "onPhoto")
                        .put("outputWidth", 640)
                        .put("outputHeight", 480)
                        .put("quality", 80)
                        .put("guide_img", "http://127.0.0.1:8080/guide.png")
                        .put("is_front", 1));
        communicate.dispatchCommunicate(message);
        // Runs work posted to the main looper, so a start made from there is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();

        // Takes the next started intent from the shadow; null means no page was opened.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BtsPicTakeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(640, opened.getIntExtra("width", 0));
        assertEquals(480, opened.getIntExtra("height", 0));
        assertEquals(80, opened.getIntExtra("quality", 0));
        assertEquals("http://127.0.0.1:8080/guide.png", opened.getStringExtra("guide"));
        assertTrue(opened.getBooleanExtra("front", false));

        // The reply's eventKey is the callback name the page supplied in the message, "onPhoto".
        com.didi.galrotra.common.h5.model.H5EventMessage reply = new com.didi.galrotra.common.h5.model.H5EventMessage();
        reply.eventKey = "onPhoto";
        reply.putBody("photograph_result", 1);
        BtsH5Communicate.sendToWeb(page, reply);
        // Exactly one call must reach the page, so a repeated send fails here.
        assertEquals(1, page.sent.size());
        assertTrue(page.sent.get(0).startsWith("DidiBeatlesJSBridge._beatlesCommunicate "));
        assertTrue(page.sent.get(0).contains("onPhoto"));
        // Sending to the page must leave the host activity open.
        assertFalse(activity.isFinishing());
        communicate.destroy();
    }

    /** The photo page's flash switch turns the back camera's flash on and off again. */
    @Test
    public void flashSwitchTurnsTheFlashOnAndOff() throws Exception {
        PictureCameraManager manager = PictureCameraManager.getInstance();
        final boolean[] opened = {false};
        // false asks for the back camera; the callback stores whether opening succeeded.
        manager.openCamera(false, success -> opened[0] = success);
        // Up to 100 rounds of 20 ms, about 2 s, with the looper run after each sleep so a posted
        // callback can land.
        for (int i = 0; i < 100 && !opened[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The camera is read from the manager's private field "camera" by reflection, because the
        // test checks the parameters on the device object itself.
        Camera camera = ReflectionHelpers.getField(manager, "camera");
        manager.setFlashEnabled(true);
        // The flash mode is read back from the camera's own parameters after each switch.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        manager.setFlashEnabled(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // Releases the camera so the shared singleton holds no open camera for later tests.
        manager.releaseCamera();
    }
}
