package selvolor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * With the toggle on, HTTP DNS downgrades to the local DNS after more than 5 failures over more than 60 s
 * with no success between; a success resets the count; with the toggle off nothing is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class DowngradeMonitorTest {

    @After
    public void clear() {
        System.clearProperty("apollo.httpdns_downgrade");
    }

    @Test
    public void downgradesAfterRepeatedFailures() {
        System.setProperty("apollo.httpdns_downgrade", "true");
        DowngradeMonitor monitor = new DowngradeMonitor();
        for (int i = 0; i < 6; i++) {
            monitor.recordFail();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        }
        assertFalse(monitor.isDowngrade());
        monitor.recordSuccess();
        for (int i = 0; i < 6; i++) {
            monitor.recordFail();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        }
        assertTrue(monitor.isDowngrade());
    }

    @Test
    public void toggleOffNeverDowngrades() {
        DowngradeMonitor monitor = new DowngradeMonitor();
        for (int i = 0; i < 10; i++) {
            monitor.recordFail();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        }
        assertFalse(monitor.isDowngrade());
    }
}
