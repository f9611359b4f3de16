package com.didi.passenger.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app starts from its launcher, through its launch screens, and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static final String MAIN = "com.didi.sdk.app.MainActivity";
    private static final String TITLE_BAR = "com.didi.sdk.app.home.HomeTopTitleBar";
    private static final String TAB_BAR = "com.didi.sdk.app.home.view.HomeBottomView";

    @Test
    public void launcherReachesTheMainScreen() {
        AppWalker walker = new AppWalker(15_000, null);
        Activity shown = walker.start(null);
        String chain = String.join(" -> ", walker.chain());

        assertNotNull("no activity shows after " + chain, shown);
        assertEquals("the screen that shows after " + chain, MAIN, shown.getClass().getName());

        // The tabs themselves come from the SPI index (ServiceRegistry), which is out of the build until the
        // business modules that it registers compile; the frame that hosts them shows already.
        assertFalse("the main screen shows no title bar; texts: " + AppWalker.visibleTexts(shown),
                AppWalker.findShown(shown, TITLE_BAR).isEmpty());
        assertFalse("the main screen shows no tab bar (" + TAB_BAR + "); texts: " + AppWalker.visibleTexts(shown),
                AppWalker.findShown(shown, TAB_BAR).isEmpty());
        AppWalker.screenshot(shown, "AppStartTest");
    }
}
