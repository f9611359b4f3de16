/*
 * Runs the pickup-point confirmation page: it reads a PoiSelectParam from the launching intent,
 * shows a map with a draggable departure pin, and lets the user confirm the pin's address or pick
 * one from a slide-in address list. The pin exists only after onMapReady, and it reports through
 * the DepartureChangeListener callbacks. Those callbacks update departureAddress and refresh the
 * bubble, the pickup pin near the user's location, the station card, the recommendation cards and
 * the bottom confirm button. confirmMode, pendingCityReset and locationReady are shared between
 * these callbacks and the header, list and location listeners. Confirming returns the address
 * through setResult and, when the caller supplied a manager callback, through a local broadcast.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapLoadedCallback;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.PolygonUtils;
import com.didi.map.element.card.CardDataProvider;
import com.didi.map.element.card.CardParam;
import com.didi.map.element.card.MapCardManager;
import com.didi.map.element.card.base.CardHolder;
import com.didi.map.element.card.base.CardListener;
import com.didi.map.element.card.base.MapCardView;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.draw.ElementDrawer;
import com.didi.map.element.draw.param.ElementDrawParam;
import com.didi.map.element.track.ElementTracker;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didi.sdk.map.common.base.location.MapLocationHelper;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.PinState;
import com.didi.sdk.map.mappoiselect.bubble.BaseBubble;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble60;
import com.didi.sdk.map.mappoiselect.config.PoiSelectConfig;
import com.didi.sdk.map.mappoiselect.listener.DepartureChangeListener;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.parkline.ParkLineDrawListener;
import com.didi.sdk.map.mappoiselect.util.DistanceUtils;
import com.didi.sdk.map.mappoiselect.util.RequesterTypeUtils;
import com.didi.sdk.util.StringUtils2;
import com.didi.sdk.util.ThreadUtils;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocationErrorInfo;
import com.sdk.address.AddressViewManager;
import com.sdk.address.PoiSelectListener;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.model.AddressModelResult;
import com.sdk.address.address.model.old.OldAddressModel;
import com.sdk.address.address.model.old.OldAddressModelBuilder;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressListMode;
import com.sdk.address.util.AddressSwitches;
import com.sdk.address.util.AddressTracker;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.DisplayUtils;
import com.sdk.address.util.MapVendorUtils;
import com.sdk.address.util.PoiSelectStatistics;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.PoiUtils;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.parkline.ParkLineParam;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the departure pin's listener. While an address list is open it unregisters,
 * so pin callbacks arriving then don't change the bottom card or cards.
 */
public class DepartureConfirmActivity extends BaseActivity implements DepartureChangeListener {
    private static final String TAG = "DepartureConfirmActivity";
    /**
     * Shared by every instance of this page and handed to the departure pin once, when the pin is
     * created in initDeparturePin.
     */
    private static Padding mapPadding = new Padding(50, 200, 50, 600);

    protected PoiSelectParam selectParam = null;// 入参
    /**
     * Null until onMapReady calls initDeparturePin. Click and back handlers that can run before
     * the map is ready check it for null.
     */
    private DeparturePin departurePin;
    /**
     * Created in onMapReady only while mapView is still set. updatePickupPin shows it only when
     * the selected point is near the last known location.
     */
    private PickupPin pickupPin;
    /**
     * Assigned in onMapReady. isPointInFence returns false while it is still null, so fence checks
     * made before the map is ready all fail.
     */
    private Map map;
    private MapView mapView;
    /**
     * Built right after the map is requested and tagged with this page's name. pinDrawListener
     * uses it to draw and clear park lines for the pin.
     */
    private ElementDrawer elementDrawer;
    /**
     * Started in onMapReady and again on every onResume, stopped on onPause, and destroyed on a
     * location error or in onDestroy.
     */
    private MapLocationHelper mapLocationHelper;

    /**
     * Set at the start of onDestroy. updatePickupPin checks it so a late address or location
     * callback hides the pickup pin instead of showing it.
     */
    private boolean isDestroyed;
    private DepartureConfirmHeaderView headerView;
    private DepartureConfirmCityAndAddressItem cityAddressItem;
    private DepartureConfirmBottomButtonLayout bottomButtonLayout;//bottom

    /**
     * MODE_MAP while the map is shown, MODE_START or MODE_END while the slide-in list is open. The
     * header only refreshes the station card instead of opening a list when this is MODE_MAP.
     */
    private int confirmMode = AddressListMode.MODE_MAP;// 展示地址列表的方式 （在小卡片的位置or在页面的位置）
    /**
     * Set when the pin starts loading a new address. It is cleared when updateBottomCard receives
     * an address or when a list opens. If a list opens while it is still set, the header's start
     * item is cleared first, so the list does not start from the address held before the drag.
     */
    private boolean pendingCityReset = false;
    /**
     * Seeded in onCreate for a default start point, then replaced on each pin result or failed
     * lookup. It feeds the confirm button, the fence checks, station mode and the result extras.
     */
    private DepartureAddress departureAddress = null;// 上车Address

    private FrameLayout addressListContainer = null;// 当是从页面上划出时用来装载地址列表
    private AddressListFragment addressListFragment = null;
    private FrameLayout cardContainer; // 用来装载站点卡片和推荐卡片
    /**
     * Taken from selectParam in onCreate. Together with a station list and a non-airport caller it
     * decides station mode.
     */
    private boolean useStationCard = true;
    /**
     * True only when callerId is exactly "pick_airport". In that case the header's city and
     * address editing is disabled, the flight-number header is reapplied after each address and
     * city change, and station cards never show.
     */
    private boolean isPickAirport = false;// 接机场景

    /**
     * One session id per page creation. It is copied into selectParam when the station card's
     * end-address click starts a list search.
     */
    protected String textSearchSessionId = "";
    /**
     * Starts true. onLocationError sets it false, which keeps the pickup pin hidden. The next
     * location fix sets it back and redraws the pin for the current address.
     */
    private boolean locationReady = true;
    /**
     * Makes restoreStartPoint run only on the first onMapLoaded, even if the map reports loading
     * again.
     */
    private boolean mapLoaded = false;

    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh search session per page instance, passed to station-card searches.
        textSearchSessionId = PoiUtils.createSessionId(null);
        AddressTracker.setPageId(101);
        setContentView(ResourceIds.Layout.activity_departure_confirm);
        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // The page cannot work without this parameter. A missing intent or extra ends the page
            // before any view or map setup.
            selectParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
        }
        if (selectParam == null) {
            finish();
            return;
        }
        // Forces the common-address view on for every list this page opens, whatever the caller
        // passed.
        selectParam.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
        PoiSelectStatistics.trackPageShow(selectParam);
        // Registered under this instance's hashCode; onDestroy unregisters with the same value.
        AddressViewManager.getInstance().register(this.hashCode());

        mapView = findViewById(ResourceIds.Id.map_view);
        // The vendor is set before mapView.onCreate, and the later lifecycle methods forward to
        // mapView in the matching order.
        mapView.init(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);

        // Must run after selectParam is known, because the header binds it and initAddressList
        // clones it.
        initViews();
        isDestroyed = false;
        this.useStationCard = selectParam.isUseStationCardInConfirmPage;
        this.isPickAirport = "pick_airport".equals(selectParam.callerId);

        //如果无定位权限，告诉我起点和位置
        if (selectParam != null && selectParam.startPoiAddressPair != null && selectParam.startPoiAddressPair.rpcPoi != null) {
            RpcPoi rpcPoi = selectParam.startPoiAddressPair.rpcPoi;
            if (rpcPoi.isBaseInforNotEmpty()) {
                RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                if (baseInfo != null && "android_default".equals(baseInfo.srctag)) {
                    departureAddress = new DepartureAddress(selectParam.startPoiAddressPair.rpcPoi, false, baseInfo.displayname);
                }
            }
        }
        if (isPickAirport) {
            headerView.setAddressCityEditViewEnableEditAndClick(false);
            headerView.setPickAirportHeader(selectParam.flightNo);// 设置航班号
        }
        // Everything that needs the map is created inside this callback: the pin, the load
        // listener, location tracking and the pickup pin.
        mapView.getMapAsync(new MapLoadedCallback() {
            @Override
            public void onMapReady(Map map) {
                // Without a map the page cannot place a pin, so it closes.
                if (map == null) {
                    finish();
                    return;
                }

                DepartureConfirmActivity.this.map = map;
                // 设置没有缩放手势
                DepartureConfirmActivity.this.map.getUiSettings().setZoomGesturesEnabled(false);
                // 设置没有旋转手势
                DepartureConfirmActivity.this.map.getUiSettings().setRotateGesturesEnabled(false);
                // Logo and scale share the logoLeft margin. Their bottom margin is set later by
                // updateMapPadding.
                if (isDisplayMapLogo) {
                    DepartureConfirmActivity.this.map.getUiSettings().setLogoGravity(4);
                    DepartureConfirmActivity.this.map.getUiSettings().setLogoMarginLeft(logoLeft);
                    DepartureConfirmActivity.this.map.getUiSettings().setScaleMarginLeft(logoLeft);
                }
                // The pin is created before the load listener is registered, so restoreStartPoint
                // can always use departurePin.
                initDeparturePin();

                map.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
                    @Override
                    public void onMapLoaded() {
                        if (!mapLoaded) {
                            mapLoaded = true;
                            restoreStartPoint();
                        }
                    }
                });
                // onDestroy sets mapView to null, so a map delivered after destruction starts no
                // location helper and creates no pickup pin.
                if (mapView != null) {
                    mapLocationHelper = new MapLocationHelper(DepartureConfirmActivity.this, map, locationListener);
                    mapLocationHelper.start();

                    pickupPin = new PickupPin(mapView, "pickup_confirm_page");
                }
            }
        });

        // Park lines drawn by this drawer are tagged with the page name and cleared through
        // pinDrawListener.
        elementDrawer = new ElementDrawer(mapView.getMap(), "departure_confirm_page");
        // Initialized before registering. The listener is unregistered in onDestroy.
        AppStateMonitor.getInstance().init(getApplicationContext());
        AppStateMonitor.getInstance().registerListener(appStateListener);
    }

    /**
     *  header事件  pickInfo事件
     */
    private void initViews() {
        cardContainer = findViewById(ResourceIds.Id.fl_container);
        headerView = findViewById(ResourceIds.Id.departure_header_view);// 包括顶部header inputEditLayout
        headerView.bindParam(selectParam);
        headerView.setPoiSelectHeaderViewListener(headerListener);
        headerView.setOnStartOnlyHeaderViewListener(new DepartureConfirmHeaderView.StartOnlyListener() {
            @Override
            public void onClicked() {
                // In station mode with the map showing, a header tap only refreshes the station
                // card and opens no list.
                if (PoiSelectConfig.isStationCardEnabled() && isStationMode() && confirmMode == AddressListMode.MODE_MAP) {
                    final StationCardManager storage = StationCardManager.getInstance();
                    if (storage != null) {
                        storage.refresh();
                    }
                    return;
                }

                // Without a known city the start-mode list opens; with a city the end-mode list
                // opens.
                if (headerView.getStartPoiSearchItem() == null
                        || headerView.getStartPoiSearchItem().getCurrentRpcCity() == null) {
                    changeAddressMode(false);
                } else {
                    changeAddressMode(true);
                }
            }
        });
        findViewById(ResourceIds.Id.departure_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the pin state captured when the pin was created, before leaving without
                // a result.
                if (departurePin != null) {
                    departurePin.restorePinState(pinState);
                }

                PoiSelectStatistics.trackBackClick(true, selectParam);
                finish();
            }
        });

        // The header's start item. Its city and point are handed to the address list each time it
        // is shown.
        cityAddressItem = headerView.getStartPoiSearchItem();
        initAddressList();

        bottomButtonLayout = findViewById(ResourceIds.Id.departure_confirm_layout);// 地图下部的提示语
        headerView.findViewById(ResourceIds.Id.departure_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (departurePin != null) {
                    departurePin.restorePinState(pinState);
                }

                PoiSelectStatistics.trackCancelClick(selectParam);

                // Calls super.finish so this class's finish override and its right-out transition
                // are skipped. The alpha-out transition is applied instead.
                DepartureConfirmActivity.super.finish();
                overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_alpha_out);
            }
        });
        // 中间确认按钮
        findViewById(ResourceIds.Id.confirm_departure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the address shown in the bottom card and falls back to departureAddress.
                // If neither exists, the result carries a null address.
                RpcPoi address = bottomButtonLayout.getConfirmAddress();
                if (address == null && departureAddress != null) {
                    address = departureAddress.getAddress();
                }

                // Type 1 marks a departure result. finishWithResult sets the result and closes the
                // page before the tracking below runs.
                finishWithResult(1, address);

                //埋点
                if (selectParam.isEndPoiAddressPairNotEmpty()) {
                    PoiSelectStatistics.trackConfirmClick(selectParam, address,
                            selectParam.endPoiAddressPair != null ? selectParam.endPoiAddressPair.rpcPoi : null,
                            departureAddress == null ? "" : departureAddress.getOperation(),
                            departureAddress == null ? "" : departureAddress.getAbsorb());
                } else {
                    PoiSelectStatistics.trackConfirmClick(selectParam, address, null,
                            departureAddress == null ? "" : departureAddress.getOperation(),
                            departureAddress == null ? "" : departureAddress.getAbsorb());
                }
            }
        });
        // 重置地图中间的PIN
        findViewById(ResourceIds.Id.map_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectStatistics.trackResetClick(selectParam);

                // Needs a map and a pin. getPinLocation(true) supplies the target, and the reset
                // does nothing when it has no coordinates.
                if (mapView != null && mapView.getMap() != null && departurePin != null) {
                    AddressModelResult addressModelResult = departurePin.getPinLocation(true);
                    if (addressModelResult == null || addressModelResult.latLng == null) {
                        return;
                    }

                    // Bubble and pickup pin are hidden before moving. The move leads to a new
                    // address callback that shows them again.
                    hidePickupPin();
                    departurePin.hideBubble();
                    departurePin.setOperation("back_to_loc");

                    // The user's position is passed only when the last known fix is effective;
                    // otherwise null is passed.
                    DIDILocation location = DIDILocationManager.getInstance(DepartureConfirmActivity.this).getLastKnownLocation();
                    LatLng myPosition = null;
                    if (location != null && location.isEffective()) {
                        myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    departurePin.moveTo(myPosition, addressModelResult.latLng, false,
                            AddressSwitches.getZoomLevel(), true, true,
                            addressModelResult.coordinateType);
                }
            }
        });// 位置回到定位点的按钮

    }

    // 当startPoi为空时，展示地址列表，需要延迟调用
    private void onStartAddressEmpty(final PoiSelectParam selectParam) {
        // Opens the start list when city_id is 0 or less, or when there is no start POI. For
        // example, city_id 0 with a start POI opens it, while city_id 12 with a start POI does
        // nothing.
        if (selectParam.city_id <= 0
                //如果存在起点poi，可以不传城市id，待接搜索的判断
                || (selectParam.startPoiAddressPair == null || !selectParam.startPoiAddressPair.isRpcPoiNotempty())) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 50 ms later on the header's handler and switches to start mode with the
                    // bottom card hidden.
                    confirmMode = AddressListMode.MODE_START;
                    headerView.setMapDisplayMode(false);
                    bottomButtonLayout.setVisibility(View.GONE);
                    showAddressList(confirmMode);
                }
            }, 50L);
        }
    }

    /**
     * The fragment gets selectParam.clone() with entrancePageId "pickupconfirm" under the key
     * "mPoiSelectParam", plus this page's three listeners.
     */
    private void initAddressList() {
        addressListContainer = findViewById(ResourceIds.Id.departure_address_list_view);
        addressListFragment = new AddressListFragment();
        addressListFragment.setAddressListListener(addressListListener);
        addressListFragment.setBottomListListener(bottomListListener);
        addressListFragment.setFragmentListener(fragmentListener);

        Bundle bundle = new Bundle();
        PoiSelectParam clone = selectParam.clone();
        clone.entrancePageId = "pickupconfirm";
        bundle.putSerializable("mPoiSelectParam", clone);
        addressListFragment.setArguments(bundle);
        // commit() does not add the fragment at once, so showAddressList and the other callers
        // check isAdded before using it.
        getSupportFragmentManager().beginTransaction().add(ResourceIds.Id.departure_address_list_view, addressListFragment,
                "DepartureConfirmFragment").commit();
    }

    /**
     * Does nothing until the fragment is added. Otherwise it passes the header's current city and
     * point, sets the list mode and slides the container in from the right.
     */
    private void showAddressList(int addressListMode) {
        if (addressListFragment != null && addressListFragment.isAdded()) {
            addressListFragment.setCityAndPoint(cityAddressItem.getCurrentRpcCity(), cityAddressItem.getPoiSelectPointPairValue());
            addressListFragment.setAddressListMode(addressListMode);
            Animation rightIn = AnimationUtils.loadAnimation(this.getApplication(),
                    ResourceIds.AnimRes.departure_confirm_fragment_right_in);
            addressListContainer.setVisibility(View.VISIBLE);
            addressListContainer.startAnimation(rightIn);
        }
    }

    /**
     * The container stays visible until the slide-out ends. isAnimating is true for that time so
     * onBackPressed does not close the list twice.
     */
    private void hideAddressList() {
        Animation rightOut = AnimationUtils.loadAnimation(this.getApplication(),
                ResourceIds.AnimRes.departure_confirm_fragment_right_out);
        rightOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }
        });
        addressListContainer.startAnimation(rightOut);
    }

    /**
     * Read only by onBackPressed. It is set and cleared by the hide animation's listener.
     */
    private boolean isAnimating = false;

    @Override
    public void onBackPressed() {
        // With the list visible and not sliding out, back only closes the list. During the
        // slide-out, back falls through and leaves the page.
        if (this.addressListContainer.getVisibility() == View.VISIBLE && !isAnimating) {
            closeAddressList();
            return;
        }

        // Leaving by back restores the pin state captured at creation, as the back and cancel
        // buttons do.
        if (departurePin != null) {
            departurePin.restorePinState(pinState);
        }

        super.onBackPressed();
    }

    // 构建 调用停车点查询接口的请求 参数
    private ParkLineParam buildParkLineParam(RpcPoi rpcPoi, MapView map) {
        // A null POI yields null, and onDrawParkLine then draws nothing.
        if (rpcPoi == null) {
            return null;
        }

        ParkLineParam param = new ParkLineParam();
        // Product and key come from the page parameter. Phone and passenger id come from the
        // caller's user-info callback, when there is one.
        if (selectParam != null) {
            param.productid = selectParam.productid;
            param.accKey = selectParam.accKey;
        }
        if (selectParam != null && selectParam.getUserInfoCallback != null) {
            param.phoneNum = selectParam.getUserInfoCallback.getPhoneNumber();
            param.passengerId = selectParam.getUserInfoCallback.getUid();
        }

        param.requesterType = RequesterTypeUtils.getRequesterType(this);
        param.address = rpcPoi.base_info;

        if (null != map && map.getMap() != null) {
            // The map vendor's string form, or an empty string when the map reports no vendor.
            param.mapType = map.getMap().getMapVendor() != null ? map.getMap().getMapVendor().toString() : "";
        }

        // The coordinate type is copied only when the POI has base info; otherwise it keeps
        // ParkLineParam's default.
        if (rpcPoi.isBaseInforNotEmpty()) {
            param.coordinateType = rpcPoi.base_info.coordinate_type;
        }
        return param;
    }

    // 初始化地图中间的定位Pin
    private void initDeparturePin() {
        // Called once from onMapReady. It initializes the pin with the shared mapPadding and this
        // page as listener, then captures the pin state that the leave paths restore.
        this.departurePin = new DeparturePin(this, map);

        DisplayUtils.log(TAG, "--initDeparturePin()--new DeparturePin(getActivity(), mMapView.getMap());---(mDeparturePin != null)" + (this.departurePin != null));
        departurePin.init(true, selectParam, mapPadding);
        departurePin.setDepartureListener(this);
        departurePin.setParkLineDrawListener(pinDrawListener);
        // The state is captured right after init, before any drag, so restorePinState returns the
        // pin to how it was when the page opened.
        pinState = departurePin.getPinState();
    }

    /**
     * Used only on the first map load. A start point with a non-empty poi_id moves the pin there
     * with operation "default"; otherwise confirm is disabled and a no-permission text is shown.
     */
    private void restoreStartPoint() {
        if (selectParam.startPoiAddressPair != null
                && selectParam.startPoiAddressPair.isRpcPoiNotempty()
                && !StringUtils2.isEmpty(selectParam.startPoiAddressPair.rpcPoi.base_info.poi_id)) {
            RpcPoiBaseInfo baseInfo = selectParam.startPoiAddressPair.rpcPoi.base_info;
            // Shows the start name at once, before the pin's own address lookup for that point
            // completes.
            bottomButtonLayout.nameView.setText(baseInfo.displayname);

            LatLng startLatLng = new LatLng(baseInfo.lat, baseInfo.lng);
            this.departurePin.setOperation("default");
            DIDILocation location = DIDILocationManager.getInstance(DepartureConfirmActivity.this).getLastKnownLocation();
            LatLng myPosition = null;
            if (location != null && location.isEffective()) {
                myPosition = new LatLng(location.getLatitude(), location.getLongitude());
            }
            // Moves to the start point at AddressSwitches' zoom level. The user's position is
            // passed only when the last fix is effective.
            this.departurePin.moveTo(myPosition, startLatLng, true,
                    AddressSwitches.getZoomLevel(), true, true,
                    baseInfo.coordinate_type);
        } else {
            bottomButtonLayout.disableConfirmButton();
            bottomButtonLayout.setOnlyShowPoiDisplayText(getResources().getString(ResourceIds.StringRes.poi_one_address_no_location_permission));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method forwards to mapView only while it is set; onDestroy clears it.
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        // Pins and the location helper are created in onMapReady, so an onResume before the map is
        // ready only resumes mapView.
        if (pickupPin != null) {
            pickupPin.onResume();
        }
        if (departurePin != null) {
            departurePin.onResume();
        }

        // Location tracking restarts on each resume and stops on each pause, matching onPause.
        if (mapLocationHelper != null) {
            mapLocationHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        if (pickupPin != null) {
            pickupPin.onPause();
        }
        if (departurePin != null) {
            departurePin.onPause();
        }

        if (mapLocationHelper != null) {
            mapLocationHelper.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so callbacks arriving during teardown no longer show the pickup pin.
        isDestroyed = true;
        super.onDestroy();
        //埋点
        PoiSelectStatistics.trackPageExit(selectParam, getStartRpcPoi(), getEndRpcPoi());
        if (mapView != null) {
            mapView.onDestroy();
            // Cleared so a map callback arriving later skips creating the location helper and
            // pickup pin.
            mapView = null;
        }
        if (departurePin != null) {
            departurePin.onDestroy();
        }

        if (mapLocationHelper != null) {
            mapLocationHelper.destroy();
        }

        if (pickupPin != null) {
            pickupPin.onDestroy();
        }
        // These singletons were attached to this page's card container, so they are released or
        // dismissed when the page goes away.
        if (StationCardManager.getInstance() != null) {
            StationCardManager.getInstance().release();
        }
        // Matches the register call in onCreate, which used the same hashCode.
        AddressViewManager.getInstance().unregister(hashCode());
        if (RecCardManager.getInstance() != null) {
            RecCardManager.getInstance().dismiss();
        }
        AppStateMonitor.getInstance().unregisterListener(appStateListener);
    }
    //<editor-fold desc="Event Listener">

    /**
     * 各种Listener
     */
    private final PoiSelectListener headerListener = new PoiSelectListener() {
        @Override
        public void onStartAddressClick() {//点击 起点输入框 回调
            bottomButtonLayout.setVisibility(View.GONE);
            changeAddressMode(false);
        }

        @Override
        public void onEndAddressClick() {//点击 终点输入框 回调
            bottomButtonLayout.setVisibility(View.GONE);
            changeAddressMode(true);
        }

        @Override
        public void onSearch(int i, PoiSelectParam poiSelectParam, String s) {

        }

        @Override
        public void onTextChanged(int i, String s) {

        }

        @Override
        public void onFocusChanged(boolean b, EditText editText) {

        }
    };

    /**
     * Implements nothing; the fragment receives a listener with no overrides.
     */
    private final BottomAddressListViewContainer.BottomListListener bottomListListener = new BottomAddressListViewContainer.BottomListListener() {
    };

    private final BottomAddressListViewContainer.AddressListListener addressListListener = new BottomAddressListViewContainer.AddressListListener() {
        @Override
        public void onAddressSelected(RpcPoi poi, boolean isRec) {
            if (departurePin != null) {
                departurePin.setOperation(isRec ? "rec_poi" : "sug_poi");
                departurePin.setSelectedPoi(poi);
                closeAddressList();
                moveMapToPoi(poi);
            }
        }

    };

    /**
     * 地址列表中点击某一条回调
     *
     * @param poi
     */
    public void moveMapToPoi(RpcPoi poi) {
        // departurePin and poi.base_info must be non-null. The header's start item is updated
        // first, then the pin moves to the POI's coordinates at AddressSwitches' zoom level.
        cityAddressItem.updatePoi(poi, 3);
        final RpcPoiBaseInfo poi_baseinfo = poi.base_info;
        LatLng reverseLatLng = new LatLng(poi_baseinfo.lat, poi_baseinfo.lng);
        DIDILocation myLocation = DIDILocationManager.getInstance(this).getLastKnownLocation();
        // The user's position is passed only for an effective last-known fix.
        LatLng myLatLng = null;
        if (myLocation != null && myLocation.isEffective()) {
            myLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        departurePin.moveTo(myLatLng, reverseLatLng, true,
                AddressSwitches.getZoomLevel(), true, true,
                poi_baseinfo.coordinate_type);
    }

    private final AddressListFragment.FragmentListener fragmentListener = new AddressListFragment.FragmentListener() {
        @Override
        public void onCloseList() {
            closeAddressList();
        }

        @Override
        public void onFinish() {
            // Leaving from the list restores the pin state captured at creation.
            if (departurePin != null) {
                departurePin.restorePinState(pinState);
            }
            //NOTE: 直接调用super的finish，会把转场动画去掉
            DepartureConfirmActivity.super.finish();
            overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_alpha_out);
        }

        @Override
        public void onStartAddressEmpty() {
            // Delegates to the delayed start-list check with the page's own parameter.
            DepartureConfirmActivity.this.onStartAddressEmpty(selectParam);
        }


    };

    /**
     * Starts FOREGROUND, so a first FOREGROUND event does nothing. Only a change from BACKGROUND
     * to FOREGROUND notifies the pin, and repeated events of one state are ignored.
     */
    private AppStateMonitor.AppState appState = AppStateMonitor.AppState.FOREGROUND;
    private final AppStateMonitor.AppStateListener appStateListener = new AppStateMonitor.AppStateListener() {
        @Override
        public void onStateChanged(AppStateMonitor.AppState state, String className) {
            if (state == AppStateMonitor.AppState.FOREGROUND && state != appState) {
                appState = AppStateMonitor.AppState.FOREGROUND;
                if (departurePin != null) {
                    departurePin.onAppForeground();
                }
            } else if (state == AppStateMonitor.AppState.BACKGROUND && state != appState) {
                appState = AppStateMonitor.AppState.BACKGROUND;
            }
        }
    };

    /**
     * Captured in initDeparturePin and restored by back, cancel and the list's finish path. It
     * stays null if the map never became ready.
     */
    private PinState pinState = null;

    private ParkLineDrawListener pinDrawListener = new ParkLineDrawListener() {
        @Override
        public void onDrawParkLine(RpcPoi poi) {
            // Builds the park-line request from the pin's POI and draws it only when the POI was
            // not null.
            ParkLineParam parkParam = buildParkLineParam(poi, mapView);
            if (parkParam != null) {
                ElementDrawParam elementDrawParam = new ElementDrawParam();
                elementDrawParam.context = DepartureConfirmActivity.this;
                elementDrawParam.parkLineParam = parkParam;
                elementDrawer.draw(elementDrawParam);
            }
        }

        @Override
        public void onClearParkLine() {
            // Clears whatever the drawer last drew.
            if (elementDrawer != null) {
                elementDrawer.clear();
            }
        }

    };
    private final CardListener cardListener = new CardListener() {
        @Override
        public void onCardShow(View cardView) {
            // The card id tracked is the recommendation card's top title, or an empty string for
            // any other card view.
            String cardId = "";
            if (cardView != null && cardView instanceof DepartureRecCardView) {
                cardId = ((DepartureRecCardView) cardView).getTopTitle();
            }
            ElementTracker.trackCardShow(cardId, 1, new CardParam());
        }

        @Override
        public void onCardAction() {
            // Skips reloading the departure store once the page is finishing.
            if (isFinishing()) {
                return;
            }
            DepartureLocationStore.getInstance().reload();
        }
    };
    private RecCardManager.CardCallback cardCallback = new RecCardManager.CardCallback() {

        @Override
        public void onCardClick() {
            // A click on the recommendation card opens the end-mode list.
            changeAddressMode(true);
        }
    };

    private final StationCardManager.StationListener stationListener = new StationCardManager.StationListener() {

        @Override
        public void onEndAddressClick() {
            // Opens the end list, then sets the session id, addressType 1 and a search target from
            // the focused header item if none was set. The search below runs only when the bottom
            // card holds an address with base info.
            bottomButtonLayout.setVisibility(View.GONE);
            changeAddressMode(true);
            selectParam.textSearchSessionID = textSearchSessionId;
            selectParam.addressType = 1;
            if (selectParam.searchTargetAddress == null) {
                selectParam.searchTargetAddress = headerView.getCurrentFocusCityAddressItem().getSearchTargetAddress();
            }

            if (addressListFragment != null && addressListFragment.isAdded()) {
                if (bottomButtonLayout.getConfirmAddress() != null
                        && bottomButtonLayout.getConfirmAddress().base_info != null) {
                    RpcCity rpcCity = cityAddressItem.getCurrentRpcCity();
                    // The confirmed address and the current city are passed as the list's point,
                    // with sourceType 3, before a search by that address's display name.
                    PoiSelectPointPair poiSelectPointPair = new PoiSelectPointPair();
                    poiSelectPointPair.rpcPoi = bottomButtonLayout.getConfirmAddress();
                    poiSelectPointPair.rpcCity = rpcCity;
                    poiSelectPointPair.sourceType = 3;
                    addressListFragment.setCityAndPoint(rpcCity, poiSelectPointPair);
                    addressListFragment.search(1, selectParam, bottomButtonLayout.getConfirmAddress().base_info.displayname);
                }
            }
        }

        @Override
        public void onCardShown(boolean fromRecommendCard) {
        }

        @Override
        public void onAreaSelected(StationV2FunctionAreaList stationInfo, StationV2FunctionArea area) {
            if (departurePin != null) {
                // Forwards the chosen area to the pin, with null and -1.0F as the remaining
                // arguments.
                departurePin.selectStationArea(stationInfo, area, null, -1.0F);
            }
        }

        @Override
        public void onCardHidden() {
        }
    };

    DIDILocationListener locationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation didiLocation) {
            if (null != mapLocationHelper) {
                mapLocationHelper.onLocationChanged(didiLocation);
            }

            // Only the first fix after a location error redraws the pickup pin, and only if an
            // address exists. For example: error, then locationReady is false, then the next fix
            // sets it true and updatePickupPin runs. Later fixes only forward to the helper.
            if (!locationReady && departureAddress != null) {
                locationReady = true;
                updatePickupPin(departureAddress.getAddress());
            }
            locationReady = true;
        }

        @Override
        public void onLocationError(int i, LocationErrorInfo locationError) {
            // Marks location unusable, hides the pickup pin and destroys the helper.
            locationReady = false;
            handleLocationError();
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };
    //</editor-fold>


    /************************************************************************************************************************
     * 根据当前的state情况，对页面进行刷新
     ************************************************************************************************************************/
    public void closeAddressList() {
        // Returns to map mode. In station mode it refreshes the station card, re-registers this
        // page as pin listener, hides the keyboard, slides the list out and shows the bottom card.
        if (isStationMode()) {
            StationCardManager.getInstance().refresh();
        }

        if (departurePin != null) {
            this.departurePin.setDepartureListener(this);
        }

        confirmMode = AddressListMode.MODE_MAP;
        headerView.setMapDisplayMode(true);
        DisplayUtils.hideKeyboard(this, cityAddressItem);
        hideAddressList();
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    // 更改显示方式
    private void changeAddressMode(boolean isEnd) {
        // Opening a list hides a showing station card and detaches this page from pin updates
        // until closeAddressList. A pending city reset clears the header's start item first.
        if (StationCardManager.getInstance() != null && StationCardManager.getInstance().isShowing()) {
            StationCardManager.getInstance().hideCard();
        }
        headerView.setMapDisplayMode(false);
        if (pendingCityReset) {
            cityAddressItem.clearAddress();
        }

        if (departurePin != null) {
            departurePin.setDepartureListener((DepartureChangeListener) null);// 没有再注册自己的监听器
        }

        // Cleared after the check above, so a later list open within the same load does not clear
        // the item again.
        pendingCityReset = false;
        bottomButtonLayout.setVisibility(View.GONE);
        if (isEnd) {
            confirmMode = AddressListMode.MODE_END;// 终点模式
            showAddressList(confirmMode);
        } else {
            confirmMode = AddressListMode.MODE_START;// 起点模式
            showAddressList(confirmMode);
        }
    }

    @Override
    public void onStartDragging() {
        // Confirm stays disabled while dragging. It is re-enabled when updateBottomCard receives
        // the new address.
        bottomButtonLayout.disableConfirmButton();
        departurePin.hideBubble();
        hidePickupPin();
    }

    private void onLoadingStarted() {
        bottomButtonLayout.disableConfirmButton();
        // Marks that the header's start item may be stale until an address arrives.
        pendingCityReset = true;
    }

    @Override
    public void onDepartureLoading(LatLng latLng, String pinAddress) {
        DisplayUtils.log(TAG, "-onDepartureLoading");
        // Loading disables confirm, and the old bubble and pickup pin are hidden until the new
        // address is shown.
        onLoadingStarted();
        departurePin.hideBubble();
        hidePickupPin();
    }

    public void updateBottomCard(DepartureAddress departureAddress) {
        // A null address changes nothing on the card and only schedules the logo margin update.
        if (departureAddress != null) {
            if (isPickAirport) {
                headerView.setPickAirportHeader(selectParam.flightNo);// 设置航班号
            }

            bottomButtonLayout.setBottomCardAddress(departureAddress);

            //只有在start fence内才可点击
            boolean enableConfirm = selectParam != null && "intercity_carpool".equalsIgnoreCase(selectParam.callerId) ? isInStartFence() : true;
            bottomButtonLayout.setConfirmButtonClickableAndEnable(enableConfirm);

            // A received address ends the pending reset that onLoadingStarted set.
            pendingCityReset = false;
        }
        updateMapPadding();
    }

    private void updateMapPadding() {
        // The margins matter only when the map logo is displayed.
        if (!isDisplayMapLogo) {
            return;
        }

        // Waits 100 ms so the bottom layout has its new size. The logo and scale bottom margins
        // are set to its height: top 1500 and bottom 1800 give 300.
        ThreadUtils.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the map, its settings or the layout is gone, or the page is
                        // already destroyed.
                        if (map == null || map.getUiSettings() == null || bottomButtonLayout == null
                                || isDestroy(DepartureConfirmActivity.this)) {
                            return;
                        }
                        int btmHeight = bottomButtonLayout.getBottom() - bottomButtonLayout.getTop();
                        map.getUiSettings().setLogoMarginBottom(btmHeight);
                        map.getUiSettings().setScaleMarginBottom(btmHeight);
                    }
                },
                100);
    }

    /**
     * 从后端得到上车点地址
     *
     * @param realDepartureAddress
     */
    @Override
    public void onDepartureAddressChanged(DepartureAddress realDepartureAddress) {
        // Called with a new address from the pin, or with null. The old bubble is always hidden
        // first.
        if (departurePin != null) {
            departurePin.hideBubble();
        }
        this.departureAddress = realDepartureAddress;

        if (departureAddress != null) {
            // 显示上车点的气泡
            RpcPoi selectedPoi = departureAddress.getAddress();
            // The bubble, pickup pin, station card and recommendation cards are updated only for a
            // non-null address. The bottom card is updated in every case.
            showBubble(selectedPoi);

            // 添加上车点Pin
            updatePickupPin(selectedPoi);

            // 站点
            if (departureAddress.getStationv2Info() != null) {
                updateStationCard(departureAddress);
            } else {
                // An address without station info releases any station card left over from an
                // earlier address.
                StationCardManager store = StationCardManager.getInstance();
                if (store != null) {
                    store.release();
                }
            }

            // 开始解析新地址卡片数据
            OldAddressModel addressModel = OldAddressModelBuilder.build(this, departureAddress);
            updateRecCards(addressModel, this);

        }

        //刷新底部视图的显示
        updateBottomCard(realDepartureAddress);
    }

    private void updateRecCards(OldAddressModel addressModel, Context context) {
        // Without recommendation data, the "departure_rec_type" card is removed if it is not
        // showing, or refreshed if it is, and nothing else happens. With data, the card is shown
        // in this page's card container.
        if (addressModel.showRecCard) {
            RecCardManager.getInstance().setCardCallback(cardCallback);
        } else {
            CardHolder holder = MapCardManager.getInstance().getCardHolder("departure_rec_type");
            if (holder != null) {
                MapCardView mapCardView = holder.getCardView();
                if (mapCardView == null || !mapCardView.isShowing()) {
                    MapCardManager.getInstance().removeCard("departure_rec_type");
                } else {
                    mapCardView.refresh();
                }
            } else {
                MapCardManager.getInstance().removeCard("departure_rec_type");
            }
            return;
        }
        CardParam data = new CardParam();
        // The provider is read when the card asks. The departure POI comes from
        // DepartureLocationStore at that moment, not from the address passed here.
        data.dataProvider = new CardDataProvider() {
            public String getPhoneNumber() {
                String phone = "";
                if (selectParam != null && selectParam.getUserInfoCallback != null) {
                    phone = selectParam.getUserInfoCallback.getPhoneNumber();
                }
                return phone;
            }

            public RpcPoi getDeparturePoi() {
                DepartureAddress address = DepartureLocationStore.getInstance().getDepartureAddress();
                return address == null ? null : address.getAddress();
            }
        };

        MapCardManager.getInstance().with(context).showCard(addressModel.recCardData, data);
        MapCardManager.getInstance().setCardListener(cardListener);
        RecCardManager.getInstance().setContainer(cardContainer);
        RecCardManager.getInstance().show();
    }

    @Override
    public void onFetchAddressFailed(LatLng latLng) {
        // Builds a placeholder POI at the pin's point, so the page still shows a bubble, a bottom
        // card and a pickup pin when no address was found.
        if (departurePin != null) {
            departurePin.hideBubble();
        }
        String address = getResources().getString(ResourceIds.StringRes.poi_one_address_select_destination_location_address);
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = address;
        baseInfo.address = address;
        baseInfo.addressAll = address;
        baseInfo.city_id = -1;
        baseInfo.city_name = getResources().getString(ResourceIds.StringRes.poi_one_address_select_city_default_name);
        baseInfo.poi_id = "rgeo_default";
        // With srctag "android_default", isInStartFence returns true and isInEndFence returns
        // false for this placeholder, and city_id -1 marks that the city is unknown.
        baseInfo.srctag = "android_default";
        baseInfo.lat = latLng.latitude;
        baseInfo.lng = latLng.longitude;
        // The coordinate type follows the current map vendor; mapView must still be set.
        baseInfo.coordinate_type = MapVendorUtils.getCoordinateType(mapView.getMapVendor());

        RpcPoi poi = new RpcPoi();
        poi.base_info = baseInfo;
        poi.extend_info = new RpcPoiExtendInfo();
        poi.extend_info.startBubbleInfo = new StartBubbleInfo();
        poi.extend_info.startBubbleInfo.bubbleTop = new ContentAndColor();
        poi.extend_info.startBubbleInfo.bubbleTop.content = address;
        // The bubble shows the placeholder text in white, and the bottom card shows its own top
        // text.
        poi.extend_info.startBubbleInfo.bubbleTop.contentColor = "#FFFFFFFF";

        poi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
        poi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
        poi.extend_info.startBottonCardInfo.cardTop.content = getResources().getString(ResourceIds.StringRes.poi_one_address_select_bottom_card_top_text);

        // 显示上车点的气泡
        showBubble(poi);

        // 更新底部视图
        departureAddress = new DepartureAddress(poi, false, address);
        updateBottomCard(departureAddress);

        // 添加上车点Pin
        updatePickupPin(poi);

        //移除卡片、站点
        if (StationCardManager.getInstance() != null) {
            // A failed lookup releases the station card and dismisses recommendation cards, since
            // the placeholder has none.
            StationCardManager.getInstance().release();
        }
        if (RecCardManager.getInstance() != null) {
            RecCardManager.getInstance().dismiss();
        }
    }

    private void updatePickupPin(RpcPoi selectedPoi) {
        // Hides the pin after destruction, while location has an error, or for a null POI.
        if (isDestroyed || !locationReady || selectedPoi == null) {
            hidePickupPin();
            return;
        }

        DIDILocation myLocation = DIDILocationManager.getInstance(this).getLastKnownLocation();
        // Without an effective fix, or without a pickup pin or base info, the pin is left as it
        // is.
        if (myLocation != null && myLocation.isEffective()) {
            if (pickupPin != null && selectedPoi.isBaseInforNotEmpty()) {
                LatLng myLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                LatLng selectedLatLng = new LatLng(selectedPoi.base_info.lat, selectedPoi.base_info.lng);

                // 经纬度换算成距离
                double dis = DistanceUtils.getDistance(myLatLng.longitude, myLatLng.latitude, selectedLatLng.longitude, selectedLatLng.latitude);
                if (dis < 500.0) {
                    // show pickup pin
                    pickupPin.show(myLatLng, selectedLatLng);
                } else {
                    // hide pickup pin
                    pickupPin.hide();
                }
            }
        }
    }

    private void hidePickupPin() {
        if (pickupPin != null) {
            pickupPin.hide();
        }
    }

    @Override
    public void onDepartureCityChanged(DepartureAddress realDepartureAddress) {
        // Converts the address's base info to a city and sets it on the header's start item.
        // Nothing changes when the conversion gives null.
        if (realDepartureAddress != null && realDepartureAddress.getAddress() != null) {
            RpcCity newCity = DisplayUtils.toRpcCity(realDepartureAddress.getAddress().base_info);
            if (null != newCity) {
                cityAddressItem.setCity(newCity);

                // The airport header is reapplied after the city changes.
                if (isPickAirport) {
                    headerView.setPickAirportHeader(selectParam.flightNo);// 设置航班号
                }
            }
        }
    }

    private void showBubble(RpcPoi selectedPoi) {
        if (selectedPoi != null && departurePin != null) {
            // A bubble is shown only when the POI carries start-bubble info; otherwise the
            // previous bubble stays as it is.
            if (selectedPoi.extend_info != null && selectedPoi.extend_info.startBubbleInfo != null) {
                ContentAndColor bubbleTop = selectedPoi.extend_info.startBubbleInfo.bubbleTop;
                ContentAndColor bubbleBottom = selectedPoi.extend_info.startBubbleInfo.bubbleBottom;
                String iconUrl = selectedPoi.extend_info.startBubbleInfo.bubbleIcon;

                // The old bubble is hidden before the DepartureBubble60 is fetched. If the pin
                // returns none, nothing is shown.
                departurePin.hideBubble();
                DepartureBubble60 bubble = (DepartureBubble60) departurePin.getBubble(DepartureBubble60.class);
                if (bubble == null) {
                    return;
                }

                BaseBubble.ExtOmegaParam extParam = new BaseBubble.ExtOmegaParam();
                // Bubble tracking is tagged with this page's id.
                extParam.pageId = "pickupconfirm";
                bubble.setExtOmegaParam(extParam);

                // Top text and tips are each set only when present, and the left icon only for a
                // non-empty URL.
                if (bubbleTop != null) {
                    bubble.setText(bubbleTop.content)
                            .setTextColor(bubbleTop.contentColor);
                }

                if (bubbleBottom != null) {
                    bubble.setTipsText(bubbleBottom.content)
                            .setTipsTextColor(bubbleBottom.contentColor);
                }

                if (!TextUtils.isEmpty(iconUrl)) {
                    bubble.setLeftIconUrl(iconUrl);
                }

                bubble.setShowRightArrow(false);
                bubble.show();
            }
        }
    }


    private void updateStationCard(DepartureAddress realDepartureAddress) {
        // Does nothing without an address.
        if (realDepartureAddress == null || realDepartureAddress.getAddress() == null) {
            return;
        }

        // Uses the same conditions as isStationMode. The card is bound and attached in every such
        // case, but shown only when getShowStationInfo() returns 1.
        if (realDepartureAddress.getStationv2Info() != null
                && realDepartureAddress.getStationv2Info().stationList != null && useStationCard
                && !isPickAirport) {
            StationCardManager.setStationListener(stationListener);
            StationCardManager.getInstance().bind(realDepartureAddress.getStationv2Info(), selectParam, realDepartureAddress.getAddress().base_info, this);
            StationCardManager.getInstance().attachTo(cardContainer);
            int showStationInfo = realDepartureAddress.getShowStationInfo();
            //判断是否展示站点卡片
            if (showStationInfo == 1) {
                StationCardManager.getInstance().showCard();
            }
        } else {
            // Any other address hides the station card but keeps it bound.
            StationCardManager.getInstance().hideCard();
        }
    }

    //<editor-fold desc="Finish Activity">

    /**
     * 返回选择结果并关闭本页面
     *
     * @param rpcPoi
     */
    public void finishWithResult(int addressType, RpcPoi rpcPoi) {
        if (addressListFragment != null && addressListFragment.isAdded()) {
            addressListFragment.onAddressConfirmed(selectParam, rpcPoi);
        }

        Intent intent = new Intent();
        AddressResult result = new AddressResult();
        result.type = addressType;
        result.address = rpcPoi;
        result.isRec = false;
        result.isInFence = isInEndFence();
        intent.putExtra("ExtraAddressResult", result);
        intent.putExtra("ExtraDepartureAddress", departureAddress);
        this.setResult(RESULT_OK, intent);

        // When the caller gave a manager callback, the departure address is also broadcast locally
        // with code -1 and the same type.
        if (selectParam != null && selectParam.managerCallback != null) {
            Intent intent2 = new Intent();
            intent2.setAction("sdk_address_departure_selected_action");
            intent2.putExtra("code", -1);
            intent2.putExtra("type", addressType);
            intent2.putExtra("addr", departureAddress);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
        }
        // Goes through the override below, so the right-out transition applies.
        finish();
    }

    /**
     * 起点是否在起点围栏内（默认点直接视为可用）
     *
     * @return
     */
    private boolean isInStartFence() {
        // A default point counts as inside. Any other point must lie in at least one of the
        // address's additional fences. A missing address, missing base info or an empty fence list
        // gives false.
        if (departureAddress != null) {
            RpcPoi poi = departureAddress.getAddress();
            if (poi != null && poi.isBaseInforNotEmpty()) {
                RpcPoiBaseInfo baseInfo = poi.base_info;
                // 如果选择的是默认点，则不需要判断围栏, 直接return
                if ("android_default".equals(baseInfo.srctag)) {
                    return true;
                }

                // 判断是否在围栏内
                List<FenceInfo> fenceInfos = departureAddress.getAdditionalFences();
                if (!CollectionUtils.isEmpty(fenceInfos)) {
                    for (FenceInfo f : fenceInfos) {
                        if (isPointInFence(f, new LatLng(baseInfo.lat, baseInfo.lng))) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * 起点是否在围栏内（默认点视为不在）
     *
     * @return
     */
    private boolean isInEndFence() {

        // The same check as isInStartFence, except that a default point counts as outside. Its
        // result fills AddressResult.isInFence.
        if (departureAddress != null) {
            RpcPoi poi = departureAddress.getAddress();
            if (poi != null && poi.isBaseInforNotEmpty()) {
                RpcPoiBaseInfo baseInfo = poi.base_info;
                // 如果选择的是默认点，则不需要判断围栏, 直接return
                if ("android_default".equals(baseInfo.srctag)) {
                    return false;
                }

                // 判断是否在围栏内
                List<FenceInfo> fenceInfos = departureAddress.getAdditionalFences();
                if (!CollectionUtils.isEmpty(fenceInfos)) {
                    for (FenceInfo f : fenceInfos) {
                        if (isPointInFence(f, new LatLng(baseInfo.lat, baseInfo.lng))) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    private boolean isPointInFence(FenceInfo fence, LatLng point) {
        // Returns false while the map is not ready, and for a null fence or point, or an empty
        // polygon.
        if (map == null || fence == null || point == null || CollectionUtils.isEmpty(fence.polygon)) {
            return false;
        }

        // Fence vertices are converted to map LatLng values in order and tested with PolygonUtils
        // against the current map.
        List<LatLng> latLngList = new ArrayList<LatLng>(fence.polygon.size());
        for (FenceLatLng fenceLatLng : fence.polygon) {
            latLngList.add(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
        }
        return PolygonUtils.contains(map, latLngList, point);
    }

    private RpcPoi getStartRpcPoi() {
        // The start POI as currently held by the header.
        return cityAddressItem != null ? cityAddressItem.getRpcPoi() : null;
    }

    private RpcPoi getEndRpcPoi() {
        RpcPoi endRpcPoi = null;
        // The end POI only when the caller's end pair holds a POI; otherwise null.
        if (selectParam != null && selectParam.endPoiAddressPair != null && selectParam.endPoiAddressPair.isRpcPoiNotempty()) {
            endRpcPoi = selectParam.endPoiAddressPair.rpcPoi;
        }
        return endRpcPoi;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK (-1) and data are handled.
        if (data == null || -1 != resultCode) {
            return;
        }

        AddressResult address = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
        // Request 11 updates the company address and broadcasts type 2. Request 10 updates the
        // home address and broadcasts type 1. Each name comes from a string resource.
        if (11 == requestCode) {
            RpcCommonPoi companyAddr = AddressConvertUtil.recsugToCommon(address.address);
            if (companyAddr != null) {
                companyAddr.name = getString(ResourceIds.StringRes.poi_one_address_company);
            }
            if (addressListFragment != null && addressListFragment.isAdded()) {
                addressListFragment.updateCompanyAddress(companyAddr);
            }
            sendCommonAddressUpdate(2, companyAddr);
        } else if (10 == requestCode) {
            RpcCommonPoi homeAddr = AddressConvertUtil.recsugToCommon(address.address);
            if (homeAddr != null) {
                homeAddr.name = getString(ResourceIds.StringRes.poi_one_address_home);
            }

            if (addressListFragment != null && addressListFragment.isAdded()) {
                addressListFragment.updateHomeAddress(homeAddr);
            }
            sendCommonAddressUpdate(1, homeAddr);
        }
    }

    /**
     * The same action is used for home and company updates; the type extra tells them apart (1 for
     * home, 2 for company).
     */
    private void sendCommonAddressUpdate(int type, RpcCommonPoi commonPoi) {
        Intent intent = new Intent();
        intent.setAction("sdk_address_update_company_address");
        intent.putExtra("type", type);
        intent.putExtra("address", commonPoi);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_right_out);
    }
    //</editor-fold>

    //<editor-fold desc="Deal with Location exception">

    /**
     * 处理定位异常
     */
    private void handleLocationError() {
        // After an error the pickup pin stays hidden and tracking is destroyed until onResume
        // calls start again.
        hidePickupPin();
        if (mapLocationHelper != null) {
            mapLocationHelper.destroy();
        }
    }

    /**
     * True only with a departure address whose station info has a station list, station cards
     * enabled for this page, and a caller that is not pick_airport.
     */
    private boolean isStationMode() {
        return departureAddress != null && departureAddress.getStationv2Info() != null
                && departureAddress.getStationv2Info().stationList != null && useStationCard
                && !isPickAirport;
    }
    //</editor-fold>
}
