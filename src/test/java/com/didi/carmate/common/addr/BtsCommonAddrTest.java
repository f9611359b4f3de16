package com.didi.carmate.common.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.addr.presenter.AddAddressPresenter;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.BtsFwAppCallback;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.share.ShareService;
import com.didi.sdk.location.DIDILocationManager;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.sdk.address.address.AddressResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Common addresses through the local backend, as the user goes: the list page (BtsAddrManageActivity) loads an
 * empty list, its add bar opens the add page (BtsAddrAddActivity), the user picks a start and an end on the address
 * search page and names the route, saves it, and the list page, told of the change, loads the list again from the
 * backend and shows the new route.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsCommonAddrTest {

    @Before
    public void startBackend() {
        // The carpool framework's ApplicationDelegate (run at app start through the SPI registry).
        new BtsFwAppCallback().onCreate(RuntimeEnvironment.getApplication());
        // The location facade, started by the app at launch (location comes from a setting).
        DIDILocationManager.getInstance().init(RuntimeEnvironment.getApplication());
        // ShareServiceImpl (the SPI index's ShareService) is out of the build (QQ/WeChat SDKs): a share
        // service that handles no result.
        provide(ShareService.class, (ShareService) java.lang.reflect.Proxy.newProxyInstance(
                ShareService.class.getClassLoader(), new Class<?>[]{ShareService.class}, (proxy, method, args) -> null));
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void anAddedAddressShowsInTheList() {
        Application app = RuntimeEnvironment.getApplication();
        final Activity list = Robolectric.buildActivity(BtsAddrManageActivity.class,
                new Intent(app, BtsAddrManageActivity.class).putExtra("from_source", "test")).setup().get();
        final View addBar = list.findViewById(R.id.bts_addr_add_bar);
        waitFor("the list's first answer", () -> addBar.getVisibility() == View.VISIBLE);

        addBar.performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertNotNull("the add bar opened no page", addIntent);
        assertEquals(BtsAddrAddActivity.class.getName(), addIntent.getComponent().getClassName());
        final Activity add = Robolectric.buildActivity(BtsAddrAddActivity.class, addIntent).setup().get();
        // the init answer bound on the page (it sets the title and clears the points), not only answered
        final String addTitle = add.getString(R.string.bts_common_addr_add_title);
        waitFor("the add page's init answer", () -> AppWalker.visibleTexts(add).contains(addTitle));

        pick(add, R.id.route_start, "西二旗地铁站", "北京市海淀区西二旗", 40.0530, 116.3060);
        pick(add, R.id.route_end, "国贸大厦", "北京市朝阳区建国门外大街1号", 39.9087, 116.4605);
        ((EditText) add.findViewById(R.id.edt_addr_alias)).setText("上班");
        View submit = add.findViewById(R.id.bts_addr_submit);
        assertTrue("save is not enabled after both points were picked", submit.isEnabled());
        submit.performClick();
        waitFor("the saved route", add::isFinishing);

        final ViewGroup container = list.findViewById(R.id.bts_addr_list_container);
        waitFor("the list to show the new route", () -> container.getChildCount() > 0);
        assertEquals(1, container.getChildCount());
        View item = container.getChildAt(0);
        assertEquals("上班", text(item, R.id.bts_addr_item_alias));
        assertTrue(text(item, R.id.bts_addr_item_start), text(item, R.id.bts_addr_item_start).contains("西二旗地铁站"));
        assertTrue(text(item, R.id.bts_addr_item_end), text(item, R.id.bts_addr_item_end).contains("国贸大厦"));
        assertTrue("the list page shows the route: " + AppWalker.visibleTexts(list),
                AppWalker.visibleTexts(list).contains("上班"));
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("/routeapi/base/user/add -> 0"));
        AppWalker.screenshot(list, "BtsCommonAddrTest");
    }

    @SuppressWarnings("unchecked")
    private static <S> void provide(Class<S> service, S impl) {
        try {
            java.lang.reflect.Field cache = FrameworkServiceCache.class.getDeclaredField("implCache");
            cache.setAccessible(true);
            ((java.util.Map<String, Object>) cache.get(null)).put(service.getCanonicalName(), impl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Taps a point of the route and answers the search page that opens, as the user's pick would. */
    private static void pick(Activity page, int viewId, String name, String address, double lat, double lng) {
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // drops the pages started before this tap
        }
        page.findViewById(viewId).performClick();
        // The end point's search parameters are made on a worker thread (cross-city hot cities) first.
        waitFor("the search page", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult search = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("tapping the point opened no search page", search);
        Address picked = new Address();
        picked.setDisplayName(name);
        picked.setAddress(address);
        picked.setLat(lat);
        picked.setLng(lng);
        picked.setCityId(1);
        picked.setCityName("北京");
        Intent answer = new Intent();
        if (search.requestCode == AddAddressPresenter.REQUEST_SUG) {
            answer.putExtra("address_result", picked);
            shadowOf(page).receiveResult(search.intent, 100, answer);
        } else {
            AddressResult result = new AddressResult();
            result.address = picked.getPoiInfo();
            answer.putExtra("ExtraAddressResult", result);
            shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, answer);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run (the answers come from worker threads) until the condition holds, up to 10 s. */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("waited in vain for " + what + "; backend: " + LocalBackend.log());
    }
}
