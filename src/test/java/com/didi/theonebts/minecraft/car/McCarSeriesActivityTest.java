/*
 * Checks the car series screens under Robolectric on a fixed 360x640 dp xhdpi screen, with
 * LocalBackend running MinecraftArea. The route test registers the routes and redirects from a
 * blank Activity. It then takes the Intent the router started, builds McCarSeriesActivity from it
 * and waits for the series name. Finally it follows the poster click into McCarGalleryActivity and
 * waits for at least two pictures. The other tests build the series page from a direct intent: one
 * stops the backend before the gallery loads, the other asks for a series the backend does not
 * have.
 */
package com.didi.theonebts.minecraft.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.MinecraftArea;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.minecraft.car.route.CarRouterInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Car series detail: the route /beatles/minecraft/car_series_detail (CarRouterInitializer, a
 * LazyInit) opens McCarSeriesActivity for the series, which shows the series the backend answers; its
 * poster opens the series gallery (McCarGalleryActivity) with the album's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class McCarSeriesActivityTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new MinecraftArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void routeOpensTheSeriesAndShowsIt() throws InterruptedException {
        // A plain Activity built by Robolectric serves as the context the router starts the screen
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The initializer runs directly before redirect, so the car series route is registered by
        // the time the redirect looks it up.
        new CarRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("series_id", "2001");
        DispatchRouter.getInstance().redirect(from, "/beatles/minecraft/car_series_detail", params);
        ShadowLooper.idleMainLooper();

        // The start may be recorded on the application or on the source Activity, so both shadows
        // are asked. Whichever one recorded it holds the Intent.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("the route starts a screen", started);
        assertEquals(McCarSeriesActivity.class.getName(), started.getComponent().getClassName());
        // The series_id param must arrive as a String extra with the same value.
        assertEquals("2001", started.getStringExtra("series_id"));

        // A started Intent is only recorded, not launched, so the page is built from it by hand.
        McCarSeriesActivity page = Robolectric.buildActivity(McCarSeriesActivity.class, started).setup().get();
        final TextView name = page.findViewById(R.id.mc_car_name);
        // name is read on every poll. contentEquals compares the TextView's CharSequence with the
        // expected name directly.
        waitFor(() -> "示例车系".contentEquals(name.getText()));

        // the poster opens the series gallery, which lists the album's pictures
        page.findViewById(R.id.mc_car_poster).performClick();
        // Idling runs any click work posted to the main looper before the started Intent is read.
        ShadowLooper.idleMainLooper();
        Intent gallery = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("the poster opens the gallery", gallery);
        assertEquals(McCarGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        final McCarGalleryActivity galleryPage = Robolectric.buildActivity(McCarGalleryActivity.class, gallery)
                .setup().get();
        // The RecyclerView and its adapter are looked up on every poll, because either may be set
        // only after the album answer arrives. At least two items are required.
        waitFor(() -> {
            android.support.v7.widget.RecyclerView list = galleryPage.findViewById(R.id.swipe_target);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
    }

    /** A gallery whose pictures fail to load shows the error with its retry, not an empty album. */
    @Test
    public void galleryLoadFailureShowsTheError() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), McCarSeriesActivity.class);
        intent.putExtra("series_id", "2001");
        McCarSeriesActivity page = Robolectric.buildActivity(McCarSeriesActivity.class, intent).setup().get();
        final TextView name = page.findViewById(R.id.mc_car_name);
        waitFor(() -> "示例车系".contentEquals(name.getText()));

        // The backend stops after the series has loaded but before the poster click, so only the
        // gallery's own request fails.
        LocalBackend.stop();
        page.findViewById(R.id.mc_car_poster).performClick();
        ShadowLooper.idleMainLooper();
        Intent gallery = Shadows.shadowOf(page).getNextStartedActivity();
        final McCarGalleryActivity galleryPage = Robolectric.buildActivity(McCarGalleryActivity.class, gallery)
                .setup().get();
        // isShown() needs the view and every ancestor to be visible, so the error view must really
        // be on screen, not merely present.
        waitFor(() -> galleryPage.findViewById(R.id.mc_err_view).isShown());
    }

    /** The review button shows while the series isn't there (an unknown id): a tap on it opens nothing and keeps the page. */
    @Test
    public void reviewTapWithoutSeriesKeepsThePage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), McCarSeriesActivity.class);
        // The page's load of this id is expected to end in the error view, and the test waits for
        // that before tapping.
        intent.putExtra("series_id", "9999");
        final McCarSeriesActivity page = Robolectric.buildActivity(McCarSeriesActivity.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.mc_err_view).isShown());

        android.view.View review = page.findViewById(R.id.mc_car_dianping_btn);
        assertTrue("the review button shows", review.isShown());
        review.performClick();
        ShadowLooper.idleMainLooper();
        // After the tap and a looper idle, no Intent may be recorded as started from the page.
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as in the other tests: up to 500 rounds of a 20 ms real sleep followed by a
        // main-looper idle, and one last check that fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
