/*
 * Tests how the escort store and the escort card work together against a local backend. Before
 * each test, the store's singleton state is reset through reflection, and a fresh card is shown
 * and bound with an empty escort-method list. One test posts a route-status event and reads the
 * texts the card then shows. The other test fires several requests at once and counts how many
 * times the backend's request log shows the escort endpoint.
 */
package com.didi.carmate.detail.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.detail.base.v.v.BtsEscortCard;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Escort card: an order's route-status push makes the escort store ask the backend for the order's escort
 * card, and the card on the detail page shows only the escort methods the backend opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsEscortStoreTest {

    /**
     * The card under test; collect walks it to gather the visible texts.
     */
    private BtsEscortCard card;

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // BtsEscortStore is a singleton that outlives each test, so its in-flight flag, its
        // listener list and its event-bus registration are reset before every test.
        BtsEscortStore store = BtsEscortStore.getInstance();
        Field requesting = BtsEscortStore.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        requesting.set(store, false);
        Field listeners = BtsEscortStore.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(store)).clear();
        EventBusHelper.getInstance().unregister(store);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        card = new BtsEscortCard(activity);
        activity.setContentView(card);
        // Runs the tasks posted while the card was being attached, before it is bound.
        ShadowLooper.idleMainLooper();
        BtsDetailModelV3.EscortCard first = new BtsDetailModelV3.EscortCard();
        first.escortMethods = new ArrayList<>();
        // Bound for FIRST_ORDER with an empty escort-method list, before any request is made.
        card.bindCard(1, DetailArea.FIRST_ORDER, first);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void routeStatusPushShowsOpenedEscortMethods() throws InterruptedException {
        EventBusHelper.getInstance().post(new OrderRouteEvents.RouteStatusEvent(DetailArea.FIRST_ORDER, 1));
        List<String> texts = waitForTexts();
        // order 1001 waits for pick-up (21): sharing is open, recording is not
        assertEquals(LocalBackend.log().toString(), 2, texts.size());
        // Texts come in depth-first child order: the title first, then the one method that is
        // open.
        assertEquals("Trip escort", texts.get(0));
        assertEquals("Share the trip", texts.get(1));
    }

    @Test
    public void requestsDuringARequestRunOnceAfterIt() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            // Three requests are made back to back: the first starts a call, and the two made
            // while it is in flight must collapse into a single run after it, which gives 2 calls
            // to the getescort endpoint in all.
            BtsEscortStore.getInstance().requestEscort(DetailArea.FIRST_ORDER, 1);
        }
        waitForTexts();
        // A further fixed wait of about 1 s gives any queued request time to reach the backend
        // before the log is counted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        int asked = 0;
        for (String line : LocalBackend.log()) {
            asked += line.contains("orderapi/base/user/getescort") ? 1 : 0;
        }
        assertEquals(2, asked);
    }

    /**
     * Polls for up to 100 rounds, about 5 s of sleep, and stops once the card shows any text.
     * Since the list only grows inside collect, it returns the texts from the first round that
     * found some, or an empty list.
     */
    private List<String> waitForTexts() throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && texts.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            collect(card, texts);
        }
        return texts;
    }

    /**
     * Walks the views depth-first in child order. Visibility is checked only on each TextView
     * itself, so a visible TextView under a hidden parent still counts; empty TextViews are
     * skipped.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
