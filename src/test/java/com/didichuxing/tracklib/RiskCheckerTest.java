/*
 * Feeds hand-built samples straight into the speeding and acceleration checkers and records what
 * they report through a callback host. The host runs every scheduled task at once, so all effects
 * of an update, delayed checks included, are visible before update returns, and the tests need no
 * waiting. Each test asserts which behaviour was reported and, for speeding, how many samples came
 * with the report.
 */
package com.didichuxing.tracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didichuxing.tracklib.acceleration.AccelerationChecker;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.RiskType;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.model.NavigationInfo;
import com.didichuxing.tracklib.speeding.SpeedingChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The risky-driving checkers report a run of speeding above the road's limit and a hard acceleration, and
 * nothing for normal driving.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskCheckerTest {

    /** Runs checks at once and keeps what is reported. */
    static class Host<T> implements CheckerCallback<T> {
        /**
         * Behaviours in the order they were reported; sizes holds, at the same index, how many
         * samples each report carried.
         */
        final List<RiskBehavior> found = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();

        @Override
        public void onRiskFound(RiskType type, RiskBehavior behavior, List<T> data) {
            found.add(behavior);
            sizes.add(data.size());
        }

        @Override
        public void scheduleCheck(Runnable task, long delayMillis) {
            // Runs the task inline and ignores the delay, which makes the checkers synchronous in
            // these tests.
            task.run();
        }
    }

    @Test
    public void speedingRunIsReportedWhenItEnds() {
        Host<NavigationInfo> host = new Host<>();
        SpeedingChecker checker = new SpeedingChecker(host);
        long t = System.currentTimeMillis();
        // The second value stays at 60 while the first rises above it for the samples at 1 s and 2
        // s.
        checker.update(new NavigationInfo(50, 60, t));
        checker.update(new NavigationInfo(75, 60, t + 1000));
        checker.update(new NavigationInfo(80, 60, t + 2000));
        // Nothing is reported while the run is still going on.
        assertTrue(host.found.isEmpty());
        // The first sample back under 60 ends the run. The run is then reported with its two
        // over-limit samples, which gives the size of 2.
        checker.update(new NavigationInfo(55, 60, t + 3000));
        assertEquals(1, host.found.size());
        assertEquals(RiskBehavior.SPEEDING, host.found.get(0));
        assertEquals(Integer.valueOf(2), host.sizes.get(0));
    }

    @Test
    public void hardAccelerationIsReportedAndGentleIsNot() {
        Host<Location> host = new Host<>();
        AccelerationChecker checker = new AccelerationChecker(null, host);
        // Timestamps start 5 s in the past, so the six samples, one second apart, end at the
        // present time rather than in the future.
        long t = System.currentTimeMillis() - 5000;
        // 0 -> 16 m/s in 4 s: 4 m/s², above the 3 m/s² threshold, over 4 points and 3 s
        float[] speeds = {0f, 4f, 8f, 12f, 16f, 15f};
        for (int i = 0; i < speeds.length; i++) {
            checker.update(new Location(39.9, 116.4, speeds[i], t + i * 1000L));
        }
        assertEquals(1, host.found.size());
        assertEquals(RiskBehavior.ACCELERATION, host.found.get(0));

        Host<Location> gentle = new Host<>();
        AccelerationChecker calm = new AccelerationChecker(null, gentle);
        // Going from 0 to 4 m/s over 4 s is 1 m/s², which is below the threshold given above, so
        // nothing may be reported.
        float[] slow = {0f, 1f, 2f, 3f, 4f, 3.5f};
        for (int i = 0; i < slow.length; i++) {
            calm.update(new Location(39.9, 116.4, slow[i], t + i * 1000L));
        }
        assertTrue(gentle.found.isEmpty());
    }
}
