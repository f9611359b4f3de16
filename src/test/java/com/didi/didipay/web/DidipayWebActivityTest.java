/*
 * Robolectric tests of the pay web container and its JS bridge. One test opens a page through the
 * SDK entry point and builds the activity from the recorded Intent. It checks the title taken from
 * extInfo, then feeds the adapter the JSON strings the page would pass. Each step checks the
 * adapter's reply, the title and the caller's callback. The other test starts the activity without
 * extras and checks that back finishes it.
 */
package com.didi.didipay.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.web.hybird.DidipayWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay H5 container: DidipayPageSDK opens a page in DidipayWebActivity; the page's JS calls native through
 * the bridge (prompt() JSON, "callHandler"): setWebTitle sets the title, closeWebView ends the page and hands its
 * result to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DidipayWebActivityTest {

    /**
     * Builds one bridge message with the handler name first, the raw JSON object second and 1 in
     * the function slot. call("setWebTitle", "{\"title\":\"x\"}") gives
     * {"method":"callHandler","types":["string","object","function"],"args":["setWebTitle",{"title":"x"},1]}.
     * name must hold no quote or backslash, and json must be valid JSON object text.
     */
    private static String call(String name, String json) {
        return "{\"method\":\"callHandler\",\"types\":[\"string\",\"object\",\"function\"],\"args\":[\"" + name
                + "\"," + json + ",1]}";
    }

    @Test
    public void theBridgeSetsTheTitleAndClosesWithAResult() {
        final List<String> heard = new ArrayList<>();
        Map<String, String> extInfo = new HashMap<>();
        extInfo.put("title", "Bank cards");
        // The "title" entry of extInfo is what the title bar shows first.
        DidipayPageSDK.openNativeWeb(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8080/h5/cards?channelId=1",
                "t1", extInfo, (code, msg, info) -> heard.add(code + " " + msg + " " + info));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DidipayWebActivity.class.getName(), started.getComponent().getClassName());

        DidipayWebActivity page = Robolectric.buildActivity(DidipayWebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = page.findViewById(R.id.didipay_web_activity_title_text);
        assertEquals("Bank cards", title.getText().toString());

        DidipayWebView web = page.findViewById(R.id.didipay_web_acitivity_webview);
        // The adapter answers synchronously with a string. The check needs "code": 200 written
        // with a space after the colon.
        String answer = web.getJSAdapter().handleInvokeFromAncientJS(call("setWebTitle", "{\"title\":\"Add a card\"}"));
        assertTrue(answer, answer.contains("\"code\": 200"));
        assertEquals("Add a card", title.getText().toString());

        // The page's code 2 is expected to reach the caller as DDPSDKCodeSuccess. The data object
        // arrives in info, whose string form holds card=6222.
        web.getJSAdapter().handleInvokeFromAncientJS(call("closeWebView", "{\"code\":2,\"msg\":\"done\",\"data\":{\"card\":\"6222\"}}"));
        // Delivery of the close result is awaited by draining the looper before the callback list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback: the earlier setWebTitle call must not have reported anything.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith(DDPSDKCode.DDPSDKCodeSuccess + " done"));
        assertTrue(heard.get(0), heard.get(0).contains("card=6222"));
    }

    @Test
    public void aPageStartedWithoutItsModelClosesOnBack() {
        Intent started = new Intent(RuntimeEnvironment.getApplication(), DidipayWebActivity.class);
        DidipayWebActivity page = Robolectric.buildActivity(DidipayWebActivity.class, started).setup().get();
        // Back must finish the page even though it never received its model.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
