/*
 * Tests the passenger detail's content and action parts without the full page. A small Host
 * activity sets up the detail view model from its launch intent and attaches the trace feature and
 * the action part as lifecycle observers, all on a bare FrameLayout. The test reads the trip
 * texts, taps the bottom button and checks the reloaded state. A local backend is started before
 * each test and stopped after it.
 */
package com.didi.carmate.detail.spr.psg.v.c;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.spr.psg.vm.DetailVm;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passenger side, content and actions as the page's BizC joins them (the page itself waits on the map base):
 * the super-carpool trip the backend answers is shown, and "I am at the pick-up point" is written and the
 * trip reloads without the button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprPsgDetailFeatCTest {

    /**
     * Public and static so Robolectric can create it through a no-argument constructor. It sets up
     * only the view model, a bare container and the two lifecycle observers.
     */
    public static class Host extends BtsBaseOpActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            setContentView(root);
            // The view model is scoped to this activity and initialised from the launch intent,
            // which carries the order id, before anything is attached to observe it.
            DetailVm vm = ViewModelProviders.of(this).get(DetailVm.class);
            vm.init(this, getIntent());
            // Gives the trace feature this activity and the root FrameLayout as its container.
            DetailContext context = new DetailContext();
            context.activity = this;
            context.container = root;
            getLifecycle().addObserver(new SprPsgDetailTraceFeatC(context));
            getLifecycle().addObserver(new SprPsgDetailActionC(this));
            // Set last, once both observers are attached, so both are in place when the state
            // changes.
            vm.setState(1, true);
        }
    }

    @Before
    public void setUp() {
        LocalBackend.start(new DetailArea());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void showsTripAndArrivesAtPickup() throws InterruptedException {
        // Only the order id goes in the intent; the activity class comes from buildActivity.
        Intent intent = new Intent().putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        waitForAnswer();
        List<String> texts = AppWalker.visibleTexts(host);
        assertTrue(texts.toString(), texts.contains("Driver on the way"));
        assertTrue(texts.toString(), texts.contains("Xierqi Subway Station"));
        assertTrue(texts.toString(), texts.contains("Wangjing SOHO"));
        assertTrue(texts.toString(), texts.contains("Jing A-12345"));

        View bottom = host.findViewById(R.id.spr_psg_detail_bottom);
        // The button is looked up inside the spr_psg_detail_bottom container.
        bottom.findViewById(R.id.spr_psg_detail_bottom_btn).performClick();
        waitForAnswer();
        texts = AppWalker.visibleTexts(host);
        assertTrue(texts.toString(), texts.contains("You are at the pick-up point"));
        assertFalse(texts.toString(), texts.contains("I am at the pick-up point"));
    }

    /**
     * Always runs all 20 rounds, about 1 s of real sleep and 2 s of looper time, with no early
     * exit.
     */
    private static void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
