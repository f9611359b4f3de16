/*
 * Feeds a location through the system properties location.lat and location.lng, then reads
 * DIDILocationManager's last known location and the updates a listener receives. Robolectric's
 * main looper is advanced by hand with idleMainLooper, so updates are counted against simulated
 * milliseconds, not wall time. Both tests record the count, remove the listener, advance time
 * further, and check that the count does not grow. clearSetting removes the properties so that
 * later tests do not inherit them.
 */
package com.didi.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.didi.passenger.start.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's location manager gives the point of the location setting, once on request and
 * then each interval while a listener is registered; removing the listener stops the updates.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @After
    public void clearSetting() {
        // Runs after each test, including a failed one.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    @Test
    public void updatesCarryTheSettingUntilRemoved() {
        // The properties are set before getInstance and init, so the manager already sees the
        // setting when it starts.
        System.setProperty("location.lat", "31.2304");
        System.setProperty("location.lng", "121.4737");
        Application app = new AppWalker(1_000, null).application();
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        manager.init(app);

        DIDILocation last = manager.getLastKnownLocation();
        assertNotNull(last);
        // A tolerance of 1e-9 degrees, so the point must match the setting almost exactly.
        assertEquals(31.2304, last.getLatitude(), 1e-9);
        assertEquals(121.4737, last.getLongitude(), 1e-9);

        final List<DIDILocation> got = new ArrayList<>();
        DIDILocationListener listener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                got.add(location);
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        // With HIGH_FREQUENCY the expected period is one second, as the count assertion below
        // shows.
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        option.setModuleKey("test");
        manager.requestLocationUpdates(listener, option);
        // 2500 simulated ms: one point at once plus points at 1000 and 2000 ms gives 3; the next
        // one, at 3000 ms, falls outside.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        int count = got.size();
        assertEquals("one point at once and one a second", 3, count);
        assertEquals(31.2304, got.get(0).getLatitude(), 1e-9);

        manager.removeLocationUpdates(listener);
        // Another 3000 ms would bring about three more points if the listener were still
        // registered.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("points after the listener was removed", count, got.size());
    }

    /** A one-off request beside the periodic updates of the same listener: both work and removing still stops them. */
    @Test
    public void onceBesideUpdatesStillRemoves() {
        // No properties are set here, so only the counts are checked, not the point.
        Application app = new AppWalker(1_000, null).application();
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        manager.init(app);
        final List<DIDILocation> got = new ArrayList<>();
        DIDILocationListener listener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                got.add(location);
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        option.setModuleKey("test");
        // One-off, periodic, then another one-off on the same listener, so the one-off requests
        // are interleaved with the periodic one.
        manager.requestLocationUpdateOnce(listener, "test");
        manager.requestLocationUpdates(listener, option);
        manager.requestLocationUpdateOnce(listener, "test");
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Removal comes before the count is read, so any later growth must come from a request
        // that outlived the removal.
        manager.removeLocationUpdates(listener);
        int count = got.size();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("points after the listener was removed", count, got.size());
    }
}
