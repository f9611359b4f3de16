/*
 * Exercises DestinationBottomLayout on its own inside a bare activity, with a Recorder as its
 * listener. Each test sets the show mode, calls refreshLayout, then feeds a CommonAddressResult
 * through setBottomCardAddress. In mode "n" the guide list is built, read through its adapter and
 * clicked row by row. In mode "d" only the drag card is visible, and its confirm button reports
 * the pin's place.
 */
package com.sdk.address.address.confirm.destination.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.address.ResourceIds;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bottom card of the destination confirm page. In the normal mode
 * ("n") the guide card lists the recommended destinations with the chosen one selected; picking a
 * row makes it the address that "confirm" hands back. In the drag mode the button card shows the
 * place under the pin and confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationBottomLayoutTest {

    /**
     * Builds a poi with only a name, an address and a position; the id and city stay unset.
     */
    private static RpcPoi poi(String name, String address, double lat, double lng) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.displayname = name;
        poi.base_info.address = address;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        return poi;
    }

    /**
     * Keeps the last RpcPoi passed to each of the three address callbacks; the other five
     * callbacks do nothing, so any call to them goes unnoticed.
     */
    private static class Recorder implements DestinationBottomLayout.BottomLayoutListener {
        RpcPoi selected;
        RpcPoi guideConfirmed;
        RpcPoi confirmed;

        public void onSlide(float slideOffset) { }
        public void onStateChanged(int newState) { }
        public void onCardHeightChanged(int cardHeight, int normalHeight, int upHeight) { }
        public void onOpenDrag() { }
        public void onGuideConfirm(RpcPoi address) { guideConfirmed = address; }
        public void onConfirm(RpcPoi address) { confirmed = address; }
        public void onClose() { }
        public void onItemSelected(RpcPoi poi) { selected = poi; }
    }

    @Test
    public void guideCardListsRecommendationsAndConfirmsThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DestinationBottomLayout layout = new DestinationBottomLayout(activity);
        activity.setContentView(layout);
        Recorder recorder = new Recorder();
        // Set before any address is fed, so every later click reaches the recorder.
        layout.setOnDestinationBottomLayoutListener(recorder);
        layout.setShowMode("n");
        // Called after setShowMode, so the layout is refreshed for the mode just set.
        layout.refreshLayout();

        RpcPoi a = poi("Airport T3", "Shunyi", 40.08, 116.60);
        RpcPoi b = poi("West Station", "Fengtai", 39.89, 116.32);
        RpcPoi c = poi("Zoo", "Xicheng", 39.94, 116.33);
        // b is the result's address and "West Station" its title, so b is the chosen destination
        // before any pick.
        CommonAddressResult result = new CommonAddressResult(b, false, "West Station");
        // The recommendations include b itself, so the list holds three rows plus the header.
        result.setRecommendDestinations(new ArrayList<>(Arrays.asList(a, b, c)));
        layout.setBottomCardAddress("n", result);
        // Runs posted work so the adapter reflects the new address before it is read.
        ShadowLooper.idleMainLooper();
        // Gives the layout a size of 1080 wide and at most 1920 high, then lays it out, so the
        // views are measured before the list is inspected.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        layout.layout(0, 0, 1080, layout.getMeasuredHeight());

        RecyclerView list = layout.findViewById(ResourceIds.Id.guide_list);
        // The count of 4 is the header row plus the rows a, b and c.
        assertEquals(4, list.getAdapter().getItemCount());
        // Before any click, the address to confirm in mode "n" is the result's own address.
        assertSame(b, layout.getConfirmAddress("n"));

        // the header row names the chosen destination; the rows follow it
        RecyclerView.ViewHolder header = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(header, 0);
        assertEquals("West Station",
                ((TextView) header.itemView.findViewById(ResourceIds.Id.destination_guide_card_title)).getText().toString());
        // View type 1 is a place row. Positions are shifted by one for the header, so position 3
        // is the third recommendation, c ("Zoo").
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(row, 3);
        assertEquals("Zoo",
                ((TextView) row.itemView.findViewById(ResourceIds.Id.destination_guide_card_name)).getText().toString());

        // picking the zoo row selects it and makes it the address to confirm
        row.itemView.performClick();
        assertSame(c, recorder.selected);
        assertSame(c, layout.getConfirmAddress("n"));
        // The guide confirm button reports the address most recently selected, not the one the
        // result first named.
        layout.findViewById(ResourceIds.Id.confirm_guide_destination).performClick();
        assertSame(c, recorder.guideConfirmed);
    }

    @Test
    public void dragModeShowsThePlaceUnderThePinAndConfirmsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DestinationBottomLayout layout = new DestinationBottomLayout(activity);
        activity.setContentView(layout);
        Recorder recorder = new Recorder();
        layout.setOnDestinationBottomLayoutListener(recorder);
        // "d" switches to the drag card; the assertions below check that only that card is
        // visible.
        layout.setShowMode("d");
        layout.refreshLayout();
        assertEquals(View.VISIBLE, layout.findViewById(ResourceIds.Id.destination_confirm_drag_layout).getVisibility());
        assertEquals(View.GONE, layout.findViewById(ResourceIds.Id.destination_guide_confirm_layout).getVisibility());

        RpcPoi pin = poi("Wangfujing", "Dongcheng", 39.91, 116.41);
        // The title is null here; the name shown comes from the poi itself.
        layout.setBottomCardAddress("d", new CommonAddressResult(pin, false, null));
        // Enables the button explicitly before clicking; the assertion below checks that it took
        // effect.
        layout.setConfirmButtonClickableAndEnable(true);
        assertEquals("Wangfujing",
                ((TextView) layout.findViewById(ResourceIds.Id.destination_name)).getText().toString());
        View confirm = layout.findViewById(ResourceIds.Id.confirm_destination);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // onConfirm receives the same object that was fed in, not a copy.
        assertSame(pin, recorder.confirmed);
    }
}
