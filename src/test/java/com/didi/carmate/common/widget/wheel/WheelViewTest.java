/*
 * Builds a wheel view from a styled attribute set, as layout inflation would, and gives it a
 * numeric adapter. It then checks that the current value follows the row index in both directions,
 * that moving the wheel reaches the scroll listener, and that setting a value leaves the wheel at
 * rest.
 */
package com.didi.carmate.common.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.didi.carmate.common.R;
import com.didi.carmate.common.widget.scroll.ScrollableView;
import com.didi.galrotra.common.widget.wheel.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pickers: the number wheel that the time and seat pickers are made of picks the
 * value of the row under its selection band, and tells its listener when it moves.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Each call makes a fresh activity and wheel. The attribute set supplies the text size, split
     * height, colours and gravity the constructor reads, so no layout file is needed.
     */
    private static WheelView newWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.btsTextSize, "20dp")
                .addAttribute(R.attr.btsLineSplitHeight, "10dp")
                .addAttribute(R.attr.btsTextColorFirst, "#999999")
                .addAttribute(R.attr.btsTextColorSecond, "#666666")
                .addAttribute(R.attr.btsTextColorThird, "#212E33")
                .addAttribute(R.attr.btsSplitLineColor, "#E0E0E0")
                .addAttribute(R.attr.btsTextGravity, "0")
                .build();
        return new WheelView(activity, attrs);
    }

    @Test
    public void picksTheValueOfTheSelectedRow() {
        WheelView wheel = newWheel();
        // Minutes 0..55 in steps of 5.
        wheel.setAdapter(new NumericWheelAdapter(0, 60, 5, "分"));
        assertEquals(0, wheel.getCurrentValue());

        // A mutable holder, because the anonymous listener can only capture an effectively final
        // local. The test only checks that the count is above zero, not an exact number.
        final AtomicInteger moves = new AtomicInteger();
        wheel.setScrollListener(new ScrollableView.ScrollListener() {
            @Override
            public void onScroll(android.view.View view) {
                moves.incrementAndGet();
            }
        });
        wheel.scrollToItem(3);
        assertEquals(3, wheel.getCurrentItemIndex());
        // Index 3 with start 0 and step 5 gives 0 + 3 × 5 = 15.
        assertEquals(15, wheel.getCurrentValue());
        assertTrue(moves.get() > 0);

        // Goes the other way: 40 is 8 steps of 5 from 0. It must read back as 40 with no scroll
        // still running.
        wheel.setCurrentValue(40);
        assertEquals(40, wheel.getCurrentValue());
        assertFalse(wheel.isScrolling());
    }
}
