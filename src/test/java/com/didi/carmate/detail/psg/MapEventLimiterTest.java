package com.didi.carmate.detail.psg;

import static org.junit.Assert.assertEquals;

import com.didi.carmate.detail.map.MapEventLimiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The passenger page's map gestures are tracked through MapEventLimiter: a burst of the same gesture (key) runs
 * its action once a second; another gesture is not held back by it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEventLimiterTest {

    private int scrolls;
    private int zooms;

    @Test
    public void sameKeyOnceASecondOtherKeysApart() {
        MapEventLimiter.limit("p_map_move", () -> scrolls++);
        MapEventLimiter.limit("p_map_move", () -> scrolls++);
        MapEventLimiter.limit("p_map_two_finger", () -> zooms++);
        assertEquals(1, scrolls);
        assertEquals(1, zooms);

        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        MapEventLimiter.limit("p_map_move", () -> scrolls++);
        assertEquals(1, scrolls);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        MapEventLimiter.limit("p_map_move", () -> scrolls++);
        assertEquals(2, scrolls);
    }
}
