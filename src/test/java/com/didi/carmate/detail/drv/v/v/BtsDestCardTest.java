/*
 * Registers a fake map app in Robolectric's package manager, parses a driver model from JSON with
 * Gson, binds the destination card and taps its navi card. The test walks the dialog that opens
 * for its TextView items and taps the registered app's item. It then checks the started intent,
 * the index the wrapped listener saw, and that the dialog closed.
 */
package com.didi.carmate.detail.drv.v.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.navi.NaviSelectDialog;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The driver's destination card (in the full panel and the super-carpool driver page): the
 * destination shows, and the navi card hands the destination to the map app chosen in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDestCardTest {

    @Test
    public void naviCardStartsChosenMapAppAtDestination() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Adding the activity with a VIEW filter, the default category and the app's URI scheme
        // makes an intent for that scheme resolve to it. The app then counts as installed.
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.Navi");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(amap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("androidamap");
        pm.addIntentFilterForActivity(amap, filter);

        // The JSON holds a destination name and navigation with a destination point, but no route,
        // so the route card stays GONE.
        BtsDetailDriverModel model = new Gson().fromJson("{\"drv_dest_info\":{\"dest_name\":{\"message\":\"望京SOHO\"}},"
                + "\"navigation\":{\"nav_text\":{\"message\":\"导航去终点\"},"
                + "\"dest_poi\":{\"to_lat\":39.99,\"to_lng\":116.48,\"to_name\":\"望京SOHO\"}}}", BtsDetailDriverModel.class);
        BtsDestCard card = new BtsDestCard(activity, null, 0);
        activity.setContentView(card);
        card.bindDestCards(model.destInfo, model.destNavi, model.destRoute, model.routeInfo);
        assertEquals("望京SOHO", ((TextView) card.findViewById(R.id.dest_name)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.dest_route_card).getVisibility());

        // A one-element array, so the anonymous listener can write the picked index back to the
        // test.
        final int[] picked = {-1};
        card.getMNaviCard().setMNaviMenuClick(new NaviSelectDialog.NaviSelectListener() {
            @Override
            public boolean onNaviItemClick(BtsNaviTypeModel naviItem, int index) {
                picked[0] = index;
                // Calls super after recording the index, so the listener's default handling still
                // runs.
                return super.onNaviItemClick(naviItem, index);
            }
        });
        card.getMNaviCard().performClick();

        // Only installed map apps (and the in-app navigation) are offered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the dialog's content frame holds the items; children that are not
        // TextViews are skipped.
        ViewGroup list = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder items = new StringBuilder();
        TextView amapItem = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!(list.getChildAt(i) instanceof TextView)) {
                continue;
            }
            TextView item = (TextView) list.getChildAt(i);
            items.append(item.getText()).append('|');
            // contentEquals compares the label as a CharSequence, so styled text still matches.
            if ("高德地图".contentEquals(item.getText())) {
                amapItem = item;
            }
        }
        // The other map app named here is not registered, so it must not be offered.
        assertFalse(items.toString(), items.toString().contains("百度地图"));
        amapItem.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The launch must target the registered package. Its data carries the destination point's
        // to_lat and to_lng as lat and lon.
        assertEquals("com.autonavi.minimap", started.getPackage());
        assertTrue(started.getDataString(), started.getDataString().contains("lat=39.99&lon=116.48"));
        // Index 0: the registered app's item is the first the listener reports.
        assertEquals(0, picked[0]);
        // Picking an item also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
