/*
 * Robolectric tests of the router and the redirect manager. Before each test, setUp builds a
 * source activity and registers the routes. Each route test redirects from that activity and reads
 * the Intent recorded on its shadow. The redirect test drives a rule given through system
 * properties and clears them in a finally block so later tests see no rule.
 */
package com.didi.galrotra.common.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.galrotra.common.dispatcher.redirect.BtsRedirectManager;
import com.didi.galrotra.common.dispatcher.redirect.BtsRedirectModel;
import com.didi.galrotra.common.dispatcher.redirect.RedirectCallback;
import com.didi.galrotra.common.im.BtsViewPositionActivity;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DispatchRouter.redirect builds the carpool link (dhitch://.../page?productid=259&...), and the routes that
 * RouterInitializer registers (the LazyInit of DispatchRouter's share tag) open their pages: /beatles_webpage the web
 * container with the given url and title, /beatles/view_position the place on a map; a page nobody registered opens
 * nothing. A configured redirect rule hands each redirect the rule's link with that uri's own query.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchRouterTest {

    /**
     * A fresh activity per test; every activity a route starts is recorded on its shadow in order.
     */
    private Activity from;

    @Before
    public void setUp() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // What InitPool.initByShareTag(DispatchRouter.shareTag) runs through the SPI index.
        DispatchRouter.getInstance();
        // Routes must be registered before any redirect; without this every path would behave like
        // the unregistered page below.
        new RouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    @Test
    public void webPageRouteOpensTheWebContainer() {
        Map<String, Object> params = new HashMap<>();
        params.put("weburl", "http://127.0.0.1:8080/beatles/h5/rule");
        params.put("web_title", "顺风车规则");
        // weburl and web_title are the keys the web route reads for the container's url and title.
        DispatchRouter.getInstance().redirect(from, "/beatles_webpage", params);

        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BtsWebActivity.class.getName(), intent.getComponent().getClassName());
        // The container gets a serialized WebViewModel under "web_view_model". startsWith lets the
        // route add to the url, while the title must match exactly.
        WebViewModel model = (WebViewModel) intent.getSerializableExtra("web_view_model");
        assertTrue(model.url, model.url.startsWith("http://127.0.0.1:8080/beatles/h5/rule"));
        assertEquals("顺风车规则", model.title);
    }

    @Test
    public void viewPositionRouteOpensTheMapPage() {
        Map<String, Object> params = new HashMap<>();
        params.put("toName", "北京站");
        params.put("toAddress", "北京市东城区毛家湾胡同甲13号");
        params.put("toLat", "39.902782");
        params.put("toLng", "116.427140");
        // Coordinates are passed as strings; the test checks only which page opens, not the values
        // it receives.
        DispatchRouter.getInstance().redirect(from, "/beatles/view_position", params);

        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BtsViewPositionActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachRedirectCarriesItsOwnQuery() {
        System.setProperty("apollo.bts_redirect_rules", "true");
        System.setProperty("apollo.bts_redirect_rules.redirect_list",
                "[{\"page\":\"/old\",\"redirect\":\"dhitch://nova/new\",\"from\":\"*\"}]");
        final List<String> urls = new ArrayList<>();
        try {
            BtsRedirectManager manager = new BtsRedirectManager();
            // With "from":"*" any current page matches; /home is just a value that the rule does
            // not name.
            manager.setCurrentPage("/home");
            // Only matches are recorded. A redirect that is not configured or fails leaves no url,
            // which shows up as a shorter list in the final check.
            RedirectCallback callback = new RedirectCallback() {
                public void onRedirectMatched(Context context, BtsRedirectModel model) {
                    urls.add(model.redirect);
                }

                public void onNotConfigured(Context context, Uri originUri, String msg) {
                }

                public void onError(Context context, Uri originUri, Throwable e) {
                }
            };
            // Two origins that differ only in order_id. Each result must carry its own query
            // (?order_id=1, then ?order_id=2), not the first one reused.
            manager.redirect(from, Uri.parse("dhitch://nova/old?order_id=1"), callback);
            manager.redirect(from, Uri.parse("dhitch://nova/old?order_id=2"), callback);
        } finally {
            System.clearProperty("apollo.bts_redirect_rules");
            System.clearProperty("apollo.bts_redirect_rules.redirect_list");
            new BtsRedirectManager();
        }
        // List equality checks both the order of the two redirects and that there were exactly
        // two.
        assertEquals(Arrays.asList("dhitch://nova/new?order_id=1", "dhitch://nova/new?order_id=2"), urls);
    }

    @Test
    public void anUnregisteredPageOpensNothing() {
        // With no route for the path, no Intent is recorded and the next started activity is null.
        DispatchRouter.getInstance().redirect(from, "/beatles/no_such_page", new HashMap<String, Object>());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
