/*
 * Drives a passenger order page, hosted in a bare activity, against a local backend whose order
 * data lives in a DetailArea, then checks both what the page shows and what the backend stored.
 * setUp starts the backend on this test's area, and each test opens Host with the first order's
 * id. It then waits for the answer by sleeping and draining the main looper, and clicks views it
 * finds by their visible text. The assertions read the area's order JSON directly, so a report or
 * comment the backend stored is checked without a second request.
 */
package com.didi.carmate.detail.ft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.framework.page.PageTimer;
import com.didi.passenger.backend.DetailArea;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passenger side, the order content as BtsPsgDetailBizC joins it (the page waits on its map base): the
 * order the backend answers (orderapi/base/passenger/getdetail) shows on the info card, and reporting the
 * driver from the car card's driver dialog is kept by the backend; once arrived, a comment picked on the card and
 * submitted from the full-screen comment is kept (orderapi/base/user/submitcomment) and its result shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsFeatPCTest {

    /**
     * Backing data for LocalBackend. Tests change the order in it before the page opens (status
     * 31) and afterwards read the stored reports and comment from it. JUnit makes one instance per
     * test, so each test gets a fresh area.
     */
    private final DetailArea area = new DetailArea();

    /**
     * Minimal host: a bare FrameLayout is the container, the passenger view model is initialised
     * from the launch intent, and the feature is added as a lifecycle observer so it follows this
     * activity's lifecycle.
     */
    public static class Host extends BtsBaseOpActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            setContentView(root);
            // ViewModelProviders scopes the view model to this activity, so anything else that
            // asks this activity for PassengerMsg gets the same instance.
            PassengerMsg vm = ViewModelProviders.of(this).get(PassengerMsg.class);
            vm.init(this, getIntent());
            DetailContext context = new DetailContext();
            context.activity = this;
            context.container = root;
            context.timer = PageTimer.create(this, 5);
            getLifecycle().addObserver(new BtsFeatPCTraceTimeImpl(context));
            // The view model's state is set only after the observer has been added, so the feature
            // is already attached to the lifecycle when the state changes.
            vm.setState(1, true);
        }
    }

    @Before
    public void setUp() {
        // Misc config is initialised with the test application before the backend starts and
        // before any page is opened.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(area);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void showsOrderAndReportsDriver() throws InterruptedException {
        Intent intent = new Intent().putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        waitForAnswer();
        List<String> texts = AppWalker.visibleTexts(host);
        for (String s : new String[]{"Driver on the way", "Jing", "A-12345", "White sedan", "Wangjing SOHO", "Message"}) {
            assertTrue(texts.toString(), texts.contains(s));
        }

        // Opens the driver dialog from the avatar, taps complain in it, then confirms the alert.
        // Each dialog is taken as the latest one Robolectric recorded, so these steps must keep
        // this order.
        host.findViewById(R.id.car_driver_avatar_container).performClick();
        Dialog userDialog = ShadowDialog.getLatestDialog();
        userDialog.findViewById(R.id.order_user_complain).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 rounds of waitForAnswer, each with about 1 s of sleep, so at most about
        // 100 s, until the area's order gains a reports entry. The assertion below then requires
        // 3001 in it.
        for (int i = 0; i < 100 && !area.order(DetailArea.FIRST_ORDER).has("reports"); i++) {
            waitForAnswer();
        }
        assertTrue(area.order(DetailArea.FIRST_ORDER).toString(),
                area.order(DetailArea.FIRST_ORDER).getAsJsonArray("reports").toString().contains("3001"));
    }

    @Test
    public void commentsArrivedOrder() throws InterruptedException {
        // Status 31 is set in the area before the page opens, so the first getdetail answer
        // already carries it and the card shows the Good and On time labels the test clicks.
        area.order(DetailArea.FIRST_ORDER).addProperty("order_new_status", 31);
        Intent intent = new Intent().putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        waitForAnswer();
        ((View) shown(host, "Good").getParent()).performClick();
        ((View) shown(host, "On time").getParent()).performClick();
        // Ratings and tags take their click on the label's parent, but Submit takes it on its own
        // TextView.
        shown(host, "Submit").performClick();
        waitForAnswer();
        // on_time in the stored comment shows that the tag picked as On time reached the
        // submitcomment request.
        assertTrue(area.order(DetailArea.FIRST_ORDER).toString(),
                area.order(DetailArea.FIRST_ORDER).getAsJsonObject("comment").toString().contains("on_time"));
        assertTrue(AppWalker.visibleTexts(host).contains("Commented"));
    }

    @Test
    public void commentNotSentOnceANewRatingDropsTheTags() throws InterruptedException {
        area.order(DetailArea.FIRST_ORDER).addProperty("order_new_status", 31);
        Intent intent = new Intent().putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        waitForAnswer();
        ((View) shown(host, "Good").getParent()).performClick();
        ((View) shown(host, "On time").getParent()).performClick();
        // the full-screen comment's "Bad" comes after the card's; its tag is not picked
        View bad = null;
        // There is no break, so bad ends as the last shown "Bad" in walk order. If none is shown,
        // it stays null and the click below throws NullPointerException.
        for (View v : AppWalker.findShown(host, TextView.class.getName())) {
            if ("Bad".contentEquals(((TextView) v).getText())) bad = v;
        }
        ((View) bad.getParent()).performClick();
        shown(host, "Submit").performClick();
        waitForAnswer();
        // A missing comment key means submit stored nothing, because the new rating dropped the
        // tags picked earlier.
        assertFalse(area.order(DetailArea.FIRST_ORDER).toString(), area.order(DetailArea.FIRST_ORDER).has("comment"));
    }

    /**
     * Returns the first shown TextView whose text equals the given text exactly, in the order
     * AppWalker walks the views. If none matches, it throws an AssertionError that lists the
     * visible texts, so a missing label fails with context.
     */
    private static TextView shown(Activity page, String text) {
        for (View v : AppWalker.findShown(page, TextView.class.getName())) {
            if (text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        throw new AssertionError(text + " not in " + AppWalker.visibleTexts(page));
    }

    /**
     * Sleeps 50 ms and then idles the main looper by 100 ms, 20 times over. That gives about 1 s
     * of real time and 2 s of looper time, so work done off the main thread can post back and have
     * its callbacks run on the views.
     */
    private static void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
