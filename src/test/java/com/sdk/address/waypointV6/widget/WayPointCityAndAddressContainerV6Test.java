/*
 * Builds two WayPointCityAndAddressContainerV6 rows directly in a plain Activity, inside one
 * LinearLayout: a start row (type 1) and a waypoint row (type 5) whose city is 1. The test checks
 * the hint each row sets through updateHint, and the search target the waypoint row derives from
 * its city. It then checks that tapping the waypoint's delete icon removes it from its parent and
 * reports it to the listener.
 */
package com.sdk.address.waypointV6.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Editable;
import android.widget.LinearLayout;

import com.sdk.address.waypointV6.listener.CityAndAddressItemListener;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * One row of the waypoints editor (V6). A waypoint row gets a numbered hint from its place in
 * the list, searches in its city when it has no address yet, and tapping its delete icon takes it
 * out of the list and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WayPointCityAndAddressContainerV6Test {

    @Test
    public void waypointRowNumbersItsHintSearchesItsCityAndRemovesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rows share this parent because the waypoint's number comes from its place among the
        // rows, and the removal is checked on this parent's child count.
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);

        WayPointDataPair start = new WayPointDataPair(1, false, null);
        WayPointDataPair waypoint = new WayPointDataPair(5, false, null);
        RpcCity city = new RpcCity();
        city.cityId = 1;
        city.name = "北京市";
        // The waypoint row gets a city but no address, so its search target comes from this city.
        waypoint.rpcCity = city;
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();

        WayPointCityAndAddressContainerV6 startRow = new WayPointCityAndAddressContainerV6(activity, start, param);
        WayPointCityAndAddressContainerV6 row = new WayPointCityAndAddressContainerV6(activity, waypoint, param);
        list.addView(startRow);
        list.addView(row);
        // updateHint is called only after both rows are added, since the waypoint's number depends
        // on where it sits in the list.
        startRow.updateHint();
        row.updateHint();

        assertEquals("你从哪儿上车", String.valueOf(startRow.getSearchAddressEditTextErasable().getHint()));
        // At child index 1, after the start row, the waypoint reads 添加途经点2, numbered 2.
        assertEquals("添加途经点2", String.valueOf(row.getSearchAddressEditTextErasable().getHint()));

        // With no address yet, the row builds its search target from rpcCity, so a search stays in
        // city 1 (北京市).
        RpcPoiBaseInfo target = row.getSearchTargetAddress();
        assertEquals(1, target.city_id);
        assertEquals("北京市", target.city_name);

        // A one-slot array lets the anonymous listener record which row it was called with.
        final WayPointCityAndAddressContainerV6[] removed = new WayPointCityAndAddressContainerV6[1];
        row.setCityAndAddressItemListener(new CityAndAddressItemListener() {
            @Override
            public void onAddressTextChanged(Editable s, WayPointCityAndAddressContainerV6 container) {
            }

            @Override
            public void onCityTextChanged(Editable s, WayPointCityAndAddressContainerV6 container) {
            }

            @Override
            public void onWayPointRemoved(WayPointCityAndAddressContainerV6 container) {
                removed[0] = container;
            }
        });
        android.view.View deleteIcon = row.findViewById(com.sdk.address.ResourceIds.Id.way_point_search_address_item_image_view);
        assertNotNull(deleteIcon);
        // performClick runs the icon's listener at once, so both the removal and the callback are
        // done when it returns.
        deleteIcon.performClick();

        assertSame(row, removed[0]);
        // Only the start row is left in the layout.
        assertEquals(1, list.getChildCount());
    }
}
