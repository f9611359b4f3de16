/*
 * Hosts a BtsOpImageView in a bare activity, reads a banner from a JSON string with Gson and binds
 * it together with a listener that records clicks. The test then checks the single child image's
 * layout size and the ids read from the JSON. After advancing the clock, a tap must reach the
 * listener with the same banner object.
 */
package com.didi.carmate.common.banner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation banner: a page binds the image banner the backend sent (BtsIMGOpBanner read
 * from its JSON) to a BtsOpImageView; the image shows at the size the backend gave, and a tap
 * reaches the page's listener with that banner and opens the banner's link.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsOpImageViewTest {

    @Test
    public void theBackendBannerShowsAtItsSizeAndATapOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtsOpImageView view = new BtsOpImageView(activity);
        activity.setContentView(view);

        // Gson fills BtsIMGOpBanner from these keys; width 320 and height 90 are the values the
        // image's layout params must carry, and mk_id and channel_id come back through the
        // getters.
        String json = "{\"errno\":0,\"mk_id\":\"mk7\",\"mk_flag\":1,\"channel_id\":\"ch2\","
                + "\"url\":\"https://127.0.0.1/op/landing\",\"img\":\"https://127.0.0.1/op/banner.png\","
                + "\"width\":320,\"height\":90}";
        BtsIMGOpBanner banner = new Gson().fromJson(json, BtsIMGOpBanner.class);

        final List<BtsIMGOpBanner> clicked = new ArrayList<>();
        view.bindBanner(banner, new BtsOpImageView.OpImageClickListener() {
            @Override
            public void onBannerClick(BtsIMGOpBanner b) {
                clicked.add(b);
            }

            @Override
            public void onBannerTrack(BtsIMGOpBanner b) {
            }
        });

        // bindBanner must leave exactly one child, the image; its layout params are cast to
        // FrameLayout's type.
        assertEquals(1, view.getChildCount());
        View image = view.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(90, params.height);
        assertEquals("mk7", banner.getMkId());
        assertEquals("ch2", banner.getChannelId());

        // Under Robolectric this advances the simulated clock by one second before the tap, with
        // no real wait.
        SystemClock.sleep(1000);
        view.performClick();
        assertEquals(1, clicked.size());
        // assertSame requires the very instance that was bound, not an equal copy.
        assertSame(banner, clicked.get(0));
        // bannerTargetUrl must be set once the tap has been handled.
        assertNotNull(banner.bannerTargetUrl);
    }
}
