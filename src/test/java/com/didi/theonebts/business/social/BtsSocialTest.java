/*
 * Exercises the social module's routes, its contacts privacy page, the friend-list store and the
 * second guide page under Robolectric, each test against a fresh LocalBackend holding one
 * BtsBusinessArea. Route tests register the routes with the social BtsRouterInitializer, redirect
 * from a bare activity and read the started intent from the application's shadow. Page and store
 * tests build their object directly, then poll by alternating main-looper idles with 25 ms sleeps,
 * so backend answers can arrive between rounds. The area field lets a test read back what a page
 * wrote to the backend.
 */
package com.didi.theonebts.business.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.carmate.social.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.social.entity.BtsSocialHomePageResult;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;
import com.didi.theonebts.business.social.router.BtsRouterInitializer;

import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The route /beatles/social_contacts (registered by the social BtsRouterInitializer, a LazyInit of the
 * router) opens the contacts page, which shows the people the backend lists; the contacts privacy switch writes
 * its state to the backend and shows it again when the page is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsSocialTest {

    /**
     * Tests read the backend's recorded state through this field, for example contactSwitch()
     * after the privacy switch is flipped.
     */
    private BtsBusinessArea area;

    @Before
    public void startBackend() {
        // A new area for each test, so a contact switch written by one test does not carry into
        // the next.
        area = new BtsBusinessArea();
        LocalBackend.start(area);
        // What the launcher does first: the host's config store holds the city that every carpool request sends.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Polls up to 200 rounds of idle plus a 25 ms sleep, about 5 s in all, and returns early once
     * the text shows; a null text returns right after the first idle. It never fails on timeout,
     * so the caller's assertions report a text that did not appear.
     */
    private static void settle(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (text == null || AppWalker.visibleTexts(page).contains(text)) {
                return;
            }
            Thread.sleep(25);
        }
    }

    @Test
    public void contactsRouteShowsTheBackendsPeople() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());

        DispatchRouter.getInstance().redirect(from, "/beatles/social_contacts", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity only hands back the intent, so the page is built from it by hand
        // below, which carries the route's extras into the page.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BtsSocialHomePageActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(BtsSocialHomePageActivity.class, intent).setup().get();
        // Only 赵先生 is waited for; 陈女士 is checked right after without its own wait, so both must
        // show by the same round.
        settle(page, "赵先生");
        List<String> texts = AppWalker.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("陈女士"));
        assertTrue(texts.toString(), texts.contains("赵先生"));
    }

    /** The phone-contacts route (a social push's target) opens the contacts privacy settings. */
    @Test
    public void phoneContactsRouteOpensTheSettings() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());

        DispatchRouter.getInstance().redirect(from, "/beatles/social_phone", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BtsPhoneContactsSettingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void privacySwitchIsKept() throws InterruptedException {
        Activity page = Robolectric.buildActivity(BtsPhoneContactsSettingActivity.class).setup().get();
        settle(page, null);
        // A fixed 40 rounds, about 1 s, with no early exit, gives the page's first load time to
        // set the switch before it is read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        SwitchCompat privacy = page.findViewById(R.id.bts_social_phone_setting_privacy_switch);
        assertTrue(privacy.isChecked());

        // The new state has to reach the backend through the page's reaction to this change; the
        // loop waits up to 200 rounds for the area to record 0.
        privacy.setChecked(false);
        for (int i = 0; i < 200 && area.contactSwitch() != 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(0, area.contactSwitch());

        // A second, separate instance must take the state from the backend, not from the first
        // page's views.
        Activity again = Robolectric.buildActivity(BtsPhoneContactsSettingActivity.class).setup().get();
        // A fixed 80 rounds, about 2 s, with no value to wait on, give the reload time to finish
        // before the switch is read.
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        SwitchCompat shown = again.findViewById(R.id.bts_social_phone_setting_privacy_switch);
        assertTrue(!shown.isChecked());
    }

    /** A load-more answered before any group is loaded takes the page instead of failing in the callback. */
    @Test
    public void loadMoreWithNoGroupsYetTakesThePage() throws InterruptedException {
        BtsSocialHomePageStore store = new BtsSocialHomePageStore();
        // refreshType 1 is the load-more case named above; a new store has no group loaded yet.
        BtsSocialCommonRequest request = new BtsSocialCommonRequest(0);
        request.refreshType = 1;
        final List<BtsSocialHomePageResult> got = new ArrayList<>();
        // Only onSuccess records anything; a failure leaves got empty, and the size assertion
        // fails after the full wait.
        store.requestFriendList(request, new FetchCallback<BtsSocialHomePageResult>() {
            @Override
            public void onSuccess(BtsSocialHomePageResult data) {
                got.add(data);
            }

            @Override
            public void onFail(int code) {
            }
        });
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(1, got.size());
        assertEquals(3, store.getFriendCount());
    }

    /** The back-time row opens the picker for the back time: its pick shows there and the leave time stays. */
    @Test
    public void backTimeRowSetsTheBackTime() {
        BtsSocialGuideTwoActivity page = Robolectric.buildActivity(BtsSocialGuideTwoActivity.class).setup().get();
        TextView leave = page.findViewById(R.id.line_1_value);
        TextView back = page.findViewById(R.id.line_2_value);
        String leaveBefore = leave.getText().toString();

        // the page drops a tap within 500 ms of the last one, which may stand on an earlier test's clock
        com.didi.sdk.util.Utils.isFastDoubleClick();
        // Moving the shadow clock 1 s ahead puts the tap past the 500 ms window, so performClick
        // below is not dropped as a double click.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        page.findViewById(R.id.line2_con).performClick();
        ShadowLooper.idleMainLooper();
        // The back-time picker is the dialog fragment tagged end; the idle above lets its
        // transaction commit so the lookup can find it.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("end");
        assertNotNull(dialog);
        com.didi.carmate.common.widget.timepicker.BtsHourMinutePicker picker =
                dialog.getView().findViewById(com.didi.carmate.common.R.id.bar_time_picker);
        // The expected text comes from the picker's own current value, zero-padded, so hour 8 and
        // minute 5 give 08:05 whatever the default time is.
        String picked = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
        dialog.getView().findViewById(com.didi.carmate.common.R.id.bar_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // The leave row keeps its earlier text, which shows that the pick went only to the back
        // row.
        assertEquals(leaveBefore, leave.getText().toString());
        assertEquals(picked, back.getText().toString());
    }
}
