/*
 * Contains two tests of the operation layer. The first calls BtsOperateManager.init and runs the
 * main looper so anything init posts has run. It then checks the default page id for a class named
 * BtsBlordHomeFragment, registers a further page and reads its id back. Last, it inflates both
 * popup layouts and checks the views they must hold. The second test takes a BtsBlordHomeOpImpl
 * through create, view created, view destroyed and view created again. It then posts a "login"
 * event on the default EventBus and expects onLogin exactly once.
 */
package com.didi.carmate.common.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.operation.BtsOperateManager;
import com.didi.theonebts.operation.R;
import com.didi.theonebts.operation.common.PageIdRegistry;

import org.junit.Test;
import org.simple.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The operation layer that BtsBaseFragment and BtsBlordHomeOpImpl use: BtsOperateManager sets up the page ids
 * (defaults, then a registered page), and the popups' layouts hold the views that they look up.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsOperateJoinTest {

    /**
     * An empty class used only as the key that registerPage maps to "cc_probe".
     */
    static class BtsCcProbeFragment {
    }

    @Test
    public void pageIdsAndPopupLayouts() {
        BtsOperateManager.init();
        // Runs any work init posted to the main looper before the registry is read.
        ShadowLooper.idleMainLooper();
        assertEquals("blord_home", PageIdRegistry.getPageId(BtsBlordHomeFragment.class));

        BtsOperateManager.registerPage(BtsCcProbeFragment.class, "cc_probe");
        assertEquals("cc_probe", PageIdRegistry.getPageId(BtsCcProbeFragment.class));

        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Inflated with no parent; only the presence of the ids is checked, not the layout params.
        View img = inflater.inflate(R.layout.bts_op_img_view, null);
        assertNotNull(img.findViewById(R.id.imageViewAnnoun));
        assertNotNull(img.findViewById(R.id.close));
        assertNotNull(img.findViewById(R.id.wind_loading_view));
        View web = inflater.inflate(R.layout.bts_op_web_view, null);
        assertTrue(web.findViewById(R.id.web_view) instanceof BtsWebView);
        assertNotNull(web.findViewById(R.id.btn_small_close));
    }

    @Test
    public void aRecreatedViewStillHearsLogin() {
        // A one-element array lets the anonymous subclass count from inside its override.
        final int[] logins = {0};
        BtsBlordHomeOpImpl op = new BtsBlordHomeOpImpl() {
            @Override
            public void onLogin() {
                logins[0]++;
            }

            @Override
            public void onHiddenChanged() {
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        op.onCreate(null);
        op.onViewCreated(view, null);
        // Destroying and re-creating the view before the event makes the count meaningful. Zero
        // would mean the re-created view stopped listening, and two would mean a subscription
        // survived onDestroyView.
        op.onDestroyView();
        op.onViewCreated(view, null);
        // The event is posted with the tag "login" on the process-wide default bus.
        EventBus.getDefault().post(new EmptyEvent(), "login");
        // Destroys the view again so the op is no longer listening on the shared default bus after
        // the test.
        op.onDestroyView();
        assertEquals(1, logins[0]);
    }

    /** Named as the home fragment that the registry knows by default. */
    static class BtsBlordHomeFragment {
    }
}
