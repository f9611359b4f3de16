/*
 * Robolectric tests that drive the passenger waiting list against LocalBackend. setUp starts the
 * backend with a common area and a features area, puts the test application into AppContext's
 * static field and initialises MisConfigStore; the @After method stops the backend again. open()
 * registers the list routes, redirects /beatles/psg_list through DispatchRouter and builds the
 * activity from the intent that redirect started. settle() then pumps the main looper until a text
 * shows. The tests cover showing and paging drivers, cancelling, keeping the voice reminder
 * switch, opening the confirm page from an invite, and two widget edge cases.
 */
package com.didi.carmate.list.a.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.widget.BtsAnimHeaderContainer;
import com.didi.carmate.list.common.widget.BtsListPriceView;
import com.didi.carmate.list.router.ListRouterService;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.detail.router.DetailRouter;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.CarmateCommonArea;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The push route /beatles/psg_list (registered by ListRouterService) opens the passenger's waiting list, which
 * loads the order and the drivers' routes from the local backend, pages on by the last route, and cancels the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsListAPsgActivityTest {

    /**
     * The features area handed to the backend; tests read what it recorded, such as
     * cancelledOrders(), to check that a write reached the backend.
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        // the invite reminder settings are the common area's (DriverSettingsArea)
        LocalBackend.start(new CarmateCommonArea(), area);
        // AppContext keeps the application in a private static field, so it is set by reflection;
        // the null target in set() works because the field is static.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        // Pairs with LocalBackend.start in setUp, so each test runs against its own start of the
        // backend with newly made areas.
        LocalBackend.stop();
    }

    /**
     * Polls up to 200 rounds, each idling the main looper and then sleeping 25 ms, which gives the
     * page about 5 s to bind backend answers. It returns true as soon as the text is visible and
     * false on timeout, leaving the assertion to the caller.
     */
    private static boolean settle(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Idling before the check runs any callbacks already posted, so a text bound by them
            // is seen in the same round.
            ShadowLooper.idleMainLooper();
            if (AppWalker.visibleTexts(page).contains(text)) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /**
     * Opens the list the way a push does: a plain activity is the redirect source and
     * ListRouterService fills the route table. The started intent is checked, then built into the
     * real activity with setup(), which takes it through create, start and resume.
     */
    private static BtsListAPsgActivity open(String orderId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Touches the router singleton before ListRouterService registers its routes on it.
        DispatchRouter.getInstance();
        new ListRouterService().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("from_source", "170");
        DispatchRouter.getInstance().redirect(from, "/beatles/psg_list", params);
        // Idling lets any start that the redirect posted run before the application's
        // started-activity queue is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the intent off Robolectric's queue; null means the route
        // started nothing, and the assert below reports that with its message.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        assertEquals(BtsListAPsgActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BtsListAPsgActivity.class, intent).setup().get();
    }

    @Test
    public void routeShowsOrderAndWaitingDrivers() throws InterruptedException {
        // For o100 the backend's first page holds 王师傅 and 李师傅, while 张师傅 only comes on the next
        // page.
        BtsListAPsgActivity page = open("o100");
        // The backend log is the failure message, so a timeout shows which requests were made.
        assertTrue(LocalBackend.log().toString(), settle(page, "王师傅"));
        assertTrue(AppWalker.visibleTexts(page).contains("正在为你通知顺路车主"));
        assertTrue(AppWalker.visibleTexts(page).contains("西二旗 → 国贸"));
        assertTrue(AppWalker.visibleTexts(page).contains("李师傅"));
        assertFalse(AppWalker.visibleTexts(page).contains("张师傅"));

        // the footer pages on after the last route shown
        RecyclerView list = page.findViewById(R.id.bts_list_psg_wait_list);
        // The footer offers 点击加载更多 once the first page is bound; clicking it asks for the next
        // page.
        assertTrue(settle(page, "点击加载更多"));
        list.findViewById(R.id.bts_list_footer_text).performClick();
        assertTrue(settle(page, "张师傅"));
        // the next page starts after the last route shown: no route comes twice
        assertEquals(1, java.util.Collections.frequency(AppWalker.visibleTexts(page), "王师傅"));
        // After the second page the footer turns to 没有更多了, so for o100 the backend holds no third
        // page.
        assertTrue(settle(page, "没有更多了"));
    }

    @Test
    public void cancelIsKeptAndShowsTheCancelSheet() throws InterruptedException {
        // o200 is used only by this test, so cancelledOrders() can show that its cancel was kept.
        BtsListAPsgActivity page = open("o200");
        assertTrue(settle(page, "王师傅"));
        page.findViewById(R.id.bts_list_psg_cancel_btn).performClick();
        AlertDialog alert = null;
        // The confirm dialog may only come after a backend answer, so the latest AlertDialog is
        // polled for up to 200 rounds.
        for (int i = 0; i < 200 && alert == null; i++) {
            ShadowLooper.idleMainLooper();
            alert = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(25);
        }
        assertNotNull(alert);
        // The positive button confirms the cancel; the page is then expected to finish.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to about 5 s for finishing instead of failing at once; the asserts below report
        // a timeout.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(area.cancelledOrders().contains("o200"));
        assertTrue(page.isFinishing());
        // The success sheet is started from the page itself, so its intent is read from the
        // activity's queue, not the application's.
        Intent sheet = shadowOf(page).getNextStartedActivity();
        assertEquals(BtsListAPsgCancelSuccessActivity.class.getName(), sheet.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(BtsListAPsgCancelSuccessActivity.class, sheet).setup().get();
        assertTrue(AppWalker.visibleTexts(shown).contains("订单已取消"));

        // the order stays cancelled: opening its list again shows no drivers
        BtsListAPsgActivity again = open("o200");
        assertTrue(settle(again, "订单已取消"));
        assertFalse(AppWalker.visibleTexts(again).contains("王师傅"));
    }

    /**
     * Returns the switch of the 语音播报 row among the settings list's current children, or null when
     * that row is not laid out. Only attached children are searched, so the row has to be on
     * screen.
     */
    private static Switch voiceSwitch(Activity page) {
        RecyclerView settings = page.findViewById(R.id.bts_psg_invite_setting_list);
        for (int i = 0; i < settings.getChildCount(); i++) {
            TextView title = settings.getChildAt(i).findViewById(ResIds.Id.bts_psg_setting_item_title);
            if ("语音播报".equals(title.getText().toString())) {
                return settings.getChildAt(i).findViewById(ResIds.Id.bts_psg_setting_item_switch);
            }
        }
        return null;
    }

    @Test
    public void inviteReminderSwitchIsKept() throws InterruptedException {
        BtsListAPsgActivity page = open("o300");
        assertTrue(settle(page, "语音播报"));
        Switch voice = voiceSwitch(page);
        // The reminder starts on, as the backend first serves it.
        assertTrue(voice.isChecked());
        voice.setChecked(false);
        // No text changes after the flip, so the looper is pumped a fixed 40 rounds (about 1 s)
        // for the write to reach the backend.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // what the switch wrote comes back when the page opens again
        BtsListAPsgActivity again = open("o300");
        assertTrue(settle(again, "语音播报"));
        assertFalse(voiceSwitch(again).isChecked());
    }

    @Test
    public void driversInviteOpensTheConfirmPage() throws InterruptedException {
        // DetailRouter's routes are registered so that the invite click has a page to open.
        new DetailRouter().onInitTrigger(RuntimeEnvironment.getApplication());
        BtsListAPsgActivity page = open("o400");
        assertTrue(settle(page, "赵师傅"));
        RecyclerView invites = page.findViewById(R.id.bts_list_psg_invite_list);
        // The first invite row is clicked; for o400, 赵师傅 is among the invites.
        invites.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The confirm page may be started from the application or from the page, so both queues
        // are checked.
        if (confirm == null) {
            confirm = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(confirm);
        assertEquals(BtsDetailPageActivity.class.getName(), confirm.getComponent().getClassName());
    }

    @Test
    public void priceBoundAgainWithoutALinkOpensNothing() {
        // The price view is built on a bare activity with no backend page, so binding is tested
        // alone.
        BtsListPriceView price = new BtsListPriceView(Robolectric.buildActivity(Activity.class).setup().get());
        BtsDisplayPrice linked = new BtsDisplayPrice();
        linked.displayPrice = "32";
        linked.detailUrl = LocalBackend.base() + "/beatles/h5/rule";
        price.setData(linked);
        BtsDisplayPrice plain = new BtsDisplayPrice();
        plain.displayPrice = "28";
        // Binding a price with no detailUrl has to drop the link from the earlier binding; with no
        // click listener left, performClick returns false.
        price.setData(plain);
        assertFalse(price.performClick());
    }

    @Test
    public void aHeaderWithoutIconsShowsNone() {
        BtsAnimHeaderContainer header = new BtsAnimHeaderContainer(RuntimeEnvironment.getApplication(), null);
        // An empty icon array is the edge case: the header must add no child views for it.
        header.showRandomImages(new int[0]);
        assertEquals(0, header.getChildCount());
    }
}
