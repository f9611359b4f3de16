/*
 * Binds two routes to the driver route panel on its own, without a page, and checks which route
 * shows as selected and the label of the second. Tapping the unselected route then reports that
 * route to the callback, with the flag true, once the main looper has run.
 */
package com.didi.carmate.spr.publish.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.didi.carmate.publish.R;
import com.didi.carmate.spr.publish.drv.model.SprPubDrvRouteInfo;
import com.didi.carmate.spr.publish.drv.model.SprPubDrvRouteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The route panel of the driver's spr publish page (whose page stays staged): two routes show
 * their labels and selection, a tap on the other route asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SprPubDrvRoutePanelViewTest {

    @Test
    public void routesShowAndATapSelects() {
        Context context = RuntimeEnvironment.getApplication();
        SprPubDrvRoutePanelView panel = new SprPubDrvRoutePanelView(context);
        // A final array lets the anonymous callback write back. Index 0 holds the route id and
        // index 1 holds the selected flag as a string.
        final String[] asked = new String[2];
        panel.setSwitchRouteCallback(new SprPubDrvRoutePanelView.SwitchRouteCallback() {
            @Override
            public void onRouteSelected(String routeId, boolean isSelected) {
                asked[0] = routeId;
                asked[1] = String.valueOf(isSelected);
            }

            // Left empty because only route taps are checked here.
            @Override
            public void onMultiRouteChecked(boolean isChecked) {
            }
        });
        List<SprPubDrvRouteInfo> routes = new ArrayList<>();
        // The first route is built with 1s where the second has 0s, and the test expects that
        // first route to show as selected.
        routes.add(new SprPubDrvRouteInfo(null, "r1", 1, 1, new SprPubDrvRouteItem("时间短", "35分钟", "08:40到")));
        routes.add(new SprPubDrvRouteInfo(null, "r2", 0, 0, new SprPubDrvRouteItem("距离短", "42分钟", "08:47到")));
        // Binds with the multi-route text "两条都接" and false as the last argument.
        panel.bindRoutes(routes, "两条都接", false);

        SprPubDrvRouteItemView route1 = panel.findViewById(R.id.spr_pub_route_1);
        SprPubDrvRouteItemView route2 = panel.findViewById(R.id.spr_pub_route_2);
        assertTrue(route1.isSelected());
        assertFalse(route2.isSelected());
        assertEquals("距离短", ((TextView) route2.findViewById(R.id.spr_pub_drv_route_label)).getText().toString());

        // Taps the route that is not selected. The callback result is read only after the main
        // looper has idled.
        route2.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("r2", asked[0]);
        assertEquals("true", asked[1]);
    }
}
