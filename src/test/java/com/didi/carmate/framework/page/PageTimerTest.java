package com.didi.carmate.framework.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The detail page's pop-up queue (operation panel, safety guide): one at a time, smaller priority first; the next
 * one waits for notifyDone, and one that never finishes is skipped after the timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTimerTest {

    private final List<String> shown = new ArrayList<>();

    @Test
    public void popupsShowOneAtATimeByPriority() {
        PageTimer timer = PageTimer.create(Robolectric.buildActivity(Activity.class).setup().get(), 5);
        OpTriggerCallback ops = trigger("ops", 3);
        timer.add(ops);
        timer.add(trigger("guide", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("guide"), shown);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("guide", "ops"), shown);
        ops.notifyDone();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shown.size());
    }

    private OpTriggerCallback trigger(String name, int priority) {
        return new OpTriggerCallback() {
            @Override
            public void onTrigger() {
                shown.add(name);
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }
}
