/*
 * Shows a map and a list of candidate stations for one end of a route, start or end, and returns
 * the user's choice to the caller as an activity result. Station data arrives as a JSON string in
 * the launch intent. loadIntentData initialises the map and, only once the map reports ready,
 * parses the JSON and fills the header buttons, the map markers and the list. Tapping a list row
 * finishes with RESULT_DOWN and a row index, while an address picked on the suggestion screen
 * finishes with RESULT_UP and a custom station. highlightSelected keeps the list highlight, the
 * map selection and selectedIndex in step, and the map view's lifecycle follows the activity
 * callbacks.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.carmate.list.R;
import com.didi.common.map.Map;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.theonebts.business.list.adapter.PlanListAdapter;
import com.didi.theonebts.business.list.holder.StationAdderHolder;
import com.didi.theonebts.business.list.item.TitledRichInfo;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.view.BtsStationAdderMapView;
import com.sdk.address.address.AddressResult;

import java.util.List;

public class BtsStationAdderActivity extends BtsBaseActivity {

    /**
     * Request code used by startForResult. The launching fragment compares against it in its own
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 11012;
    /**********KEYS************/
    public static final String KEY_CUSTOM_STATION = "custom_station";
    public static final String KEY_SELECT_INDEX = "select_index";
    public static final String KEY_IS_START = "is_start";

    /**********CONSTANTS************/
    public static final int RESULT_UP = 1;
    /**
     * Result codes passed to setResult: RESULT_UP (1) when a custom address was picked,
     * RESULT_DOWN (2) when a list row was chosen.
     */
    public static final int RESULT_DOWN = 0x02;

    /**
     * Private intent extras read back in loadIntentData. The geo data is a JSON string that is
     * parsed into BtsStationGeoModel.
     */
    private static final String KEY_GEO_DATA = "geo_data";
    private static final String KEY_COUNTY_ISO_CODE = "county_iso_code";

    private TextView cityButton;
    private TextView editorButton;
    private TextView cancelButton;
    private BtsStationAdderMapView mapView;
    private TextView listTitle;
    private RecyclerView listView;

    private boolean isStart;
    /**
     * True when the model's selectedInd was -1. The list then starts highlighted at 0, and an
     * index returned from a row tap is shifted down by one.
     */
    private boolean hasNoSelection;
    /**
     * Adapter position of the highlighted row. highlightSelected reads the old value to clear that
     * row's background before it overwrites the field.
     */
    private int selectedIndex;
    private String countyIsoCode;

    private String routeId = "";
    private int pageSource;

    private PlanListAdapter adapter;
    /**
     * Guards initRecyclerView, so the layout manager, animator and adapter are set only once.
     */
    private boolean listInitialized = false;

    /**
     * The new-task flag lets a non-activity context launch the screen. Any exception thrown while
     * launching is dropped, so a failed launch is silent.
     */
    public static void start(Context ctx, String countyIsoCode, String stations) {
        try {
            Intent intent = new Intent(ctx, BtsStationAdderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_GEO_DATA, stations);
            intent.putExtra(KEY_COUNTY_ISO_CODE, countyIsoCode);
            ctx.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same extras as start, but launches through the fragment, so the result comes back
     * to that fragment under REQUEST_CODE.
     */
    public static void startForResult(Fragment fragment, String countyIsoCode, String stations) {
        try {
            Intent intent = new Intent(fragment.getActivity(), BtsStationAdderActivity.class);
            intent.putExtra(KEY_GEO_DATA, stations);
            intent.putExtra(KEY_COUNTY_ISO_CODE, countyIsoCode);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1000 with RESULT_OK and a non-null intent. It then reads the
        // address stored under the "ExtraAddressResult" extra.
        if (data != null && requestCode == 1000 && resultCode == RESULT_OK) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null) {
                // The station is built asynchronously. The activity finishes with RESULT_UP and
                // selection index -1 only when the callback fires.
                BtsStationPoint.createFromAddress(
                        new Address(addressResult.address),
                        new BtsStationPoint.StationCallback() {
                            @Override
                            public void onStationResult(BtsStationPoint point) {
                                returnResult(point, -1, true);
                            }
                        });
            }
        }
    }

    /**
     * Packs the custom station (null for a row choice), the selected index and isStart into the
     * result, then closes the screen. upOrDown true maps to RESULT_UP and false to RESULT_DOWN.
     */
    private void returnResult(BtsStationPoint customStation, int selected, boolean upOrDown) {
        Intent data = new Intent();
        data.putExtra(BtsStationAdderActivity.KEY_CUSTOM_STATION, customStation);
        data.putExtra(BtsStationAdderActivity.KEY_SELECT_INDEX, selected);
        data.putExtra(BtsStationAdderActivity.KEY_IS_START, isStart);
        setResult(upOrDown ? RESULT_UP : RESULT_DOWN, data);
        finish();
    }

    /********************* Android生命周期函数 ************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_station_adder_view);
        // Views must be bound before loadIntentData runs, because it uses mapView at once and the
        // list and buttons later.
        initViews();
        loadIntentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map view mirrors the activity lifecycle: resume on start, register on resume,
        // unregister on pause, pause on stop and destroy on destroy.
        mapView.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is set to null after destroy. The parse callback in loadStationGeo checks it
        // before setting stations.
        mapView.destroy();
        mapView = null;
        cityButton.setOnClickListener(null);
        editorButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        adapter = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadIntentData reads the new extras, then runs map
        // initialisation again with them.
        setIntent(intent);
        loadIntentData();
    }

    /**********************************************************/

    @Override
    public void onBackPressed() {
        // Back closes the screen without calling setResult, so the caller receives whatever result
        // was last set, which by default is RESULT_CANCELED.
        finish();
    }

    @Override
    public String getPageTag() {
        return "/beatles/driver_stationadder";
    }

    private void initViews() {
        cityButton = (TextView) findViewById(R.id.bts_station_adder_top_bar_city_btn);
        editorButton = (TextView) findViewById(R.id.bts_station_adder_top_bar_editor);
        cancelButton = (TextView) findViewById(R.id.bts_station_adder_top_bar_cancel_btn);
        // Only the cancel label is set here. The city and editor labels are filled in
        // bindHeaderActions once the data is parsed.
        cancelButton.setText(ResourceStrings.getString2(R.string.bts_common_text_cancel));


        mapView = (BtsStationAdderMapView) findViewById(R.id.bts_station_adder_map_view);

        listTitle = (TextView) findViewById(R.id.bts_station_adder_list_title);
        listView = (RecyclerView) findViewById(R.id.bts_station_adder_list_content);
        initRecyclerView();
    }

    /**
     * A missing or empty country code falls back to "CN". The same code goes to the map vendor
     * resolver and to model.getAddress.
     */
    private void loadIntentData() {
        countyIsoCode = getIntent().getStringExtra(KEY_COUNTY_ISO_CODE);
        if (TextUtils.isEmpty(countyIsoCode)) {
            countyIsoCode = "CN";
        }
        final String geoData = getIntent().getStringExtra(KEY_GEO_DATA);
        // Station parsing waits for onMapReady, so the list and header stay empty until the map is
        // ready.
        mapView.initMap(MapVendorSelector.resolveVendor(
                this, countyIsoCode,
                ResourceStrings.getString2(R.string.bts_not_support_gmap_for_publish)),
                new OnMapReadyCallBack() {
                    @Override
                    public void onMapReady(Map map) {
                        loadStationGeo(geoData);
                    }
                });
        mapView.create();
    }

    private void loadStationGeo(final String geoStation) {
        // Empty JSON leaves the screen with no stations and no header actions bound.
        if (TextUtils.isEmpty(geoStation)) {
            return;
        }
        JsonUtils.fromJson(geoStation, BtsStationGeoModel.class, new JsonUtils.JsonCallback<BtsStationGeoModel>() {
            @Override
            public void onParsed(@Nullable final BtsStationGeoModel model) {
                // A null parse result, like a parse failure, leaves the screen unchanged.
                if (model == null) return;
                isStart = model.isStart;
                hasNoSelection = model.selectedInd == -1;
                // Example: selectedInd -1 gives hasNoSelection true and selectedIndex 0, while
                // selectedInd 3 gives hasNoSelection false and selectedIndex 3.
                selectedIndex = hasNoSelection ? 0 : model.selectedInd;
                routeId = model.routeId;
                pageSource = model.pageSource;
                // Reports an event with from set to pageSource and op set to 1 for a start station
                // or 2 for an end station.
                OmegaTracker.createEventBuilder("beat_d_nova_station_sure_sw")
                        .add("from", pageSource)
                        .add("op", isStart ? 1 : 2)
                        .report();
                bindHeaderActions(model.cityName, model.getAddress(countyIsoCode));
                // Map markers are set only when both startEnd and stations are present.
                if (mapView != null && model.startEnd != null && model.stations != null) {
                    mapView.setStations(model.startEnd, model.stations);
                }
                showStations(model.items);
                // Posting defers the height fix until after the list has laid out the new rows, so
                // getHeight in adjustListHeight sees them. The highlight is then queued on the map
                // view, after the height change.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustListHeight(model.items != null ? model.items.size() : 0);
                        mapView.post(new Runnable() {
                            @Override
                            public void run() {
                                highlightSelected(selectedIndex);
                            }
                        });
                    }
                });
            }
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * The address captured here is the one the suggestion screen opens with. The city button opens
     * that screen across cities and the editor button within the current city. Both pass address
     * type 1 for a start station and 2 for an end station.
     */
    private void bindHeaderActions(String cityName, final Address address) {
        if (!TextUtils.isEmpty(cityName)) {
            cityButton.setText(cityName);
        }
        if (isStart) {
            editorButton.setText(ResourceStrings.getString2(R.string.bts_station_adder_editor_up));
        } else {
            editorButton.setText(ResourceStrings.getString2(R.string.bts_station_adder_editor_down));
        }
        cityButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                new BtsSugLauncher()
                        .setActivity(BtsStationAdderActivity.this)
                        .setCrossCity(true)
                        .setAddressType(isStart ? 1 : 2)
                        .setAddress(address)
                        .launch();
            }
        });
        editorButton.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {

                new BtsSugLauncher()
                        .setActivity(BtsStationAdderActivity.this)
                        .setCrossCity(false)
                        .setAddressType(isStart ? 1 : 2)
                        .setAddress(address)
                        .launch();

                OmegaTracker.createEventBuilder("beat_d_nova_station_text_ck")
                        .add("from", pageSource)
                        .add("route_id", routeId)
                        .report();
            }
        });
        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {

                // finish is called before the event is reported, and the rest of the listener
                // still runs after finish is requested.
                finish();
                OmegaTracker.createEventBuilder("beat_d_nova_station_cancle_ck")
                        .add("from", pageSource)
                        .add("route_id", routeId)
                        .report();
            }
        });
    }

    /**
     * Titles the list for start or end, then hands the rows to the adapter if there is one. After
     * onDestroy the adapter is null, and the rows are dropped.
     */
    private void showStations(List<TitledRichInfo> items) {
        if (isStart) {
            listTitle.setText(ResourceStrings.getString2(R.string.bts_station_adder_title_up));
        } else {
            listTitle.setText(ResourceStrings.getString2(R.string.bts_station_adder_title_down));
        }
        if (adapter != null) {
            adapter.setPlans(items);
        }
    }

    private void initRecyclerView() {
        if (!listInitialized) {
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setItemAnimator(new DefaultItemAnimator());
            // The minimum height is 90dp plus one pixel.
            listView.setMinimumHeight(ViewUtils2.dp2px(this, 90.0F) + 1);
            adapter = new PlanListAdapter(new PlanListAdapter.PlanItemListener() {
                @Override
                public void onItemSelected(int selected) {
                    // Example: with hasNoSelection true, tapping position 2 returns index 1; with
                    // it false, the position is returned unchanged. The event always reports the
                    // unshifted position.
                    returnResult(null, hasNoSelection ? selected - 1 : selected, false);
                    OmegaTracker.createEventBuilder("beat_d_nova_station_sure_ck")
                            .add("from", pageSource)
                            .add("route_id", routeId)
                            .add("recommend", selected)
                            .report();
                }
                @Override
                public void onItemRemoved(int removed) {
                    highlightSelected(removed);
                }
            });
            listView.setAdapter(adapter);
            listInitialized = true;
        }
    }

    private void highlightSelected(int targetSelection) {
        // The casts assume PlanListAdapter rows are StationAdderHolder instances. Rows not
        // currently laid out return null and keep their background. selectedIndex must still hold
        // the old position at this point, which is why the assignment comes later.
        StationAdderHolder lastHolder = (StationAdderHolder) listView.findViewHolderForAdapterPosition(selectedIndex);
        if (lastHolder != null) {
            lastHolder.setBackground(Color.parseColor("#ffffff"));
        }

        StationAdderHolder currentHolder = (StationAdderHolder) listView.findViewHolderForAdapterPosition(targetSelection);
        if (currentHolder != null) {
            // Light grey marks the new selection, and white restores the previous one.
            currentHolder.setBackground(Color.parseColor("#f5f5f5"));
        }
        selectedIndex = targetSelection;
        // The map and the scroll position follow the new index even when neither holder was on
        // screen.
        mapView.selectStation(selectedIndex);

        listView.scrollToPosition(selectedIndex);
    }

    /**
     * 超过4个item时取4个60dp的高度, 否则取实际高度; 且不超过屏幕高度的2/3减去60dp再减1px
     * @param itemCount 列表item个数
     */
    private void adjustListHeight(int itemCount) {
        // 实际高度
        int correctHeight = listView.getHeight();
        // 限制高度
        int maxHeight = ScreenUtils.getScreenHeight() * 2 / 3 - ViewUtils2.dp2px(this, 60.0F) - 1;
        // 候选高度和限制高度取小
        correctHeight = Math.min(itemCount > 4 ? ViewUtils2.dp2px(this, 60.0F) * 4 : correctHeight, maxHeight);
        // 调整高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example: on a 1920px-high screen where 60dp is 180px, maxHeight is 1280 - 180 - 1 =
        // 1099. Six rows give min(720, 1099) = 720px, while three rows keep the measured height
        // unless it exceeds 1099.
        layoutParams.height = correctHeight;
        // Fresh params replace the ones from the layout, so any margins or weight set there are
        // not kept.
        listView.setLayoutParams(layoutParams);
    }
}
