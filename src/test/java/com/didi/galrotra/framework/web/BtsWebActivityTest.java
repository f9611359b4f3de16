/*
 * Launches the carpool web container with BtsWebActivity.LaunchBuilder from a plain activity and
 * reads the recorded Intent's WebViewModel. It then builds the page from that intent to check
 * title, url, bridges and self-closing through "page_close". setUp puts a page callback factory
 * and a country parameter into PageController's static state. tearDown resets that state and the
 * launch interceptor, so no test inherits them. The other tests cover an empty url update, the
 * per-host login cookie written on page start, a download that no app can view, and an interceptor
 * that consumes the launch.
 */
package com.didi.galrotra.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.framework.web.WebCallback;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.galrotra.common.h5.BtsWebComponent;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.webview.WebViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Map;

/**
 * BtsWebActivity.LaunchBuilder opens the carpool web container with the page's url (plus the trip-country
 * parameters of PageController and the coordinate type that the web component adds) and title; the page closes
 * itself through the "page_close" bridge function; a launch interceptor takes the launch over.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsWebActivityTest {

    /**
     * PageController is configured through static calls, so this runs before every test to give
     * each container built here the same callback and country parameter.
     */
    @Before
    public void setUp() {
        // What the web component (WEB_COMPONENT) gives every container: its page callback.
        PageController.setCallbackFactory(new PageController.CallbackFactory() {
            @Override
            public WebCallback createCallback(BridgeWebView holder) {
                // An empty anonymous subclass keeps WebSpecialCallback's own behaviour for every
                // call.
                return new WebSpecialCallback() {
                };
            }
        });
        // This parameter reaches the launched url as country_iso_code=CN followed by
        // TripCountry=CN, as the first test asserts.
        PageController.putParam("country_iso_code", "CN");
    }

    @After
    public void tearDown() {
        // Resets the static state set up above and by the interceptor test, using the same calls
        // that set it, with nulls.
        PageController.putParam(null, null);
        BtsWebActivity.LaunchBuilder.setInterceptor(null);
    }

    @Test
    public void opensThePageWithTitleAndClosesFromThePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the source activity in Robolectric. Nothing of the page
        // runs until it is built from that intent below.
        new BtsWebActivity.LaunchBuilder(from, "http://127.0.0.1:8080/beatles/h5/rule").setTitle("顺风车规则").start();

        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BtsWebActivity.class.getName(), intent.getComponent().getClassName());
        // The url and title travel in a serialized WebViewModel under the "web_view_model" extra.
        WebViewModel model = (WebViewModel) intent.getSerializableExtra("web_view_model");
        // The prefix fixes the order: the page path first, then the country parameters in this
        // order. The coordinate type is only required somewhere in the url.
        assertTrue(model.url.startsWith("http://127.0.0.1:8080/beatles/h5/rule?country_iso_code=CN&TripCountry=CN"));
        // The web component (WEB_COMPONENT) adds the map's coordinate type.
        assertTrue(model.url.contains("cur_coord_type="));

        // Building from the recorded intent runs the page through create, start and resume, as the
        // real launch would.
        BtsWebActivity page = Robolectric.buildActivity(BtsWebActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("顺风车规则", page.getWebTitle());
        assertEquals(model.url, page.getURL());
        assertTrue(page.isActivePage());
        assertNotNull(page.getBtsBridge());

        // The bridge function is invoked directly with an empty JSON object. The page finishing
        // shows that it closed itself.
        page.getFusionBridge().invoke("page_close", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyUrlFromThePageKeepsTheCurrentOne() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsWebActivity.LaunchBuilder(from, "http://127.0.0.1:8080/beatles/h5/rule").start();
        BtsWebActivity page = Robolectric.buildActivity(BtsWebActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        String url = page.getURL();

        // An empty url leaves the page on its current url rather than clearing it.
        page.updateUrl("");
        assertEquals(url, page.getURL());
    }

    @Test
    public void theLoginTokenCookieIsSetOnlyForTheAppsOwnPages() {
        // The web component's own page callback, which writes the login cookie.
        new BtsWebComponent().onInitTrigger(RuntimeEnvironment.getApplication());
        // The token is reset in the finally block because LoginFacade keeps it beyond this test.
        LoginFacade.setToken("token-web");
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            new BtsWebActivity.LaunchBuilder(from, "http://127.0.0.1:8080/beatles/h5/rule").start();
            BtsWebActivity page = Robolectric.buildActivity(BtsWebActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            WebView webView = page.getWebView();
            shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example.com/page", null);

            assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1:8080").contains("ntoken=token-web"));
            String foreign = CookieManager.getInstance().getCookie("http://other.example.com");
            // Null is accepted, since the foreign host may have no cookie at all.
            assertTrue(foreign == null || !foreign.contains("token-web"));
        } finally {
            LoginFacade.setToken("");
        }
    }

    @Test
    public void aDownloadThatNoAppCanViewIsDropped() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, Robolectric throws ActivityNotFoundException instead of
        // recording an intent that nothing resolves. The null below therefore means no start was
        // attempted.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BtsWebView web = new BtsWebView(from);
        shadowOf(web.getWebView()).getDownloadListener()
                .onDownloadStart("blob:http://127.0.0.1:8080/1", "", "", "", 0);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void anInterceptorTakesTheLaunchOver() {
        final String[] seen = new String[1];
        // Returning true reports the launch as handled, after recording the url the interceptor
        // was given.
        BtsWebActivity.LaunchBuilder.setInterceptor(new LaunchInterceptor() {
            @Override
            public boolean intercept(Context context, String url, String title, Map<String, Serializable> extras) {
                seen[0] = url;
                return true;
            }
        });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsWebActivity.LaunchBuilder(from, "http://127.0.0.1:8080/beatles/h5/help").launch();
        // The interceptor sees the url exactly as given, with no country parameters appended.
        assertEquals("http://127.0.0.1:8080/beatles/h5/help", seen[0]);
        // Since the interceptor took the launch over, no activity was started.
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
