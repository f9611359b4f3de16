/*
 * Robolectric tests for the spr driver's waiting page. The page is reached by dispatching
 * /beatles/super_driver_list with a route_id, after that route is put into the backend's published
 * routes. openPublishedRoute seeds CarmateFeaturesArea, registers ListRouterService and returns
 * the intent that the dispatch started. The tests build SprListDrvActivity from it and poll the
 * main looper until the route text shows. The second test changes the departure time twice,
 * counting modifytime requests in LocalBackend's log and waiting each time for a later waitinfo
 * request.
 */
package com.didi.carmate.list.spr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.list.router.ListRouterService;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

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

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * After a publish the spr driver publish page dispatches /beatles/super_driver_list?route_id= (ListRouterService),
 * which opens the driver's waiting page of the published route from the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprListDrvActivityTest {

    /**
     * The backend area; tests seed published routes into it through sprPublished().
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
        // Reflection puts the test application into AppContext's static field, which has no setter
        // here.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void publishedRouteShowsItsWaitingPage() throws InterruptedException {
        Intent intent = openPublishedRoute();
        assertNotNull("the route opened nothing", intent);
        assertEquals(SprListDrvActivity.class.getName(), intent.getComponent().getClassName());

        // The controller is kept so that the test can take the page through pause, stop and
        // destroy at the end.
        ActivityController<SprListDrvActivity> controller = Robolectric.buildActivity(SprListDrvActivity.class, intent).setup();
        SprListDrvActivity page = controller.get();
        boolean shown = false;
        // Up to 200 rounds of idle and a 25 ms sleep, about 5 s, for the backend answer to be
        // bound.
        for (int i = 0; i < 200 && !shown; i++) {
            ShadowLooper.idleMainLooper();
            shown = AppWalker.visibleTexts(page).contains("回龙观 → 国贸");
            Thread.sleep(25);
        }
        assertTrue(LocalBackend.log().toString(), shown);
        assertTrue(AppWalker.visibleTexts(page).contains("修改出发时间"));
        // destroying the page stops its polling
        controller.pause().stop().destroy();
    }

    @Test
    public void departureTimeChangesMoreThanOnce() throws InterruptedException {
        Intent intent = openPublishedRoute();
        SprListDrvActivity page = Robolectric.buildActivity(SprListDrvActivity.class, intent).setup().get();
        // Waits for 修改出发时间 so that the button exists before the loop clicks it. A miss is not
        // asserted here; it surfaces as a null from withText.
        for (int i = 0; i < 200 && !AppWalker.visibleTexts(page).contains("修改出发时间"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        // each change of the time sends its own request
        for (int times = 1; times <= 2; times++) {
            // The search starts from the decor view on every round, so views bound after the
            // previous refresh are found.
            withText(page.getWindow().getDecorView(), "修改出发时间").performClick();
            ShadowLooper.idleMainLooper();
            // The picker's confirm button is looked up across all windows, since the picker may
            // show outside the activity's own view tree.
            pickerConfirm(page).performClick();
            // Waits until the log holds as many modifytime requests as rounds so far: 1 after the
            // first confirm, 2 after the second.
            for (int i = 0; i < 200 && modifyRequests() < times; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals(LocalBackend.log().toString(), times, modifyRequests());
            // the page takes a new time once it has handled the answer, which refreshes the page
            for (int i = 0; i < 200 && !pageRefreshedAfterModify(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
        }
    }

    /**
     * True when the latest waitinfo request in the log comes after the latest modifytime one.
     * lastIndexOf gives -1 when a path is missing, so with no modifytime yet any waitinfo counts
     * (for example 10 > -1), and with neither path the result is false (-1 > -1).
     */
    private static boolean pageRefreshedAfterModify() {
        String log = LocalBackend.log().toString();
        return log.lastIndexOf("listapi/spr/driver/waitinfo") > log.lastIndexOf("listapi/spr/driver/modifytime");
    }

    /** Publishes spr_route_1 (回龙观 → 国贸) and follows the route that opens its list; gives the started intent. */
    private Intent openPublishedRoute() {
        // These keys are what the page shows for the route: from and to names and the seat count.
        Map<String, String> route = new HashMap<>();
        route.put("from_name", "回龙观");
        route.put("to_name", "国贸");
        route.put("seat_count", "2");
        area.sprPublished().put("spr_route_1", route);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new ListRouterService().onInitTrigger(RuntimeEnvironment.getApplication());
        // The route id travels as a query parameter in the dispatched path.
        Dispatcher.getInstance().dispatch(from, "/beatles/super_driver_list?route_id=spr_route_1");
        ShadowLooper.idleMainLooper();
        // Read from the application's queue; null if the dispatch started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts the log lines that name the modifytime path, one per request.
     */
    private static int modifyRequests() {
        int count = 0;
        for (String line : LocalBackend.log()) {
            if (line.contains("listapi/spr/driver/modifytime")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Looks through every window root for a shown confirm_btn from the common R, skipping a hidden
     * one left by an earlier picker. It throws with the visible texts when none is shown.
     */
    private static View pickerConfirm(Activity page) {
        for (View root : AppWalker.windows(page)) {
            View found = root.findViewById(R.id.confirm_btn);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new AssertionError("no time picker: " + AppWalker.visibleTexts(page));
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given one
     * exactly; it returns null when none matches. contentEquals lets a Spanned or any other
     * CharSequence match.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
