/*
 * Exercises the route chooser screen with the route backend served in-process, with a fresh
 * RouteChooserArea for each test. The screen takes its input from the static fields of
 * RouteChooserEntry: each test sets them before launching, and teardown nulls them so no test sees
 * another's order. Answers come back through Recorder's static lists, and the tests poll the main
 * looper until tabs or the failure tip appear. One test picks the second tab and confirms. The
 * other stops the backend before launch so the route request fails.
 */
package com.didi.sdk.psgroutechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.passenger.backend.BackendArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.RouteChooserArea;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.psgroutechooser.bean.ChooseRouteInfo;
import com.didi.sdk.psgroutechooser.bean.EntranceShowInfo;
import com.didi.sdk.psgroutechooser.bean.OrderStageInfo;
import com.didi.sdk.psgroutechooser.bean.OutRouteInfo;
import com.didi.sdk.psgroutechooser.callbacks.ChooseRouteInfoCallback;
import com.didi.sdk.psgroutechooser.callbacks.RealTimeInfoGetter;
import com.didi.sdk.psgroutechooser.ui.RouteChooserActivity;
import com.didi.sdk.psgroutechooser.widget.MTabContainerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The passenger's multi-route chooser, opened for a trip waiting for pick-up as the trip page
 * opens it (RouteChooserEntry's params, order stage and callback). It shows the routes that the
 * route service answers as tabs; the passenger picks one and confirms, the service keeps the choice
 * and the chosen route is handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteChooserActivityTest {

    /**
     * Kept so the test can ask the backend afterwards which route it stored for an order.
     */
    private RouteChooserArea area;

    @Before
    public void startBackend() {
        area = new RouteChooserArea();
        LocalBackend.start(new BackendArea[]{area});
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        RouteChooserEntry.routeParams = null;
        RouteChooserEntry.orderStageInfo = null;
        RouteChooserEntry.routeInfoCallback = null;
    }

    /** What the caller is told. */
    static final class Recorder implements ChooseRouteInfoCallback {
        /**
         * Static so the lists outlive the Recorder instance the screen holds. They are shared
         * across tests, and only chosen is cleared at the start of the pick test, so entrance can
         * still hold calls from an earlier test.
         */
        static final ArrayList<ChooseRouteInfo> chosen = new ArrayList<>();
        static final ArrayList<EntranceShowInfo> entrance = new ArrayList<>();

        @Override
        public void onEntranceShowInfoChanged(EntranceShowInfo showInfo) {
            entrance.add(showInfo);
        }

        /**
         * Price and real-time hooks are ignored; the tests assert only on the chosen route and the
         * entrance visibility.
         */
        @Override
        public void onEstimatedPriceInfoClicked(long futureTime) {
        }

        @Override
        public void onRouteChosen(ChooseRouteInfo chooseRouteInfo) {
            chosen.add(chooseRouteInfo);
        }

        @Override
        public void onGetRoutesEstimatedPrice(ArrayList<OutRouteInfo> outRouteInfoArrayList) {
        }

        @Override
        public void setRealTimeInfoGetter(RealTimeInfoGetter getter) {
        }
    }

    /** The builder of this version has no setters (the trip page fills it): its fields are set directly. */
    private static ChooseRouteParams params(String orderId, OrderStageInfo stage) throws Exception {
        ChooseRouteParams.Builder builder = new ChooseRouteParams.Builder();
        set(builder, "orderId", orderId);
        set(builder, "passengerId", "p-1");
        set(builder, "driverId", "d-1");
        set(builder, "phoneNum", "13800000000");
        set(builder, "licensePlateNum", "京A·12345");
        set(builder, "carColorAndBrand", "白色 · 大众朗逸");
        set(builder, "orderStageInfo", stage);
        return new ChooseRouteParams(builder);
    }

    /**
     * getDeclaredField sees only fields declared on the target's own class, not inherited ones; a
     * missing or renamed field throws NoSuchFieldException and fails the test.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * At most 250 rounds of 20 ms, idling the main looper each time. It returns quietly on
     * timeout, so callers assert the condition again.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void passengerPicksARouteAndTheCallerGetsIt() throws Exception {
        // AppWalker supplies the Application used as the intent's context, and its progress lines
        // go to standard output.
        Application app = new AppWalker(5_000, System.out::println).application();
        assertNotNull(app);
        Recorder.chosen.clear();
        // The same stage object goes into both the params and RouteChooserEntry.orderStageInfo, so
        // the screen sees one consistent stage.
        OrderStageInfo stage = OrderStageInfo.getOrderStageInfo(3, 5, 1200, OrderStageInfo.Stage.WAIT_FOR_PICK);
        RouteChooserEntry.routeParams = params("route-order-1", stage);
        RouteChooserEntry.orderStageInfo = stage;
        RouteChooserEntry.routeInfoCallback = new Recorder();

        ActivityController<RouteChooserActivity> controller =
                Robolectric.buildActivity(RouteChooserActivity.class, new Intent(app, RouteChooserActivity.class)).setup();
        RouteChooserActivity activity = controller.get();
        final MTabContainerView tabs = activity.findViewById(R.id.tab_route_chooser_container);
        // Polling continues while only some of the backend's routes have become tabs.
        await(() -> tabs.getChildCount() == 3);

        assertEquals(3, tabs.getChildCount());
        assertEquals("推荐路线", label(tabs, 0));
        assertEquals("躲避拥堵", label(tabs, 1));
        assertEquals("高速优先", label(tabs, 2));
        assertEquals("京A·12345", ((TextView) activity.findViewById(R.id.tv_route_chooser_license_plate)).getText().toString());
        // The recommended route is the one in force until the passenger picks another.
        assertEquals("推荐路线", tabs.getCurrentHighLightItem().getRouteInfo().routeLabel);

        // Clicking a tab moves the highlight, which is checked before the choice is confirmed.
        tabs.getChildAt(1).performClick();
        assertEquals("躲避拥堵", tabs.getCurrentHighLightItem().getRouteInfo().routeLabel);
        activity.findViewById(R.id.btn_route_chooser_select).performClick();
        await(() -> !Recorder.chosen.isEmpty());

        assertEquals(1, Recorder.chosen.size());
        // Route id 102 belongs to the second tab. The backend must have stored the same value, as
        // a Long, for this order id.
        assertEquals("102", Recorder.chosen.get(0).routeId);
        assertEquals("躲避拥堵", Recorder.chosen.get(0).routeLabel);
        assertEquals(Long.valueOf(102L), area.chosenRoute("route-order-1"));
        // Only the latest entrance call is checked, since earlier entries may come from loading or
        // from the other test.
        assertTrue(Recorder.entrance.get(Recorder.entrance.size() - 1).show);

        // The page closes by itself a moment after the choice.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        // Driving the activity to destroy ends it before teardown clears the shared entry fields.
        controller.pause().stop().destroy();
    }

    @Test
    public void routeServiceDownShowsTheFailureTip() throws Exception {
        Application app = new AppWalker(5_000, System.out::println).application();
        OrderStageInfo stage = OrderStageInfo.getOrderStageInfo(3, 5, 1200, OrderStageInfo.Stage.WAIT_FOR_PICK);
        RouteChooserEntry.routeParams = params("route-order-2", stage);
        RouteChooserEntry.orderStageInfo = stage;
        RouteChooserEntry.routeInfoCallback = new Recorder();
        // Stopping the backend that setUp just started leaves the route request nothing to reach,
        // which is the failure under test.
        LocalBackend.stop();

        ActivityController<RouteChooserActivity> controller =
                Robolectric.buildActivity(RouteChooserActivity.class, new Intent(app, RouteChooserActivity.class)).setup();
        RouteChooserActivity activity = controller.get();
        final View failedTip = activity.findViewById(R.id.tv_get_route_failed_tip);
        // isShown needs the view and every ancestor visible, so this waits for the tip to really
        // appear on screen.
        await(() -> failedTip.isShown());

        assertTrue(failedTip.isShown());
        assertEquals(0, ((MTabContainerView) activity.findViewById(R.id.tab_route_chooser_container)).getChildCount());
        controller.pause().stop().destroy();
    }

    /**
     * Reads the route label text shown inside the tab item at the given index.
     */
    private static String label(MTabContainerView tabs, int index) {
        View item = tabs.getChildAt(index);
        return ((TextView) item.findViewById(R.id.tv_tab_item_route_lable)).getText().toString();
    }
}
