package com.didi.theonebts.business.main.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.framework.BtsFwBizFragment;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * BB1: the carpool home entrance. BtsEntranceFragment is the FragmentLifecycleCallback of alias "galrotra"; the tree
 * has no host tab fragment of that alias, so the test gives it one (a BtsFwBizFragment like the host's "entrance" and
 * "profile" tabs). The entrance builds its passenger / driver / service sub-tabs and the passenger tab asks the
 * backend for its home.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsEntranceFragmentTest {

    /** A host tab of alias "galrotra" (test only). */
    @ServiceProvider(alias = "galrotra", value = Fragment.class)
    public static class GalrotraTab extends BtsFwBizFragment {
    }

    private BtsBusinessArea area;

    @Before
    public void startBackend() {
        area = new BtsBusinessArea();
        LocalBackend.start(area);
        // What the launcher does first: the host's config store holds the city that every carpool request sends.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void entranceShowsItsRoleTabsAndAsksForTheHome() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GalrotraTab(), "galrotra").commitNow();
        for (int i = 0; i < 200 && area.homeRequests() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(BtsEntranceFragment.sInstance);
        assertTrue(area.homeRequests() > 0);
        // The sub-tab bar names the passenger and driver tabs (R.array.bts_tabs).
        String[] tabs = host.getResources().getStringArray(com.didi.carmate.home.R.array.bts_tabs);
        List<String> texts = AppWalker.visibleTexts(host);
        assertTrue(texts.toString(), texts.contains(tabs[0]) && texts.contains(tabs[1]));
    }
}
