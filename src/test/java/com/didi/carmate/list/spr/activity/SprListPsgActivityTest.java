/*
 * Robolectric tests for the spr passenger waiting page of spr_order_1, which setUp seeds into the
 * backend's sprOrders with its route and passenger count. One test reaches the page by dispatching
 * /beatles/super_psg_list; the others open it directly with an order_id extra through open(),
 * which waits until 回龙观 shows. Writes such as the cancel, closing the reminder and a reminder set
 * on return from settings are checked in the sets the area records. waitFor pumps the main looper
 * for up to about 5 s and then asserts, with the backend log as the failure message.
 */
package com.didi.carmate.list.spr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.list.R;
import com.didi.carmate.list.router.ListRouterService;
import com.didi.carmate.list.spr.store.SprListPsgStore;
import com.didi.carmate.list.spr.ui.widget.SprBaseFliperView;
import com.didi.carmate.list.spr.vm.SprListViewModel;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * CF: after a spr passenger publish the publish page dispatches /beatles/super_psg_list?order_id= (ListRouterService),
 * which opens the passenger's waiting page of the order from the local backend; cancelling and the reminder card
 * are kept by the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprListPsgActivityTest {

    /**
     * The backend area, seeded in setUp and read by the tests through its sprCancelledOrders,
     * sprRemindClosed and sprRemindSet collections.
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // The seeded order gives the page its texts: the from and to names, and passenger_num 2,
        // which shows as 2人.
        Map<String, String> order = new HashMap<>();
        order.put("from_name", "回龙观");
        order.put("to_name", "国贸");
        order.put("passenger_num", "2");
        area.sprOrders().put("spr_order_1", order);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void orderRouteShowsItsWaitingPage() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new ListRouterService().onInitTrigger(RuntimeEnvironment.getApplication());
        // The order id is passed as a query parameter, and the route is expected to start
        // SprListPsgActivity.
        Dispatcher.getInstance().dispatch(from, "/beatles/super_psg_list?order_id=spr_order_1");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        assertEquals(SprListPsgActivity.class.getName(), intent.getComponent().getClassName());

        SprListPsgActivity page = Robolectric.buildActivity(SprListPsgActivity.class, intent).setup().get();
        waitFor(() -> AppWalker.visibleTexts(page).contains("回龙观"));
        assertTrue(AppWalker.visibleTexts(page).contains("国贸"));
        assertTrue(AppWalker.visibleTexts(page).contains("2人"));
        assertTrue(AppWalker.visibleTexts(page).contains("正在为您寻找顺路车主"));
    }

    @Test
    public void cancelIsKeptAndClosesThePage() throws InterruptedException {
        SprListPsgActivity page = open().get();
        // The cancel button only opens a confirm dialog; nothing reaches the backend until the
        // positive button is clicked.
        page.findViewById(R.id.spr_list_psg_cancel).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page is expected to finish once the cancel is done; only then is the area checked.
        waitFor(page::isFinishing);
        assertTrue(area.sprCancelledOrders().contains("spr_order_1"));
    }

    @Test
    public void closedReminderStaysClosed() throws InterruptedException {
        SprListPsgActivity page = open().get();
        // The card shows on the first open because spr_order_1 is not yet in sprRemindClosed.
        assertTrue(page.findViewById(R.id.spr_list_psg_remind_card).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.spr_list_psg_remind_close).performClick();
        waitFor(() -> page.findViewById(R.id.spr_list_psg_remind_card).getVisibility() != View.VISIBLE);
        assertTrue(area.sprRemindClosed().contains("spr_order_1"));
        // opening the order again shows no reminder card
        SprListPsgActivity again = open().get();
        assertFalse(again.findViewById(R.id.spr_list_psg_remind_card).getVisibility() == View.VISIBLE);
    }

    @Test
    public void goOpenReportsTheNoticeSettingOnReturn() throws InterruptedException {
        ActivityController<SprListPsgActivity> controller = open();
        SprListPsgActivity page = controller.get();
        // The go button opens the system app notification settings; only the intent's action is
        // checked.
        page.findViewById(R.id.spr_list_psg_remind_go).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // back from the system settings with notices on: the backend keeps the reminder as set
        controller.pause().resume();
        waitFor(() -> area.sprRemindSet().contains("spr_order_1"));
        waitFor(() -> page.findViewById(R.id.spr_list_psg_remind_card).getVisibility() != View.VISIBLE);
    }

    @Test
    public void routeRefreshReleasesItsCaller() throws InterruptedException {
        SprListPsgActivity page = open().get();
        AtomicBoolean released = new AtomicBoolean();
        // The store is built on the page's own SprListViewModel. loadRouteInfo takes a Kotlin
        // callback returning Unit, written here as a lambda that returns Unit.INSTANCE.
        new SprListPsgStore(ViewModelProviders.of(page).get(SprListViewModel.class)).loadRouteInfo(() -> {
            released.set(true);
            return kotlin.Unit.INSTANCE;
        });
        // The callback must not run inline: right after loadRouteInfo returns it has not fired
        // yet.
        assertFalse(released.get());
        waitFor(released::get);
        assertTrue(released.get());
    }

    @Test
    public void aFlipperShowsItsNextItem() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // An anonymous subclass supplies the two Kotlin functions the flipper needs: a factory
        // making a TextView for a context, and a binder setting an item's text on it.
        SprBaseFliperView<String> flipper = new SprBaseFliperView<String>(page, null) {
            @Override
            public kotlin.jvm.functions.Function1<android.content.Context, View> getViewFactory() {
                return TextView::new;
            }

            @Override
            public kotlin.jvm.functions.Function2<String, View, kotlin.Unit> getBindData() {
                return (text, view) -> {
                    ((TextView) view).setText(text);
                    return kotlin.Unit.INSTANCE;
                };
            }
        };
        flipper.setData(Arrays.asList("回龙观", "国贸"));
        page.setContentView(flipper);
        // Four seconds of main-looper time let the flipper move on once, from 回龙观 to 国贸.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("国贸", ((TextView) flipper.getCurrentView()).getText().toString());
    }

    /** The waiting page of spr_order_1, once it shows the order. */
    private ActivityController<SprListPsgActivity> open() throws InterruptedException {
        // Built directly rather than through the router, with order_id as an extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprListPsgActivity.class);
        intent.putExtra("order_id", "spr_order_1");
        ActivityController<SprListPsgActivity> controller = Robolectric.buildActivity(SprListPsgActivity.class, intent).setup();
        SprListPsgActivity page = controller.get();
        waitFor(() -> AppWalker.visibleTexts(page).contains("回龙观"));
        return controller;
    }

    /**
     * Checks, then idles and sleeps 25 ms, for up to 200 rounds. The final assert checks the
     * condition once more, so a condition that turns true on the last round still passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(LocalBackend.log().toString(), condition.getAsBoolean());
    }
}
