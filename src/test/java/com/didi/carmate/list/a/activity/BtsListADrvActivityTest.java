/*
 * Exercises the driver's route order list through the same page-tag redirect the app uses, against
 * a CarmateFeaturesArea backend whose closed routes the tests can read. setUp starts the backend,
 * sets the framework's static context by reflection and initialises the config store, and the
 * After method stops the backend. open registers the list routes, redirects with a route id, and
 * builds the activity from the intent the redirect started; settle then polls the page's visible
 * texts. The route ids pick the backend's data: r100 for paging and order taps, r200 for
 * cancelling, and r300 for the cart.
 */
package com.didi.carmate.list.a.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.list.R;
import com.didi.carmate.list.router.ListRouterService;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.detail.router.DetailRouter;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The page tag /beatles/driver_list (registered by ListRouterService) opens the driver's order list of a route,
 * which shows the passengers' orders the local backend answers and pages on; the cart ball opens the cart; cancelling the route
 * is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsListADrvActivityTest {

    /**
     * Held so the cancel test can ask it which routes were closed.
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        // The config store is initialised on the application before any page is built.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Runs up to 200 rounds: each one drains ready main-looper tasks, checks the visible texts,
     * then sleeps 25 ms so backend answers from other threads can land; it returns true in the
     * first round the text shows, else false after about 5 s.
     */
    private static boolean settle(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (AppWalker.visibleTexts(page).contains(text)) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    private static BtsListADrvActivity open(String routeId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the list route tags with the singleton dispatch router on every open, so the
        // redirect below can resolve /beatles/driver_list.
        new ListRouterService().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("route_id", routeId);
        params.put("from_source", "1");
        DispatchRouter.getInstance().redirect(from, "/beatles/driver_list", params);
        // Idling the looper first lets any posted launch run before the intent is read from the
        // application's shadow; the class check proves that the tag maps to this activity.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        assertEquals(BtsListADrvActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BtsListADrvActivity.class, intent).setup().get();
    }

    @Test
    public void routeShowsThePassengersOrders() throws InterruptedException {
        BtsListADrvActivity page = open("r100");
        // The backend log is the failure message, so a missing or failed request is visible when
        // the first order never shows.
        assertTrue(LocalBackend.log().toString(), settle(page, "小王"));
        assertTrue(AppWalker.visibleTexts(page).contains("霍营 → 建国门"));
        assertTrue(AppWalker.visibleTexts(page).contains("共3个顺路订单"));
        assertFalse(AppWalker.visibleTexts(page).contains("小张"));

        // pulling up loads the orders after the last one shown, then paging ends
        SwipeToLoadLayout swipe = page.findViewById(R.id.bts_swipe_layout);
        assertTrue(swipe.isLoadMoreEnabled());
        // Turning loading-more on directly starts the same load a pull-up would.
        swipe.setLoadingMore(true);
        assertTrue(settle(page, "小张"));
        // The first passenger still appears once, so the next page is appended without repeating
        // orders already shown; load-more is then off because no further page remains.
        assertEquals(1, Collections.frequency(AppWalker.visibleTexts(page), "小王"));
        assertFalse(swipe.isLoadMoreEnabled());
    }

    @Test
    public void cartBallOpensTheCart() throws InterruptedException {
        BtsListADrvActivity page = open("r300");
        assertTrue(settle(page, "已邀请"));
        page.findViewById(R.id.bts_list_cart_view).performClick();
        ShadowLooper.idleMainLooper();
        // The cart is a plain Dialog, so ShadowDialog finds it where ShadowAlertDialog would not.
        Dialog cart = ShadowDialog.getLatestDialog();
        assertNotNull(cart);
        TextView title = cart.findViewById(R.id.bts_list_cart_title);
        assertEquals("已邀请的乘客", title.getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.bts_list_cart_empty).getVisibility());
    }

    @Test
    public void cancelledRouteIsKept() throws InterruptedException {
        BtsListADrvActivity page = open("r200");
        assertTrue(settle(page, "小王"));
        page.findViewById(R.id.bts_list_route_bar_cancel_btn).performClick();
        AlertDialog alert = null;
        // Idles for up to 200 rounds of 25 ms until an AlertDialog exists and its confirm question
        // is also visible on the page.
        for (int i = 0; i < 200 && (alert == null || !AppWalker.visibleTexts(page).contains("确定取消行程吗？")); i++) {
            ShadowLooper.idleMainLooper();
            alert = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(25);
        }
        assertNotNull(alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming closes the route at the backend; the page is then polled until it finishes.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // On failure the message carries the page texts and the backend log; the route must be in
        // the area's closed set.
        assertTrue(AppWalker.visibleTexts(page) + " " + LocalBackend.log(), area.closedRoutes().contains("r200"));
        assertTrue(page.isFinishing());
        // Reopening the same route shows its closed state, so the closure is kept by the backend
        // and not only by the finished page.
        assertTrue(settle(open("r200"), "行程已关闭"));
    }

    @Test
    public void tappingAnOrderOpensTheDriversOrderPage() throws InterruptedException {
        // Registers the detail routes so that the list's tap can reach the driver's order page.
        new DetailRouter().onInitTrigger(RuntimeEnvironment.getApplication());
        BtsListADrvActivity page = open("r100");
        assertTrue(settle(page, "小王"));
        View card = withText(page.getWindow().getDecorView(), "小王");
        // The name's own TextView may not be clickable, so the walk climbs parents to the first
        // ancestor with a click listener, taken as the order card.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tap opened nothing", intent);
        assertEquals(BtsDetailPageActivity.class.getName(), intent.getComponent().getClassName());
        // The launcher leaves its extras in the static DetailStateManager.extraBundle; target 2
        // and the route id must be there.
        assertEquals(2, DetailStateManager.extraBundle.getInt(BtsDetailLauncher.KEY_TARGET));
        assertEquals("r100", DetailStateManager.extraBundle.getString(BtsDetailLauncher.KEY_ROUTE_ID));
    }

    /**
     * Depth-first search in child order; returns the first TextView whose text equals text, or
     * null when none matches.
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
