/*
 * Shows a map-based pick-up point picker. The user drags the map to choose a point, or jumps to a
 * text search, and the chosen Address goes back to the caller. start launches the page with an
 * AddressParam, a source and a role under REQUEST_SUG. onCreate rejects a missing AddressParam,
 * then builds the views, binds clicks and logs a show event. Once the map is ready, initMap
 * registers a DepartureListener whose callbacks switch the confirm panel between a status message
 * and the resolved address. They also keep resultAddress, addressParam.targetAddress and the city
 * button in step. finishWithResult returns resultAddress with RESULT_CONFIRM or RESULT_CANCEL.
 */
package com.didi.galrotra.common.map.sug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.map.departure.BtsDepartureMapView;
import com.didi.galrotra.common.map.departure.DepartureListener;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.api.sidebar.city.CityInfo;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.poibase.AddressParam;

/**
 * 顺风车搜索地址页面
 */
public class BtsSugActivity extends BtsBaseActivity {
    private static final String LOG_TAG = "BtsSugActivity";

    // 本页面所需的参数
    private static final String ADDRESS_PARAM_KEY = "address_param";//地址相关参数
    private static final String SOURCE_PARAM_KEY = "source_param";//来源Type
    private static final String ROLE_PARAM_KEY = "role_param";//用户角色，乘客或司机

    // 接受返回结果的key
    public static final String RESULT_ADDRESS_KEY = "address_result";//返回Address对象

    // startActivityForResult和setResult中用到的requestCode和resultCode
    public static final int REQUEST_SUG = 103;
    /**
     * Result codes seen by the caller. Both carry RESULT_ADDRESS_KEY, which holds null when no
     * point has been resolved yet.
     */
    public static final int RESULT_CONFIRM = 100;
    public static final int RESULT_CANCEL = 101;

    //从SelectCity和AddressActivity返回用到的requestCode和resultCode
    private static final int CITY_REQUEST_CODE = 100;
    /**
     * Request codes for the screens this page launches, matched in onActivityResult. They share
     * values with the result codes above but are only ever compared against requestCode.
     */
    private static final int ADDRESS_REQUEST_CODE = 101;

    // 角色
    public static final int ROLE_PASSENGER_ALT = 1;//乘客
    public static final int ROLE_DRIVER_ALT = 2;//司机

    /**
     * Required input. openAddressSearch and setTargetAddress overwrite its targetAddress, so it
     * also carries the page's current choice into the search screen.
     */
    private AddressParam addressParam;
    /**
     * Both default to 0 when the extra is absent. A role other than ROLE_PASSENGER or ROLE_DRIVER
     * leaves the hint and the map's loaded content unset.
     */
    private int pageSource;
    private int role;

    private TextView cityButton;
    private TextView locationEditText;
    private TextView cancelButton;
    private BtsLocationView resetButton;

    private TextView mainLocationView;
    private TextView subLocationView;
    private TextView markView;
    private View confirmLayout;
    private TextView confirmButton;
    private TextView stateView;

    private BtsDepartureMapView mapView;
    /**
     * The last address resolved from a map drag or returned by search. It is null until one
     * arrives and is returned on cancel as well as on confirm.
     */
    private Address resultAddress;
    /**
     * One listener shared by four views and dispatched on view id. showMessage removes it from
     * confirmButton and showDepartureAddress puts it back, so confirm only responds while an
     * address is shown.
     */
    private View.OnClickListener clickListener;

    public static final int ROLE_PASSENGER = 1;
    public static final int ROLE_DRIVER = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_sug_activity);

        // initViews and trackShow both dereference addressParam, so without it the page logs an
        // error event and closes before any view setup.
        if (!parseIntent()) {
            OmegaTracker.trackError("bts_sug_parse_intent_failed", "1", "parse failed", null);
            LogUtils2.error(LOG_TAG, "Open btsSugActivity failed !");
            finish();
            return;
        }

        // The order matters: bindClickListeners needs the views found by initViews, and trackShow
        // needs the parsed addressParam.
        initViews();
        bindClickListeners();
        trackShow();
    }

    private boolean parseIntent() {
        boolean isParseSuccess = false;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, which is the only failure condition checked. A missing
            // source or role still counts as success.
            addressParam = (AddressParam) intent.getSerializableExtra(ADDRESS_PARAM_KEY);
            pageSource = intent.getIntExtra(SOURCE_PARAM_KEY, 0);
            role = intent.getIntExtra(ROLE_PARAM_KEY, 0);

            isParseSuccess = addressParam != null;
        }
        return isParseSuccess;
    }

    private void trackShow() {
        Address address = null;
        // The event reports the current address when the target equals the device's default
        // location, and the target otherwise. With no usable address it sends -1 for the city and
        // -1.0 for both coordinates.
        if (isAtCurrentLocation()) {
            if (addressParam.currentAddress != null) {
                address = new Address(addressParam.currentAddress);
            }
        } else {
            if (addressParam.targetAddress != null) {
                address = new Address(addressParam.targetAddress);
            }
        }

        OmegaTracker.createEventBuilder("beat_p_nova_sug_sw")
                .putParam("page_from", pageSource)
                .putParam("city_id", address != null ? address.getCityId() : -1)
                .putParam("from_lng", address != null ? address.getLng() : -1.0)
                .putParam("from_lat", address != null ? address.getLat() : -1.0)
                .send();
    }

    /**
     * 打开本页面
     *
     * @param activity 打开本界面的Context
     * @param param    本界面需要的参数
     * @param source   来源Type
     * @param role     乘客或司机
     */
    public static void start(Context activity, AddressParam param, int source, int role) {
        // The Context is cast to Activity below, so it has to be an Activity instance.
        if (activity == null) {
            return;
        }

        if (param == null) {
            LogUtils2.error(LOG_TAG, "AddressParam can not be null !");
            return;
        }

        // These extra keys must match the ones read in parseIntent. The slide-in animation is
        // applied right after launching, and finishWithResult plays the matching slide-out.
        Intent intent = new Intent(activity, BtsSugActivity.class);
        intent.putExtra(ADDRESS_PARAM_KEY, param);
        intent.putExtra(SOURCE_PARAM_KEY, source);
        intent.putExtra(ROLE_PARAM_KEY, role);
        ((Activity) activity).startActivityForResult(intent, REQUEST_SUG);
        ((Activity) activity).overridePendingTransition(R.anim.down_to_up_slide_in, 0);
    }


    /**
     * Same as the Context overload, but the result is delivered to the fragment's
     * onActivityResult. A fragment with no context is ignored.
     */
    public static void start(Fragment fragment, AddressParam param, int source, int role) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }

        if (param == null) {
            LogUtils2.error(LOG_TAG, "AddressParam can not be null !");
            return;
        }

        Intent intent = new Intent(fragment.getContext(), BtsSugActivity.class);
        intent.putExtra(ADDRESS_PARAM_KEY, param);
        intent.putExtra(SOURCE_PARAM_KEY, source);
        intent.putExtra(ROLE_PARAM_KEY, role);
        fragment.startActivityForResult(intent, REQUEST_SUG);
        fragment.getActivity().overridePendingTransition(R.anim.down_to_up_slide_in, 0);
    }

    private void initViews() {
        cityButton = (TextView) findViewById(R.id.sug_city_btn);
        locationEditText = (TextView) findViewById(R.id.sug_et_location);
        cancelButton = (TextView) findViewById(R.id.sug_cancel_btn);
        resetButton = (BtsLocationView) findViewById(R.id.sug_reset_btn);

        confirmLayout = findViewById(R.id.sug_confirm_rl);
        mainLocationView = (TextView) findViewById(R.id.sug_main_location);
        subLocationView = (TextView) findViewById(R.id.sug_sub_location);
        markView = (TextView) findViewById(R.id.sug_mark);
        markView.setText(ResourceStrings.getString2(R.string.bts_sug_recommond));

        confirmButton = (TextView) findViewById(R.id.sug_confirm_btn);
        stateView = (TextView) findViewById(R.id.sug_state_tv);
        mapView = (BtsDepartureMapView) findViewById(R.id.sug_mapview);

        OnMapReadyCallBack mapReadyCallBack = new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                LogUtils2.info("BtsDepartureMapView", "sug activity map ready");
                initMap();
            }
        };

        // The map vendor depends on the target's country code, and resolveVendor also gets a
        // message string to use for that choice. Without a target, the default vendor is used.
        if (null != addressParam.targetAddress) {
            // Vendor selector.
            MapVendor vendor = MapVendorSelector.resolveVendor(this,
                    new Address(addressParam.targetAddress).getCountryCode(),
                    ResourceStrings.getString2(R.string.bts_not_support_gmap_for_publish));
            mapView.initMap(vendor, mapReadyCallBack);
        } else {
            mapView.initMap(MapVendorSelector.defaultVendor, mapReadyCallBack);
        }

        // Setup that needs the map object waits in the ready callback, which runs initMap; only
        // creation happens here.
        mapView.create();

        // The city button shows the target's city unless the target is the current location, and
        // falls back to the current address otherwise. With neither, the button keeps its layout
        // text.
        if (null != addressParam.targetAddress && !isAtCurrentLocation()) {
            updateCityButton(new Address(addressParam.targetAddress));
        } else if (null != addressParam.currentAddress) {
            updateCityButton(new Address(addressParam.currentAddress));
        }
        updateHint();
    }

    private void updateHint() {
        if (role == ROLE_PASSENGER) {
            locationEditText.setHint(ResourceStrings.getStringFromContext(this, R.string.bts_sug_passenger_et_hint_text));
        } else if (role == ROLE_DRIVER) {
            locationEditText.setHint(ResourceStrings.getStringFromContext(this, R.string.bts_sug_driver_et_hint_text));
        }
    }

    /**
     * True only when a target exists and its coordinates exactly equal the default location's. For
     * example, a target at 116.3, 39.9 against a default at 116.3, 39.9 gives true, while any
     * difference in either value gives false.
     */
    private boolean isAtCurrentLocation() {
        boolean isAt = false;
        if (null != addressParam.targetAddress) {
            Address current = LocationHelper.getDefaultAddress();
            isAt = current.getLng() == addressParam.targetAddress.lng
                    && current.getLat() == addressParam.targetAddress.lat;
        }
        return isAt;
    }

    /**
     * Runs from the map-ready callback, so the map exists before the marker, listeners, relocate
     * view and centre are set.
     */
    private void initMap() {
        mapView.showMyLocationMarker();
        mapView.addListener(new DepartureListener() {
            @Override
            public void onStartDragging() {
                // Dragging and loading both show status text in the panel, which disables confirm
                // until onDepartureChanged delivers an address.
                showMessage(ResourceStrings.getString2(R.string.bts_sug_is_getting_address));
                OmegaTracker.createEventBuilder("beat_p_nova_sug_drag_ck").send();
            }

            @Override
            public void onDepartureLoading() {
                showMessage(ResourceStrings.getString2(R.string.bts_sug_is_getting_address));
            }

            @Override
            public void onDepartureChanged(DepartureAddress departure) {
                if (null != departure) {
                    // This is what confirm returns, so the most recent drag result always wins.
                    resultAddress = new Address(departure.getAddress());
                    showDepartureAddress(departure);
                    // 记录用户当前位于某一个城市
                    setTargetAddress(resultAddress);
                    // 更新城市
                    updateCityButton(resultAddress);
                }
            }

            @Override
            public void onFetchAddressFailed() {
                // A failure leaves confirm disabled and resultAddress at its previous value.
                showMessage(ResourceStrings.getString2(R.string.bts_sug_get_address_failed));
            }
        });

        mapView.setRelocateListener(new BtsMapView.RelocateListener() {

            @Override
            public void onRelocate(boolean isFinished) {
                // After a relocate, the views are re-initialised the same way as when no target is
                // given.
                mapView.initViews();
            }
        });

        // 重置按钮
        resetButton.setHideWhenRelocate(false);
        // Hiding is turned off first, so the reset button stays visible while relocating.
        mapView.setRelocateView(resetButton);

        // 初始化中心点位置
        if (null != addressParam.targetAddress) {
            // Centres on the target when one is given. Otherwise initViews is used, as on
            // relocate.
            mapView.setLocationFromAddress(new Address(addressParam.targetAddress));
        } else {
            mapView.initViews();
        }
        mapView.initSpan();

        // The text shown once an address loads depends on the role; any other role leaves it
        // unset.
        if (role == ROLE_DRIVER) {
            mapView.setLoadedContent(ResourceStrings.getString2(R.string.bts_driver_departure_from_here));
        } else if (role == ROLE_PASSENGER) {
            mapView.setLoadedContent(ResourceStrings.getString2(R.string.bts_passenger_departure_from_here));
        }
    }

    // 更新 cityButton 状态
    private void updateCityButton(@Nullable Address targetAddress) {
        // 若是台湾，隐藏城市信息，用户看不到cityButton
        // 否则显示城市按钮
        if (targetAddress == null
                || !CountryManager2.isTaiwanCode(targetAddress.getCountryCode())) {
            // A null address still shows the button and its separator but leaves the button text
            // unchanged.
            cityButton.setVisibility(View.VISIBLE);
            findViewById(R.id.sug_city_btn_seprator).setVisibility(View.VISIBLE);

            if (targetAddress != null) {
                setCityName(targetAddress.getCityName());
            }
        } else {
            cityButton.setVisibility(View.GONE);
            findViewById(R.id.sug_city_btn_seprator).setVisibility(View.GONE);
        }

    }

    private void bindClickListeners() {
        createClickListener();
        confirmButton.setOnClickListener(clickListener);
        locationEditText.setOnClickListener(clickListener);
        cityButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city button and the text field both open the search screen, differing only
                // in isCrossCity. Cancel and confirm both close the page and return resultAddress.
                int id = v.getId();
                if (id == R.id.sug_cancel_btn) {
                    finishWithResult(false);
                } else if (id == R.id.sug_city_btn) {
                    openAddressSearch(true);
                } else if (id == R.id.sug_et_location) {
                    openAddressSearch(false);
                } else if (id == R.id.sug_confirm_btn) {
                    finishWithResult(true);
                }
            }
        };
    }

    /**
     * @param isConfirm 是否顺利选择了一个地址
     */
    private void finishWithResult(boolean isConfirm) {
        Intent intent = new Intent();
        // The address is sent even on cancel, so a caller can receive a dragged address with
        // RESULT_CANCEL, or null when nothing was resolved.
        intent.putExtra(RESULT_ADDRESS_KEY, resultAddress);
        setResult(isConfirm ? RESULT_CONFIRM : RESULT_CANCEL, intent);
        finish();
        // The exit animation is set after finish so the page slides down, matching start's
        // slide-in.
        overridePendingTransition(0, R.anim.up_to_down_slide_out);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel, so the caller always gets RESULT_CANCEL rather than the
        // default canceled code.
        finishWithResult(false);
    }

    private void showDepartureAddress(DepartureAddress departure) {
        if (null == departure || null == departure.getAddress()) {
            return;
        }

        if (!confirmLayout.isShown()) {
            confirmLayout.setVisibility(View.VISIBLE);
        }

        if (departure.isRecommendPoi()) {
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }

        mainLocationView.setVisibility(View.VISIBLE);
        subLocationView.setVisibility(View.VISIBLE);
        Address address = new Address(departure.getAddress());

        mainLocationView.setText(address.getDisplayName());
        // An address with an empty secondary line has its main line vertically centred, because
        // the secondary line is left blank.
        if (TextUtils.isEmpty(address.getAddress())) {
            setMainLocationCentered(true);
        } else {
            setMainLocationCentered(false);
        }

        subLocationView.setText(address.getAddress());

        // This re-enables confirm, which showMessage disabled, and restores the normal text
        // colour.
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setTextColor(getResources().getColor(R.color.bts_cm_666666));

        stateView.setVisibility(View.GONE);
    }

    // 设置 mainLocationView 是否居中，给没有子地址的地点使用
    private void setMainLocationCentered(boolean isCentered) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLocationView.getLayoutParams();
        if (params != null) {
            if (isCentered) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                // removeRule exists only from API 17. Older versions clear the rule by zeroing its
                // slot in the rules array.
                if (Build.VERSION.SDK_INT >= 17) {
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    params.getRules()[RelativeLayout.CENTER_VERTICAL] = 0;
                }
            }
            // The params are set back on the view so the changed rule is applied to its layout.
            mainLocationView.setLayoutParams(params);
        }
    }

    /**
     * 在中心标注的位置显示message
     */
    private void showMessage(String message) {
        mainLocationView.setVisibility(View.GONE);
        subLocationView.setVisibility(View.GONE);
        markView.setVisibility(View.GONE);

        // Removing the listener disables confirm while no address is resolved, and the grey colour
        // shows that state.
        confirmButton.setOnClickListener(null);
        confirmButton.setTextColor(getResources().getColor(R.color.bts_cm_cccccc));

        stateView.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        stateView.setText(message);
    }

    // 打开地址搜索页面 isCrossCity 当前是否为切换城市进入
    private void openAddressSearch(boolean isCrossCity) {
        IDidiAddressApi address = DidiAddressApiFactory.createDidiAddress(getApplicationContext());
        // The search screen needs a target, so the default location is used when none is set. This
        // fallback stays in addressParam for later use.
        if (addressParam.targetAddress == null) {
            addressParam.targetAddress = LocationHelper.getDefaultAddress().getBaseInfo();
        }

        try {
            // isCrossCity tells the search screen whether it was opened from the city button
            // (true) or the text field (false).
            addressParam.isCrossCity = isCrossCity;
            address.selectAddress(this, addressParam, ADDRESS_REQUEST_CODE);
        } catch (AddressException e) {
            LogUtils2.error(e);
        }
    }

    // 打开城市选择页面
    private void openCitySelect() {
        // Starts city selection with CITY_REQUEST_CODE, passing the product id and the current
        // city when one is known. onActivityResult handles the outcome.
        CityParam cityParam = new CityParam();
        cityParam.productId = addressParam.productid;
        if (addressParam.currentAddress != null) {
            cityParam.currentCity = addressParam.currentAddress.getCity();
        }
        IDidiAddressApi address = DidiAddressApiFactory.createDidiAddress(getApplicationContext());
        address.selectCity(this, cityParam, CITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored, whatever their codes.
        if (null == data) {
            return;
        }

        if (ADDRESS_REQUEST_CODE == requestCode && resultCode == RESULT_OK) { // 地址搜索
            // A successful search closes this page at once with RESULT_CONFIRM, skipping the map
            // confirmation.
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null) {
                resultAddress = new Address(addressResult.address);
                finishWithResult(true);
            }
        } else if (CITY_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            CityResult cityResult = (CityResult) data.getSerializableExtra("ExtraCityResult");
            if (cityResult != null && cityResult.city != null) {
                // 根据cityId查询城市信息，并把地图移到该城市
                setCityName(cityResult.city.name);
                SidebarApi sidebarApi = FrameworkServiceCache.loadImpl(SidebarApi.class);
                CityInfo city = sidebarApi.queryCity(this, cityResult.city.cityId);
                if (city != null) {
                    // The map is centred on the city's coordinates; false is passed as
                    // setLocation's second argument.
                    mapView.setLocation(new LatLng(city.getLat(), city.getLng()), false);
                    applyLocation(city);
                }
            }
        }
    }

    private void applyLocation(CityInfo local) {
        if (local == null) {
            return;
        }
        // Builds an Address from the target, or a blank one when there is no target, and copies
        // the city's id, name and coordinates onto it.
        Address base;
        if (addressParam.targetAddress == null) {
            base = new Address();
        } else {
            base = new Address(addressParam.targetAddress);
        }
        base.setCityId(local.getCityId());
        base.setCityName(local.getName());
        base.setLat(local.getLat());
        base.setLng(local.getLng());
    }

    private void setTargetAddress(Address address) {
        if (address != null) {
            // Because addressParam keeps this base info, a later openAddressSearch starts from the
            // dragged point.
            addressParam.targetAddress = address.getBaseInfo();
            setCityName(address.getCityName());
        }
    }

    private void setCityName(String cityName) {
        // 去掉末尾的 市
        if (!TextUtils.isEmpty(cityName)) {
            // If the name ends with the bts_sug_shi string, exactly one trailing character is
            // dropped. An empty name leaves the button as it is.
            if (cityName.endsWith(ResourceStrings.getString2(R.string.bts_sug_shi))) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            // setText is skipped when the trimmed button text already matches, so repeated drags
            // within one city do not reset it.
            if (TextUtils.equals(cityName, cityButton.getText().toString().trim())) {
                return;
            }
            cityButton.setText(cityName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register and unregister pair across onResume and onPause; resume and pause pair across
        // onStart and onStop.
        mapView.register();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is null when parseIntent failed and finish ran before initViews, which is why it
        // is checked here.
        if (mapView != null) {
            mapView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.pause();
    }
}
