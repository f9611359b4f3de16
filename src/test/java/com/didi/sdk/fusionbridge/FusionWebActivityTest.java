/*
 * Opens FusionWebActivity through the walker with a WebViewModel in the intent and reads back the
 * last URL that Robolectric's WebView shadow recorded. The first test then reaches into the page's
 * exported bridge modules. It counts SafetyContactManager reloads before and after the contact
 * callback, and it calls FaceRecognizeModel directly with a callback that captures its first
 * argument. Together the two tests pin how customparams joins the URL: it is appended as a query
 * after '?', and it is placed before any '#' route.
 */
package com.didi.sdk.fusionbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.fusionbridge.module.FaceRecognizeModel;
import com.didi.sdk.safety.bridge.ContactBridgeModule;
import com.didi.sdk.safety.manager.SafetyContactManager;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A fusion page opens in the web container with its title and the page's url (with the
 * model's parameters), and the page's bridge modules answer: the emergency-contact module has the
 * contacts reloaded, the face module answers that no face check is available here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FusionWebActivityTest {

    @Test
    public void fusionPageLoadsAndItsModulesAnswer() throws Exception {
        AppWalker walker = new AppWalker(3_000, System.out::println);
        WebViewModel model = new WebViewModel();
        model.url = "http://127.0.0.1:8080/fusion/help";
        model.title = "帮助中心";
        model.customparams = "from=shell";
        Activity shown = walker.walk(new Intent(walker.application(), FusionWebActivity.class)
                .putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model));

        assertNotNull("no activity shows", shown);
        assertEquals(FusionWebActivity.class, shown.getClass());
        // visibleTexts collects the texts shown on the activity; the model's title is expected
        // among them.
        List<String> texts = AppWalker.visibleTexts(shown);
        assertTrue("texts: " + texts, texts.contains("帮助中心"));
        BaseWebView web = ((FusionWebActivity) shown).getWebView();
        // The loaded URL is the model's url followed by '?' and customparams, here "from=shell".
        assertEquals("http://127.0.0.1:8080/fusion/help?from=shell", Shadows.shadowOf(web).getLastLoadedUrl());

        ContactBridgeModule contacts = (ContactBridgeModule) web.getExportModuleInstance(ContactBridgeModule.class);
        assertNotNull("no contact module", contacts);
        // The reload count is read first because the manager is per-process; the assertion checks
        // a step of exactly one, whatever earlier reloads left behind.
        int reloads = SafetyContactManager.getInstance(shown).getReloadCount();
        // Called with an empty JSON object and a null callback.
        contacts.addEmergencyContactSuccessCallback(new JSONObject(), null);
        assertEquals(reloads + 1, SafetyContactManager.getInstance(shown).getReloadCount());

        // A one-element array lets the anonymous callback store the answer, since a captured local
        // must stay effectively final.
        final Object[] answer = new Object[1];
        new FaceRecognizeModel(shown).faceRecognize(new JSONObject().put("bizCode", 1), new CallbackFunction() {
            @Override
            public void onCallBack(Object... args) {
                answer[0] = args[0];
            }
        });
        // Runs whatever the face module posted to the main looper, so the callback has fired
        // before the check.
        ShadowLooper.idleMainLooper();
        assertNotNull("no face answer", answer[0]);
        // The expected resultCode is 3.
        assertEquals(3, ((JSONObject) answer[0]).getInt("resultCode"));
    }

    /** A page url with a route after '#': the model's parameters go into the query, before the route. */
    @Test
    public void parametersGoBeforeThePagesRoute() {
        AppWalker walker = new AppWalker(3_000, System.out::println);
        WebViewModel model = new WebViewModel();
        model.url = "http://127.0.0.1:8080/fusion/help#/faq";
        model.customparams = "from=shell";
        Activity shown = walker.walk(new Intent(walker.application(), FusionWebActivity.class)
                .putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model));

        BaseWebView web = ((FusionWebActivity) shown).getWebView();
        // The "#/faq" route stays at the end, and "?from=shell" is inserted before it.
        assertEquals("http://127.0.0.1:8080/fusion/help?from=shell#/faq", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
