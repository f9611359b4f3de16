/*
 * Runs the invite action against a local backend that is started before each test and stopped
 * after it. Every page callback is recorded as one line of text in events, so each test asserts on
 * the exact callbacks it got. The two backend cases poll the main looper until a callback lands.
 * The disabled-button case needs no backend answer and checks only the toast and that no callback
 * fired. tearDown removes the page callback from BtsPrePsgInviteDrv so the next test starts
 * without it.
 */
package com.didi.carmate.common.pre.psg.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.passenger.backend.CarmateCommonArea;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger invites a driver from the pre-order page (pre.psg): the invite button's action goes
 * through BtsPrePsgInviteDrv, which checks the order and the driver's route with the backend, sends
 * the invite (kept by the backend) and tells the page what the driver's card shows now; an expired
 * route is not invited and the page is told it was rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPrePsgInviteDrvTest {

    /**
     * Bare host page for the invite helper; it adds nothing to FragmentActivity.
     */
    public static class PrePsgProbeActivity extends FragmentActivity {
    }

    /**
     * Shared by the callbacks below; each appends "kind orderId routeId". Rejected and adjusted
     * also append the status message, or the text null when the status is null.
     */
    private final List<String> events = new ArrayList<>();
    private final BtsPrePsgInviteDrv.InviteCallback page = new BtsPrePsgInviteDrv.InviteCallback() {
        @Override
        public void onInviteSucceeded(String orderId, String routeId) {
            events.add("succeeded " + orderId + " " + routeId);
        }

        @Override
        public void onInviteFailed(String orderId, String routeId, BtsRichInfo status) {
            events.add("failed " + orderId + " " + routeId);
        }

        @Override
        public void onTimeChanged(String orderId, String routeId) {
            events.add("time " + orderId + " " + routeId);
        }

        @Override
        public void onInviteRejected(String orderId, String routeId, BtsRichInfo status) {
            events.add("rejected " + orderId + " " + routeId + " " + (status != null ? status.message : null));
        }

        @Override
        public void onInviteAdjusted(String orderId, String routeId, BtsRichInfo status) {
            events.add("adjusted " + orderId + " " + routeId + " " + (status != null ? status.message : null));
        }
    };

    /**
     * Both steps run before every test; the backend answers the invite calls and keeps the sent
     * invites, which the tests read back through CarmateCommonArea.invites().
     */
    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new CarmateCommonArea());
    }

    @After
    public void tearDown() {
        BtsPrePsgInviteDrv.removeListener(page);
        LocalBackend.stop();
    }

    /**
     * Polls at most 200 rounds, idling the main looper and sleeping 25 ms each round, so it gives
     * up after roughly 5 seconds. It stops as soon as any event is recorded, so it never waits for
     * a second one.
     */
    private void waitForEvents() throws InterruptedException {
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Only type and text are set; the disabled case turns the same action off by setting enable to
     * false.
     */
    private static BtsPrePsgUserAction inviteButton() {
        BtsPrePsgUserAction action = new BtsPrePsgUserAction();
        action.type = "invite_driver";
        action.text = "邀请同行";
        return action;
    }

    @Test
    public void theInviteButtonInvitesTheDriver() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(PrePsgProbeActivity.class).setup().get();
        BtsPrePsgInviteDrv invite = new BtsPrePsgInviteDrv(activity, page);

        // A true return only says the action was taken on; the outcome arrives later through a
        // page callback.
        assertTrue(invite.handleAction(inviteButton(), new BtsPrePsgInviteDrv.InviteParams("4001", "r1", "{}")));
        waitForEvents();

        // Exactly one callback, the adjusted one with the waiting message, and the backend holds a
        // single invite whose record starts with the order and route ids.
        assertEquals(1, events.size());
        assertEquals("adjusted 4001 r1 已邀请，等待车主确认", events.get(0));
        assertEquals(1, CarmateCommonArea.invites().size());
        assertTrue(CarmateCommonArea.invites().get(0).startsWith("4001 r1"));
    }

    @Test
    public void anExpiredRouteIsNotInvited() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(PrePsgProbeActivity.class).setup().get();
        BtsPrePsgInviteDrv invite = new BtsPrePsgInviteDrv(activity, page);

        // The route id invalid must be turned away: one rejected callback, no stored invite, and
        // at least one toast shown.
        assertTrue(invite.handleAction(inviteButton(), new BtsPrePsgInviteDrv.InviteParams("4002", "invalid", null)));
        waitForEvents();

        assertEquals(1, events.size());
        assertEquals("rejected 4002 invalid 车主行程已失效", events.get(0));
        assertEquals(0, CarmateCommonArea.invites().size());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void aDisabledButtonOnlyTellsWhy() {
        FragmentActivity activity = Robolectric.buildActivity(PrePsgProbeActivity.class).setup().get();
        BtsPrePsgInviteDrv invite = new BtsPrePsgInviteDrv(activity, page);
        BtsPrePsgUserAction action = inviteButton();
        action.enable = false;
        action.disableMsg = "今天已邀请过这位车主";

        // The disabled action is still reported as handled, but only its disableMsg is toasted and
        // no callback is recorded; one idle lets the toast show before it is read.
        assertTrue(invite.handleAction(action, new BtsPrePsgInviteDrv.InviteParams("4003", "r3", null)));
        ShadowLooper.idleMainLooper();
        assertEquals("今天已邀请过这位车主", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }
}
