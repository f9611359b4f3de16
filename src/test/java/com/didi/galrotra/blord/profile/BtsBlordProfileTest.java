package com.didi.galrotra.blord.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.framework.BtsFwProfileFragment;
import com.didi.passenger.backend.GalrotraArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * GR18: the carpool profile tab (the host's "profile" fragment BtsFwProfileFragment, which runs carmate
 * ProfileFragment on BaseProfileFragment and BtsBlordProfileController) loads the profile from the backend and shows
 * the head (the "mine" row) and the cards of each group.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsBlordProfileTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new GalrotraArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void showsTheBackendsProfile() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BtsFwProfileFragment(), "profile").commitNow();

        View page = host.findViewById(R.id.bts_profile_scroll_parent);
        assertNotNull(page);
        RecyclerView list = host.findViewById(R.id.bts_blord_profile_list);
        LinearLayout mine = host.findViewById(R.id.bts_profile_mine_container);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());
        // Two "mine" items with a divider between them.
        assertEquals(3, mine.getChildCount());
        assertEquals("12", ((TextView) mine.getChildAt(0).findViewById(R.id.bts_profile_head_item_tv)).getText().toString());
    }
}
