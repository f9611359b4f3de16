/*
 * Robolectric tests that pass a list of operation beans with a page to OpManager.parseOpBeans and
 * check both what the engine leaves in that list and what popup it shows. The popup is reached
 * through the static HomeForcePopupView.current and its private popupWindow field, read by
 * reflection, so the test can check the window and click its close view.
 */
package com.didi.theonebts.operation.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.didi.theonebts.operation.common.OpManager;
import com.didi.theonebts.operation.model.BtsOpBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation engine (OpManager.parseOpBeans) picks the popup type from each bean: a full-image bean
 * (type 1) opens HomeForcePopupView over the page and leaves the cached list; its close button dismisses it.
 * An anchor bean (type 3) stays in the list for later replays.
 */
@RunWith(RobolectricTestRunner.class)
public class OpPopupEngineTest {

    @Test
    public void fullImageBeanShowsAPopupThatCloses() throws Exception {
        // a fresh engine: an earlier start in this JVM may have given it the app's image loader
        java.lang.reflect.Field engine = OpManager.class.getDeclaredField("instance");
        engine.setAccessible(true);
        // The static singleton field is cleared with a null receiver, so getInstance below builds
        // a new engine.
        engine.set(null, null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BtsOpBean full = new BtsOpBean();
        full.type = BtsOpBean.OP_TYPE_FULL_IMAGE;
        full.mkId = "mk1";
        // Loopback image address; the target url is left empty.
        full.data.imgUrl = "http://127.0.0.1/op/full.png";
        full.data.targetUrl = "";
        List<BtsOpBean> beans = new ArrayList<>();
        beans.add(full);

        OpManager.getInstance().parseOpBeans(Activity.class, beans, page);
        // Runs posted main-looper work so a popup shown through a post is up before the checks.
        ShadowLooper.idleMainLooper();

        // parseOpBeans changes the caller's own list: a handled full-image bean is removed from
        // it.
        assertTrue("the full-image bean leaves the cached list", beans.isEmpty());
        HomeForcePopupView popup = HomeForcePopupView.current;
        assertNotNull("a popup was made", popup);
        java.lang.reflect.Field field = HomeForcePopupView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow window = (PopupWindow) field.get(popup);
        assertNotNull("a popup window shows", window);
        assertTrue(window.isShowing());

        // A click on the close view must both dismiss the window and clear the static current
        // reference.
        window.getContentView().findViewById(com.didi.theonebts.operation.R.id.close).performClick();
        assertEquals(false, window.isShowing());
        assertNull(HomeForcePopupView.current);
    }

    @Test
    public void aBeanOfUnknownTypeLeavesTheNextOnes() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BtsOpBean unknown = new BtsOpBean();
        // Type 9 matches no popup type; placed first, it checks that the full-image bean after it
        // is still handled.
        unknown.type = 9;
        unknown.mkId = "mk0";
        BtsOpBean full = new BtsOpBean();
        full.type = BtsOpBean.OP_TYPE_FULL_IMAGE;
        full.mkId = "mk1";
        full.data.imgUrl = "http://127.0.0.1/op/full.png";
        List<BtsOpBean> beans = new ArrayList<>();
        beans.add(unknown);
        beans.add(full);

        OpManager.getInstance().parseOpBeans(Activity.class, beans, page);

        // The full-image bean is gone, and the unknown one is kept as the same object.
        assertEquals("only the bean of unknown type stays", 1, beans.size());
        assertEquals(unknown, beans.get(0));
    }
}
