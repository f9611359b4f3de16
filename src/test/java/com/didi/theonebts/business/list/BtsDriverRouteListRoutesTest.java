/*
 * Each test registers the routes of BtsRouterLazyInit, redirects from a plain activity, and builds
 * the page from the intent the redirect started, so a route's parameters reach the page as the app
 * would deliver them. Route data comes from a local backend that the tests first feed over HTTP,
 * publishing a route whose id the once-again route then names. Opened pages are kept in a list and
 * destroyed after each test. The last test inflates the auto-match row on its own, with no route.
 */
package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.list.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;
import com.didi.theonebts.business.list.view.BtsAutoMatchAreaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Driver route lists by route, as BtsRouterLazyInit registers them: /beatles/driver_onceagainlist opens the
 * route order list (page 5) of a route the driver published, /beatles/driver_onewaylist?type=1 the driver-mode
 * common route list (page 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDriverRouteListRoutesTest {

    /**
     * A plain activity whose shadow records the intents the router starts.
     */
    private Activity from;

    @Before
    public void setUp() {
        // Initialised first, before the route registration and the pages opened later.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // The backend gets the business area that answers the route and order requests.
        LocalBackend.start(new BtsBusinessArea());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates the router singleton before BtsRouterLazyInit registers its routes on it.
        DispatchRouter.getInstance();
        new BtsRouterLazyInit().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    /** The pages opened, destroyed after the test: a live page keeps its route-state listener for the next test. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> page : opened) {
            // Lifecycle steps in Android's order: pause, then stop, then destroy.
            page.pause().stop().destroy();
        }
        LocalBackend.stop();
    }

    /**
     * Fails if the redirect starts nothing, or starts a different class than page; otherwise
     * returns the page built from that intent.
     */
    private Activity open(String route, HashMap<String, Object> params, Class<? extends Activity> page) throws Exception {
        DispatchRouter.getInstance().redirect(from, route, params);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(page.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and makes the page visible, so it has its views before
        // the waiting below.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, started).setup();
        opened.add(controller);
        Activity shown = controller.get();
        // Fifty rounds of 20 ms give about one second of real time for replies from other threads;
        // each idle runs what they posted to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shown;
    }

    @Test
    public void onceAgainRouteShowsThePublishedRoute() throws Exception {
        // the driver published the route earlier (legacy publish page)
        HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.base() + "/routeapi/base/driver/publish"
                + "?from_name=" + URLEncoder.encode("西单", "UTF-8") + "&to_name=" + URLEncoder.encode("望京", "UTF-8")
                + "&from_lat=39.91&from_lng=116.37&to_lat=39.99&to_lng=116.47&setup_time=1700000000").openConnection();
        String answer;
        try (InputStream in = c.getInputStream()) {
            answer = new String(in.readAllBytes(), "UTF-8");
        }
        // Keeps only the digits of the quoted id field, for example {"data":{"id":"42"}} gives 42;
        // an answer without such a field is kept whole.
        String routeId = answer.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        HashMap<String, Object> params = new HashMap<>();
        params.put("route_id", routeId);
        params.put("order_id", "9001");
        BtsRouteOrderListActivity page = (BtsRouteOrderListActivity) open("/beatles/driver_onceagainlist", params,
                BtsRouteOrderListActivity.class);
        // Page type 5 is the route order list that the once-again route opens; isOnceAgain reports
        // that mode.
        assertEquals(5, page.pageType);
        assertTrue(page.isOnceAgain());
        // the title bar shows the once-again list of the route that the backend kept
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains(page.getString(R.string.bts_once_again_title)));
        // Both place names come from the published route, so they show only if the page fetched
        // that route from the backend.
        assertTrue(texts, texts.contains("西单") && texts.contains("望京"));
    }

    @Test
    public void pullToRefreshWithoutNetworkStopsTheRefreshSpinner() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.base() + "/routeapi/base/driver/publish"
                + "?from_name=" + URLEncoder.encode("西单", "UTF-8") + "&to_name=" + URLEncoder.encode("望京", "UTF-8")
                + "&from_lat=39.91&from_lng=116.37&to_lat=39.99&to_lng=116.47&setup_time=1700000000").openConnection();
        String answer;
        try (InputStream in = c.getInputStream()) {
            answer = new String(in.readAllBytes(), "UTF-8");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("route_id", answer.replaceAll(".*\"id\":\"(\\d+)\".*", "$1"));
        params.put("order_id", "9001");
        Activity page = open("/beatles/driver_onceagainlist", params, BtsRouteOrderListActivity.class);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.bts_swipe_layout);
        assertNotNull(swipe);
        // the phone loses its network, then the driver pulls the route list down
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Starting a refresh by hand takes the place of the pull; with no active network the page
        // must end it, so after the idle the spinner is off.
        swipe.setRefreshing(true);
        ShadowLooper.idleMainLooper();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void onewayRouteOpensTheCommonRouteList() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("route_id", "501");
        Activity page = open("/beatles/driver_onewaylist", params, BtsBlordCommonRouteListActivity.class);
        // The route builds this serializable bean from its parameters; with type 1 it must mark
        // the route as common.
        BtsRoutePassBean bean = (BtsRoutePassBean) page.getIntent().getSerializableExtra("route_pass_key");
        assertTrue(bean.isCommon);
        assertTrue(AppWalker.visibleTexts(page).contains(page.getString(R.string.bts_blord_common_route_list_name)));
    }

    /** The list's auto-match row, as a recycled holder binds it: a row without auto-match data hides, one with data shows. */
    @Test
    public void autoMatchRowShowsAgainWhenBoundWithData() {
        // Inflated with no parent, since only the panel is checked.
        View row = LayoutInflater.from(from).inflate(R.layout.bts_auto_match_item, null);
        BtsAutoMatchAreaView panel = row.findViewById(R.id.bts_auto_match_view);
        // Binding null first hides the panel, as a holder reused from a row without data would be;
        // the next bind must show it again.
        panel.setData(null);
        panel.setData(new BtsAutoMatchInfoEntity());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
