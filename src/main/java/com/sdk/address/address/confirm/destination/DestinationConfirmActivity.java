/*
 * Lets the user confirm a drop-off point by dragging a pin on a map, then returns the chosen
 * RpcPoi to the caller as the activity result. onCreate reads the select parameters, rec/sug data
 * and show mode from the intent, builds the header, the bottom card and the address list fragment,
 * and then asks for the map asynchronously. When the map arrives, onMapLoaded creates the
 * DestinationPin, and the map's first loaded event moves the camera to an initial target. The
 * pin's drag, resolve and resolve-failed callbacks drive the bottom card, the bubble and the
 * confirm button; showMode "n" and every other value follow separate branches throughout. Several
 * fields are shared across these callbacks: showMode, addressResult, mapMoveRequested and
 * destinationPin, which stays null until the map has loaded.
 */
package com.sdk.address.address.confirm.destination;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapLoadedCallback;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.MapPinListener;
import com.didi.sdk.map.common.base.bubble.BubbleExt;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble;
import com.didi.sdk.map.common.base.config.MapConfig;
import com.didi.sdk.map.common.base.location.MapLocationTracker;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.util.ThreadUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocationListener;
import com.didichuxing.bigdata.dp.locsdk.LocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocationStatus;
import com.sdk.address.PoiSelectListener;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.confirm.destination.widget.DestinationBottomAddressListContainer;
import com.sdk.address.address.confirm.destination.widget.DestinationBottomLayout;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmHeaderView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressListMode;
import com.sdk.address.util.AddressSwitches;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.DisplayUtils;
import com.sdk.address.util.MapVendorUtils;
import com.sdk.poibase.Logger;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiUtils;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.util.ArrayList;

/**
 * Acts as the MapLoadedCallback, so it receives the Map from getMapAsync, and as the
 * MapPinListener, so it receives the pin's drag, confirm and resolve callbacks through
 * destinationPin.setPinListener(this).
 */
public class DestinationConfirmActivity extends BaseActivity implements MapLoadedCallback, MapPinListener {

    private static final String TAG = "DestinationConfirmActivity";

    /**
     * Extra room in dp, converted to pixels in buildMapPadding, that is added to the second
     * padding value so the pin bubble is not clipped.
     */
    private static final int BUBBLE_PADDING_DP = 64;
    /**
     * Pixel margin added to all four map padding values in buildMapPadding.
     */
    private static final int MAP_PADDING_BASE = 20;
    /**
     * Used as the city_id of the placeholder poi that is built when reverse geocoding fails.
     */
    private static final int NORMAL_TEXT_VALUE = -1;

    private MapView mapView;
    /**
     * Assigned in onMapLoaded; onSlide and adjustMapPadding read it to move the logo and scale
     * margins.
     */
    private Map map;

    private DestinationConfirmHeaderView headerView;
    private DestinationConfirmCityAndAddressItem cityAndAddressItem;

    /**
     * Container view for the list fragment; its visibility is what onBackPressed and
     * isAddressListHidden test.
     */
    private FrameLayout addressListView = null;
    private DestinationAddressListFragment addressListFragment = null;

    /**
     * Read from the intent extra "rec_sug_result" and handed to the list fragment as
     * "mRpcRecSugParam".
     */
    private RpcRecSug recSugResult = null;
    private DestinationBottomLayout bottomLayout;

    /**
     * Set in onCreate from PoiUtils.getPoiSource(null).
     */
    protected String poiSource = "";

    /**
     * Set to true when a map drag starts and cleared when an address resolves, fails to resolve,
     * or when the list is toggled; while it is true, setAddressListVisible clears the header's
     * selection.
     */
    private boolean mapMoveRequested = false;

    /**
     * "n" selects the no-end mode, and any other value, including null, selects the normal mode
     * (see isModeNotNone); the "o" default is overwritten in onCreate by the intent extra.
     */
    private String showMode = "o";
    /**
     * Holds the latest resolved or fallback address; the confirm callbacks fall back to its
     * address when the card passes null.
     */
    private CommonAddressResult addressResult;
    private PoiSelectParam poiSelectParam;
    /**
     * Makes initMapTarget run only on the first map-loaded event, even if the listener fires
     * again.
     */
    private boolean mapLoaded = false;

    /**
     * True only while the hide animation of the list runs; during that time onBackPressed lets the
     * back press finish the page instead of resetting.
     */
    private boolean isAnimating = false;
    /**
     * Initial camera target chosen in initMapTarget; toggleShowMode reuses it with coordinateType
     * to recenter when switching to "n".
     */
    private LatLng startLatLng = null;
    private String coordinateType = "";

    /**
     * Card height measured in adjustMapPadding; onSlide subtracts the slide offset from it to
     * place the logo.
     */
    private int bottomPadding = 0;

    /**
     * Created in initPin once the map has loaded, so each callback that may run earlier checks it
     * for null.
     */
    private DestinationPin destinationPin;

    /**
     * Set in initMapTarget only when the page was entered from a sug or rec poi; toggleShowMode
     * restores it when switching to "n".
     */
    private RpcPoi endPoi = null;
    private String chooseTypeParam;
    /**
     * Derived from chooseTypeParam by mapChooseToOperation; it picks the initial camera target and
     * is passed to the header and the list fragment.
     */
    private String firstEnterOperation;

    /**
     * Callbacks from the list fragment: reset hides the list and reattaches the pin listener,
     * close leaves the page, and no-city schedules hiding of the card and the list.
     */
    private final DestinationAddressListFragment.FragmentListener fragmentListener =
            new DestinationAddressListFragment.FragmentListener() {
                @Override
                public void onReset() {
                    resetDestinationState();
                }

                @Override
                public void onClose() {
                    // Calls BaseActivity.finish directly, which skips this class's finish override
                    // and its right-out transition, so the alpha-out animation on the next line is
                    // the one used.
                    DestinationConfirmActivity.super.finish();
                    overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_alpha_out);
                    // Broadcasts locally so that other screens listening for
                    // "sdk_address_finish_sug_activity" can close too.
                    sendFinishBroadcast();
                }

                @Override
                public void onNoCity() {
                    delayHideIfNoCity();
                }
            };

    /**
     * True only for the choose types "top_tab_map_choose_t" and "sug_bottom_map_choose_t"; it is
     * passed to the bottom layout.
     */
    private boolean isDragEntrance = false;

    /**
     * Only the collapse, expand and focus events of the header are handled; search and
     * poi-selected events are ignored.
     */
    private final PoiSelectListener poiSelectHeaderListener = new PoiSelectListener() {
        @Override
        public void onSearchChanged(int type, String content) {
        }

        @Override
        public void onPoiSelected(int type, PoiSelectParam poiSelectParam, String tag) {
        }

        @Override
        public void onHeaderCollapse() {
            // Both collapse and expand hide the card first; they differ only in the list mode that
            // setAddressListVisible passes to the fragment.
            bottomLayout.setVisibility(View.GONE);
            setAddressListVisible(false);
        }

        @Override
        public void onHeaderExpand() {
            bottomLayout.setVisibility(View.GONE);
            setAddressListVisible(true);
        }

        @Override
        public void onFocusChanged(boolean hasFocus, EditText editText) {
            if (hasFocus) {
                // The keyboard opens only when focus is gained; losing focus does not close it
                // here.
                DisplayUtils.showSoftKeyboard(DestinationConfirmActivity.this, editText);
            }
        }
    };

    /**
     * When a list entry is picked, the pin is tagged "rec_poi" or "sug_poi" by its list source,
     * the list is hidden, and the camera moves to the poi, which later triggers a resolve
     * callback.
     */
    private final DestinationBottomAddressListContainer.AddressSelectedListener addressListListener =
            new DestinationBottomAddressListContainer.AddressSelectedListener() {
                @Override
                public void onSelected(RpcPoi addressPoi, boolean isRecList) {
                    // Before the map loads there is no pin, so a selection made then is dropped.
                    if (destinationPin != null) {
                        destinationPin.setOperation(isRecList ?
                                "rec_poi" : "sug_poi");
                        destinationPin.setPinVisible(true);
                        destinationPin.setModeTag(showMode);
                        destinationPin.setAddress(addressPoi);
                        resetDestinationState();
                        showPoiOnMap(addressPoi);

                    }
                }

                @Override
                public void onCleared() {
                }
            };

    /**
     * Bridges the bottom card to the pin and the map: mode toggling, confirming, selecting a card
     * item, and padding or logo updates as the card grows or slides.
     */
    private final DestinationBottomLayout.BottomLayoutListener bottomLayoutListener =
            new DestinationBottomLayout.BottomLayoutListener() {
                @Override
                public void onClose() {
                    toggleShowMode();
                }

                @Override
                public void onOpenDrag() {
                    toggleShowMode();
                }

                @Override
                public void onConfirm(RpcPoi addressRpc) {
                    // When the card gives no address, the last resolved one is used; if both are
                    // null, null is put into the result intent.
                    if (addressRpc == null && addressResult != null) {
                        addressRpc = addressResult.getAddress();
                    }
                    // returnSelectedPoi finishes the activity, but this method keeps running, so
                    // the confirm tracking below is still sent.
                    returnSelectedPoi(1, addressRpc);

                    // Sends the search target's display name, or an empty string when there is no
                    // search target.
                    DestinationMapHelper.sendConfirmResult(poiSelectParam, addressRpc,
                            cityAndAddressItem.getSearchTargetAddress() != null ?
                                    cityAndAddressItem.getSearchTargetAddress().displayname : "",
                            showMode);
                }

                // Same steps as onConfirm, reached from the guide card.
                @Override
                public void onGuideConfirm(RpcPoi addressRpc) {
                    if (addressRpc == null && addressResult != null) {
                        addressRpc = addressResult.getAddress();
                    }
                    returnSelectedPoi(1, addressRpc);

                    DestinationMapHelper.sendConfirmResult(poiSelectParam, addressRpc,
                            cityAndAddressItem.getSearchTargetAddress() != null ?
                                    cityAndAddressItem.getSearchTargetAddress().displayname : "",
                            showMode);
                }

                @Override
                public void onItemSelected(RpcPoi addressRpc) {
                    if (destinationPin != null) {
                        // Moves the pin to the tapped card poi with the operation
                        // "click_card_list_poi".
                        destinationPin.updateAddress(addressRpc, "click_card_list_poi");
                        int cardHeight = bottomLayout.getGuideBestViewCardHeight();
                        // A height of 0 means the guide card has not been measured, so the padding
                        // is left as it is.
                        if (cardHeight != 0) {
                            destinationPin.setMapPadding(buildMapPadding(cardHeight));
                        }
                    }
                }

                @Override
                public void onCardHeightChanged(int oldHeight, int newHeight, int cardHeight) {
                    if (destinationPin != null) {
                        // Uses the card height that the layout reports, not the old or new total
                        // heights.
                        destinationPin.setMapPadding(buildMapPadding(cardHeight));
                    }
                }

                @Override
                public void onStateChanged(int state) {
                    if (destinationPin != null) {
                        // The card height is looked up per show mode, so it follows whichever card
                        // the current mode shows.
                        destinationPin.setMapPadding(buildMapPadding(
                                bottomLayout.getCardHeight(showMode)));
                    }
                }

                @Override
                public void onSlide(float marginBottom) {
                    // Shrinks the logo margin as the card slides down; with bottomPadding 600 and
                    // marginBottom 200, the logo and scale sit 400 px from the bottom.
                    int viewPortLength = bottomPadding - (int) marginBottom;
                    // The logo and scale margins are touched only when the logo display flag is
                    // set.
                    if (isDisplayMapLogo) {
                        map.getUiSettings().setLogoMarginBottom(viewPortLength);
                        map.getUiSettings().setScaleMarginBottom(viewPortLength);
                    }
                }
            };


    /**
     * Left empty; the layout is set in onCreate instead.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_destination_confirm);
        setToolbarVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra "ExtraAddressParam" is required; without it the page finishes right away.
            poiSelectParam = (PoiSelectParam) intent.getSerializableExtra(
                    "ExtraAddressParam");
            recSugResult = (RpcRecSug) intent.getSerializableExtra(
                    "rec_sug_result");
            showMode = (String) intent.getSerializableExtra(
                    "map_destination_mode_param");
        }

        if (poiSelectParam == null) {
            finish();
            return;
        }

        this.poiSource = PoiUtils.getPoiSource(null);
        // Forces the page number to 2 and turns off the common-address and location rows for every
        // list built from this parameter.
        poiSelectParam.requestPageNum = 2;
        poiSelectParam.isShowCommonAddress = false;
        poiSelectParam.isShowLocation = false;
        Logger.log(TAG, "onCreate-initialAddressPoi==" +
                (poiSelectParam.startPoiAddressPair == null));

        // Runs after the null check on poiSelectParam, and mapChooseToOperation reads
        // poiSelectParam, so these steps must come after it.
        chooseTypeParam = (String) intent.getSerializableExtra(
                "map_choose_type_param");
        firstEnterOperation = mapChooseToOperation(chooseTypeParam);

        initDragEntrance();

        // Views are built before getMapAsync, because onMapLoaded and the pin callbacks use
        // mapView, headerView and bottomLayout.
        initViews(savedInstanceState);

        mapView.getMapAsync(this);
    }

    private void initDragEntrance() {
        // Uses constant-first equals, so a null chooseTypeParam gives false.
        isDragEntrance = "top_tab_map_choose_t".equals(chooseTypeParam)
                || "sug_bottom_map_choose_t".equals(chooseTypeParam);
    }

    /**
     * Acts only when the header has no city or a city id of 0 or less; after 50 ms it hides the
     * card and passes HIDE mode to the list.
     */
    private void delayHideIfNoCity() {
        if (headerView.getCurrentCity() == null || headerView.getCurrentCity().cityId <= 0) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                    showAddressList(AddressListMode.HIDE);
                }
            }, 50);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(ResourceIds.Id.destination_confirm_map_view);
        // The vendor must be set before mapView.onCreate, which receives the saved state.
        mapView.init(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);

        headerView = (DestinationConfirmHeaderView) findViewById(
                ResourceIds.Id.destination_confirm_header_view);
        headerView.setParam(poiSelectParam, firstEnterOperation);
        headerView.setPoiSelectHeaderViewListener(poiSelectHeaderListener);

        // Tapping the end-only header shows the list only once a city is known; otherwise the list
        // gets HIDE mode.
        headerView.setOnEndOnlyHeaderViewListener(
                new DestinationConfirmHeaderView.EndOnlyHeaderListener() {
                    @Override
                    public void onEndOnlyClicked() {
                        if (headerView.getEndPoiSearchItem() != null &&
                                headerView.getEndPoiSearchItem().getCurrentRpcCity() != null) {
                            setAddressListVisible(true);
                        } else {
                            setAddressListVisible(false);
                        }
                    }
                });
        headerView.setShowMode(showMode);
        // The header's end-poi item, used for the current city, the search target and the
        // selection state.
        cityAndAddressItem = headerView.getEndPoiSearchItem();

        // Cancel tracks the event, closes with the alpha-out animation and broadcasts finish; back
        // below only tracks and calls the overridden finish.
        findViewById(ResourceIds.Id.destination_cancel_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DestinationMapHelper.trackCancel(poiSelectParam);
                        DestinationConfirmActivity.super.finish();
                        overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_alpha_out);
                        sendFinishBroadcast();
                    }
                });

        findViewById(ResourceIds.Id.destination_back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DestinationMapHelper.trackBack(poiSelectParam, showMode);
                        finish();
                    }
                });

        // Bottom layout
        bottomLayout = (DestinationBottomLayout) findViewById(
                ResourceIds.Id.destination_bottom_confirm_layout);
        bottomLayout.setOnDestinationBottomLayoutListener(bottomLayoutListener);
        bottomLayout.setPoiSelectParam(poiSelectParam.clone());
        bottomLayout.setShowMode(showMode);
        bottomLayout.setIsDragEntranceType(isDragEntrance);
        // Stays hidden until the first resolve or resolve-failure callback makes it visible.
        bottomLayout.setVisibility(View.GONE);
        initAddressListFragment();
    }

    /**
     * 点击切换无终点单终点模式
     */
    private void toggleShowMode() {
        // Leaving normal mode: the pin is reset and restored to endPoi when there is one, the card
        // is hidden, and the camera returns to startLatLng at the configured "normal_maplevel"
        // zoom.
        if (isModeNotNone(showMode)) {
            if (destinationPin == null) {
                return;
            }
            showMode = "n";
            destinationPin.reset();
            destinationPin.setOperation("click_mode_button");
            destinationPin.setPinVisible(true);
            destinationPin.setModeTag(showMode);
            bottomLayout.setShowMode(showMode);
            bottomLayout.refreshLayout();
            headerView.setShowMode(showMode);

            if (endPoi != null) {
                destinationPin.setEndPoi(endPoi);
                destinationPin.setAddress(endPoi);
                // The header parameters are reapplied only when an end poi exists to restore.
                headerView.setParam(poiSelectParam, firstEnterOperation);
            }

            //无终点单终点模式将底部卡片隐藏
            bottomLayout.setVisibility(View.GONE);
            // When initMapTarget found no target, the camera stays where it is.
            if (startLatLng != null) {
                destinationPin.moveCamera(getCurrentLocation(), startLatLng, true,
                        Float.valueOf(MapConfig.getFloat("normal_maplevel")), true,
                        true, coordinateType);
            }
        } else {
            if (destinationPin == null) {
                return;
            }
            // Read before showMode changes, because the card address is looked up for the mode
            // that is being left.
            RpcPoi searchItem = bottomLayout.getConfirmAddress(showMode);
            showMode = "o";
            destinationPin.reset();
            destinationPin.setOperation("click_mode_button");
            destinationPin.setPinVisible(true);
            destinationPin.setModeTag(showMode);
            bottomLayout.setShowMode(showMode);
            bottomLayout.refreshLayout();
            bottomLayout.showGuideTip();
            headerView.setShowMode(showMode);

            // The pin's end poi comes from the last resolved address first, then from the caller's
            // end poi pair; with neither, it is left reset.
            if (addressResult != null && addressResult.getAddress() != null) {
                destinationPin.setEndPoi(addressResult.getAddress());
                destinationPin.setAddress(addressResult.getAddress());
            } else if (poiSelectParam != null &&
                    poiSelectParam.endPoiAddressPair != null &&
                    poiSelectParam.endPoiAddressPair.rpcPoi != null) {
                destinationPin.setEndPoi(poiSelectParam.endPoiAddressPair.rpcPoi);
                destinationPin.setAddress(poiSelectParam.endPoiAddressPair.rpcPoi);
            }

            bottomLayout.setVisibility(View.GONE);

            // The camera moves to the card address from the "n" mode, so the normal mode opens
            // where the user was looking.
            final LatLng latLng = searchItem != null ?
                    new LatLng(searchItem.base_info.lat, searchItem.base_info.lng) : null;

            if (searchItem != null && latLng != null) {
                destinationPin.moveCamera(getCurrentLocation(), latLng,
                        true, Float.valueOf(MapConfig.getFloat("normal_maplevel")),
                        true, true, searchItem.base_info.coordinate_type);
            }
        }
    }

    /**
     * Returns null when there is no last fix or it is not effective; moveCamera receives that null
     * as the current location.
     */
    private LatLng getCurrentLocation() {
        LatLng currentLoc = null;
        DIDILocation mCurrentLocation = LocationManager.getInstance(this).getLastLocation();
        if (mCurrentLocation != null && mCurrentLocation.isEffective()) {
            currentLoc = new LatLng(mCurrentLocation.getLatitude(),
                    mCurrentLocation.getLongitude());
        }

        return currentLoc;
    }

    /**
     * The fragment gets its own clone of the parameters with entrancePageId "dropoff_confirm", so
     * this page's copy keeps its own entrancePageId.
     */
    private void initAddressListFragment() {
        addressListView = (FrameLayout) findViewById(ResourceIds.Id.destination_address_list_view);

        addressListFragment = new DestinationAddressListFragment();
        Bundle bundle = new Bundle();

        PoiSelectParam selectParam = poiSelectParam.clone();
        selectParam.entrancePageId = "dropoff_confirm";
        bundle.putSerializable("mPoiSelectParam", selectParam);
        bundle.putSerializable("mRpcRecSugParam", recSugResult);
        bundle.putString("mFirstEnterOperationParam",
                firstEnterOperation);

        addressListFragment.setArguments(bundle);
        // Listeners are set before the transaction, so they are in place before the fragment is
        // attached.
        addressListFragment.setAddressListListener(addressListListener);
        addressListFragment.setFragmentListener(fragmentListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(ResourceIds.Id.destination_address_list_view, addressListFragment,
                "mDestinationConfirmFragment");
        // commit is asynchronous, so showAddressList checks isAdded before using the fragment.
        transaction.commit();
    }

    private void showAddressList(int mode) {
        // Does nothing until the fragment is attached; for both SHOW and HIDE the container is
        // made visible and slides in, and the mode goes to the fragment.
        if (addressListFragment != null && addressListFragment.isAdded()) {
            addressListFragment.setCityAndPoi(cityAndAddressItem.getCurrentRpcCity(),
                    cityAndAddressItem.getPoiSelectPointPairValue());
            addressListFragment.setShowMode(mode);
            Animation animation = AnimationUtils.loadAnimation(getApplication(),
                    ResourceIds.AnimRes.departure_confirm_fragment_right_in);
            addressListView.setVisibility(View.VISIBLE);
            addressListView.startAnimation(animation);
        }
    }

    private void hideAddressList() {
        // The container is set to GONE only when the animation ends, so it still counts as visible
        // while the animation runs.
        Animation animation = AnimationUtils.loadAnimation(getApplication(),
                ResourceIds.AnimRes.departure_confirm_fragment_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                addressListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isAnimating = false;
                addressListView.setVisibility(View.GONE);
            }
        });
        addressListView.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {

        // While the list is fully shown, back dismisses it instead of leaving; during its hide
        // animation, back falls through to the normal handling.
        if (addressListView.getVisibility() == View.VISIBLE && !isAnimating) {
            resetDestinationState();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Every normal finish, including returnSelectedPoi and the back button, leaves with the
     * right-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_right_out);
    }

    private void sendFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("sdk_address_finish_sug_activity");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private boolean isAddressListHidden() {
        // Only GONE counts as hidden, so the list is still treated as open during its hide
        // animation.
        return addressListView.getVisibility() == View.GONE;
    }

    private void setAddressListVisible(boolean isShown) {
        // A pending drag leaves a stale selection in the header item, so it is cleared here.
        if (mapMoveRequested) {
            cityAndAddressItem.clearSelection();
        }

        if (destinationPin != null) {
            // Detaches the pin listener, so map moves made while the list is open do not update
            // the card; resetDestinationState attaches it again.
            destinationPin.setPinListener(null);
        }
        mapMoveRequested = false;

        bottomLayout.setVisibility(View.GONE);

        if (!isShown) {
            showAddressList(AddressListMode.HIDE);
            return;
        }

        showAddressList(AddressListMode.SHOW);
    }

    /**
     * Puts the poi under "poi_confirm_map_select_address" with RESULT_OK and closes the page;
     * expectAddressType is not read.
     */
    public void returnSelectedPoi(int expectAddressType, RpcPoi addressRpc) {
        Intent intent = new Intent();
        intent.putExtra("poi_confirm_map_select_address", addressRpc);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showPoiOnMap(RpcPoi addressPoi) {
        // Marks the poi as selected in the header item with the value 2, then centres the map on
        // it using the zoom from AddressSwitches.getMapLevel().
        cityAndAddressItem.setSelectedPoi(addressPoi, 2);
        RpcPoiBaseInfo baseInfo = addressPoi.base_info;
        LatLng latLng = new LatLng(baseInfo.lat, baseInfo.lng);
        destinationPin.moveCamera(getCurrentLocation(), latLng, true,
                Float.valueOf(AddressSwitches.getMapLevel()),
                true, true, baseInfo.coordinate_type);
    }

    /**
     * Needs destinationPin to exist, that is the map must have loaded; it reattaches the pin
     * listener, closes the keyboard, animates the list out and refreshes the card.
     */
    public void resetDestinationState() {
        destinationPin.setPinListener(this);
        DisplayUtils.hideSoftKeyboard(this, cityAndAddressItem);
        hideAddressList();
        bottomLayout.refreshLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        if (destinationPin != null) {
            destinationPin.onResume();
        }

        // The tracker is created in onMapLoaded, so on the first onResume it may still be null and
        // is started there instead.
        if (mapLocationTracker != null) {
            mapLocationTracker.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (destinationPin != null) {
            destinationPin.onPause();
        }

        if (mapLocationTracker != null) {
            mapLocationTracker.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * The map view, pin and tracker are each released only if they were created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (destinationPin != null) {
            destinationPin.onDestroy();
        }
        if (mapLocationTracker != null) {
            mapLocationTracker.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled results and results with no data.
        if (data == null || RESULT_OK != resultCode) {
            return;
        }
        // This local variable shadows the field addressResult, so the field keeps the last
        // resolved address.
        AddressResult addressResult = (AddressResult)
                data.getSerializableExtra("ExtraAddressResult");

        // Request 11 fills the company address: its name is replaced with the localized company
        // label, the fragment is updated, and type 2 is broadcast.
        if (11 == requestCode) {
            RpcCommonPoi address = AddressConvertUtil.recsugToCommon(addressResult.address);
            if (address != null) {
                address.name = getString(ResourceIds.StringRes.poi_one_address_company);
            }

            if (addressListFragment != null && addressListFragment.isAdded()) {
                addressListFragment.setCompanyAddress(address);
            }

            //通知页面进行设置
            updateCompanyAddress(2, address);
        } else if (10 == requestCode) {
            RpcCommonPoi address = AddressConvertUtil.recsugToCommon(addressResult.address);
            if (address != null) {
                address.name = getString(ResourceIds.StringRes.poi_one_address_home);
            }

            if (addressListFragment != null && addressListFragment.isAdded()) {
                addressListFragment.setHomeAddress(address);
            }

            //通知页面进行设置
            updateCompanyAddress(1, address);
        }

    }

    /**
     * Used for both the home and the company address; the type extra tells them apart (1 home, 2
     * company) for local receivers of "sdk_address_update_company_address".
     */
    private  void updateCompanyAddress(int type, RpcCommonPoi address) {
        Intent intent = new Intent();
        intent.setAction("sdk_address_update_company_address");
        intent.putExtra("type", type);
        intent.putExtra("address", address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMapLoaded(Map map) {
        // Called by getMapAsync; the pin is created here, but the first camera move waits for the
        // map's own loaded event below.
        this.map = map;

        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);

        // When the logo is shown, its gravity is set and the logo and scale are placed logoLeft
        // from the left edge; the bottom margins are set later by adjustMapPadding and onSlide.
        if (isDisplayMapLogo) {
            this.map.getUiSettings().setLogoGravity(4);
            this.map.getUiSettings().setLogoMarginLeft(logoLeft);
            this.map.getUiSettings().setScaleMarginLeft(logoLeft);
        }

        initPin();

        this.map.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The mapLoaded flag makes the initial camera move happen only once.
                if (!mapLoaded) {
                    mapLoaded = true;
                    initMapTarget();
                }
            }
        });
        if (mapView != null) {
            // The tracker is built only once the map exists, which is why each lifecycle method
            // checks it for null.
            mapLocationTracker = new MapLocationTracker(this, this.map, locationListener);
            mapLocationTracker.start();
        }
    }

    /**
     * Null until onMapLoaded; locationListener forwards fixes to it.
     */
    private MapLocationTracker mapLocationTracker;

    /**
     * Creates the pin on the map view, gives it the select parameters, and sets this activity as
     * its listener; in normal mode it also shows the dragging hint bubble with no right arrow.
     */
    private void initPin() {
        destinationPin = new DestinationPin(this, mapView.getMap());
        DisplayUtils.log(TAG, "--initDestinationPin()--new DestinationPin(getActivity(), "
                + "mMapView.getMap());---(mDestinationPin != null)" + (destinationPin != null));
        destinationPin.setParam(poiSelectParam);
        destinationPin.setPinListener(this);

        if (isModeNotNone(showMode)) {
            CommonPoiSelectBubble poiSelectBubble = (CommonPoiSelectBubble) destinationPin.getBubble(
                    CommonPoiSelectBubble.class);
            if (poiSelectBubble != null) {
                poiSelectBubble.setText(getString(
                        ResourceIds.StringRes.poi_one_address_confirm_destination_bubble_dragging_text));
                poiSelectBubble.setShowRightArrow(false);
                poiSelectBubble.show();
            }
        }
    }

    /**
     * Maps the entry type to the initial operation; for example "top_tab_map_choose_t" with no end
     * poi gives "rec_tab_head", with an end poi it gives "default", and "sug_bottom_map_choose_t"
     * with no end poi gives "sug_list_tail". Unknown types give "".
     */
    private String mapChooseToOperation(String mapChooseType) {
        String operation = "";
        switch (mapChooseType) {
            case "top_tab_map_choose_t":
            case "sug_bottom_map_choose_t":
                // For the two tab and bottom entries, an existing end poi takes precedence, so the
                // page opens on it with "default".
                operation = poiSelectParam.endPoiAddressPair != null &&
                        poiSelectParam.endPoiAddressPair.isRpcPoiNotempty() ?
                        "default" : ("top_tab_map_choose_t".
                        equalsIgnoreCase(mapChooseType) ? "rec_tab_head" :
                        "sug_list_tail");
                break;
            case "sug_map_choose_t":
                operation = "sug_poi";
                break;
            case "rec_map_choose_t":
                operation = "rec_poi";
                break;
        }
        return operation;
    }

    /**
     * The operation picks the starting point: "default", "sug_poi" and "rec_poi" start at the end
     * poi, "rec_tab_head" and "sug_list_tail" start at the start poi, and any other operation
     * leaves startLatLng null, so the camera does not move.
     */
    private void initMapTarget() {
        destinationPin.setOperation(firstEnterOperation);
        destinationPin.setModeTag(showMode);
        destinationPin.setPinVisible(true);

        if ("default".equalsIgnoreCase(firstEnterOperation) ||
                "sug_poi".equalsIgnoreCase(firstEnterOperation) ||
                "rec_poi".equalsIgnoreCase(firstEnterOperation)) {
            if (poiSelectParam.endPoiAddressPair != null &&
                    poiSelectParam.endPoiAddressPair.isRpcPoiNotempty()) {
                startLatLng = new LatLng(poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lat,
                        poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lng);
                coordinateType = poiSelectParam.endPoiAddressPair.rpcPoi.base_info.coordinate_type;
            }
        } else if ("rec_tab_head".equalsIgnoreCase(firstEnterOperation) ||
                "sug_list_tail".equalsIgnoreCase(firstEnterOperation)) {
            if (poiSelectParam.startPoiAddressPair != null &&
                    poiSelectParam.startPoiAddressPair.isRpcPoiNotempty()) {
                startLatLng = new LatLng(poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat,
                        poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng);
                coordinateType = poiSelectParam.startPoiAddressPair.rpcPoi.base_info.coordinate_type;
            }
        }
        // Only for entries from a sug or rec poi is the pin preset to the end poi and that poi
        // kept in endPoi for later mode toggles.
        if (("sug_poi".equalsIgnoreCase(firstEnterOperation) ||
                "rec_poi".equalsIgnoreCase(firstEnterOperation))
                && poiSelectParam != null && poiSelectParam.endPoiAddressPair != null
                && poiSelectParam.endPoiAddressPair.rpcPoi != null) {
            destinationPin.setAddress(poiSelectParam.endPoiAddressPair.rpcPoi);
            endPoi = poiSelectParam.endPoiAddressPair.rpcPoi;
        }
        if (startLatLng != null) {
            destinationPin.moveCamera(getCurrentLocation(), startLatLng, true,
                    Float.valueOf(MapConfig.getFloat("normal_maplevel")),
                    true, true, coordinateType);
        }
    }

    @Override
    public void onAddressSelected(CommonAddressResult result) {
    }

    @Override
    public void onConfirmClick() {
        // In normal mode a confirm shows loading and disables the button; in "n" mode only a
        // tracking event is sent.
        if (isModeNotNone(showMode)) {
            destinationPin.setLoading(true);
            bottomLayout.setConfirmButtonClickableAndEnable(false);
        } else {
            DestinationMapHelper.trackConfirm(poiSelectParam);
        }
    }

    @Override
    public void onMapDragStart(LatLng target, String operation) {
        // Marks a drag in progress; in normal mode the confirm button is disabled and the pin
        // shows loading until a resolve or failure callback comes.
        mapMoveRequested = true;
        if (isModeNotNone(showMode)) {
            bottomLayout.setConfirmButtonClickableAndEnable(false);
            destinationPin.setLoading(true);
        }
    }

    // 解析出地址之后的回调
    @Override
    public void onAddressResolved(CommonAddressResult result) {
        // The card is refreshed only while the list is hidden, so an open list is not disturbed.
        if (isAddressListHidden()) {
            bottomLayout.refreshLayout();
        }
        // The logo padding is measured 100 ms later, after the card is made visible two lines
        // below.
        adjustMapPadding();

        mapMoveRequested = false;
        bottomLayout.setVisibility(View.VISIBLE);

        // Normal mode stores the result, fills the card, ends loading, enables confirm and shows
        // the drop-off bubble from the poi's extend info.
        if (isModeNotNone(showMode)) {
            addressResult = result;
            bottomLayout.setBottomCardAddress(showMode, result);
            if (destinationPin != null) {
                destinationPin.setLoading(false);
            }
            bottomLayout.setConfirmButtonClickableAndEnable(true);
            if (result != null) {
                showDropOffBubble(result.getAddress());
            }

            if (destinationPin != null) {
                destinationPin.setPinVisible(true);
            }
        } else {
            if (destinationPin != null) {
                destinationPin.updateAddress(result.getAddress(), result.getOperation());
            }

            // In "n" mode a "click_poi" result only selects the matching card and updates the
            // stored address in place; any other operation replaces addressResult and the card
            // content.
            if ("click_poi".equals(result.getOperation())) {
                // 点poi进来只需要将对应卡片选中
                if (addressResult != null && result != null) {
                    addressResult.setAddress(result.getAddress());
                }
                bottomLayout.setSelectAddressInBottomCardRecyclerView(result);
                if (destinationPin != null) {
                    destinationPin.setMapPadding(buildMapPadding(
                            bottomLayout.getCardHeight(showMode)));
                }
            } else {
                addressResult = result;
                bottomLayout.setBottomCardAddress(showMode, result);
            }

            // In "n" mode the pin and bubble are hidden after each resolve, and the card shows the
            // result instead.
            if (destinationPin != null) {
                destinationPin.dismissBubble();
                destinationPin.setPinVisible(false);
            }
        }
    }

    private void showDropOffBubble(RpcPoi address) {
        // Shows a bubble only when the poi carries dropOffBubbleInfo; with no address or no pin,
        // nothing happens.
        if (address == null || destinationPin == null) {
            return;
        }
        if (address.extend_info != null && address.extend_info.dropOffBubbleInfo != null) {
            ContentAndColor bubbleTop = address.extend_info.dropOffBubbleInfo.bubbleTop;
            ContentAndColor bubbleBottom = address.extend_info.dropOffBubbleInfo.bubbleBottom;
            String bubbleIcon = address.extend_info.dropOffBubbleInfo.bubbleIcon;
            destinationPin.setLoading(true);
            CommonPoiSelectBubble bubble = (CommonPoiSelectBubble) destinationPin.getBubble(
                    CommonPoiSelectBubble.class);
            if (bubble != null) {
                BubbleExt.Param param = new BubbleExt.Param();
                // The bubble's extra parameters carry the source "dropoff_confirm".
                param.source = "dropoff_confirm";
                bubble.setExtOmegaParam(param);
                // The top and bottom texts and the icon are set only when present; an empty icon
                // string keeps the bubble's current icon.
                if (bubbleTop != null) {
                    bubble.setText(bubbleTop.content).setTextColor(bubbleTop.contentColor);
                }
                if (bubbleBottom != null) {
                    bubble.setTipsText(bubbleBottom.content)
                            .setTipsTextColor(bubbleBottom.contentColor);
                }
                if (!TextUtils.isEmpty(bubbleIcon)) {
                    bubble.setLeftIconUrl(bubbleIcon);
                }
                bubble.setShowRightArrow(false);
                bubble.show();
            }
        }
    }

    @Override
    public void onAddressResolveFailed(final LatLng target, String operation) {
        // Follows the same first steps as onAddressResolved, so the card is shown even when
        // geocoding fails.
        adjustMapPadding();

        mapMoveRequested = false;
        bottomLayout.setVisibility(View.VISIBLE);

        final String nonPoiText = getResources().getString(
                ResourceIds.StringRes.poi_one_address_confirm_destination_bubble_end_text);

        if (isModeNotNone(showMode)) {
            if (destinationPin != null) {
                destinationPin.setLoading(true);
            }

            // Reverse geocoding gave nothing, so a placeholder poi is built at the dragged point.
            // Its texts are the fallback string, city_id is NORMAL_TEXT_VALUE (-1), and poi_id is
            // "rgeo_default". srctag carries the operation, so "drag" gives
            // "android_default_drag". The coordinate type follows the map vendor.
            //解析失败无数据直接默认兜底
            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
            baseInfo.displayname = nonPoiText;
            baseInfo.address = nonPoiText;
            baseInfo.addressAll = nonPoiText;
            baseInfo.city_id = NORMAL_TEXT_VALUE;
            baseInfo.city_name = getResources().getString(
                    ResourceIds.StringRes.poi_one_address_select_city_default_name);
            baseInfo.poi_id = "rgeo_default";
            baseInfo.srctag = "android_default_" + operation;
            baseInfo.lat = target.latitude;
            baseInfo.lng = target.longitude;
            baseInfo.coordinate_type = MapVendorUtils.getCoordinateType(mapView.getMapVendor());

            // The bubble top text gets white as its colour and the card top gets the destination
            // label, so the placeholder looks like a normal result in the bubble and the card.
            RpcPoi rpcPoi = new RpcPoi();
            rpcPoi.base_info = baseInfo;
            rpcPoi.extend_info = new RpcPoiExtendInfo();
            rpcPoi.extend_info.dropOffBubbleInfo = new StartBubbleInfo();
            rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop = new ContentAndColor();
            rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop.content = getResources().getString(
                    ResourceIds.StringRes.poi_one_address_confirm_destination_bubble_fail_content);
            rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop.contentColor = "#FFFFFFFF";
            rpcPoi.extend_info.dropOffCardInfo = new StartBottomCardInfo();
            rpcPoi.extend_info.dropOffCardInfo.cardTop = new ContentAndColor();
            rpcPoi.extend_info.dropOffCardInfo.cardTop.content = getResources().getString(
                    ResourceIds.StringRes.poi_one_address_destination_card_top_text);
            // showDropOffBubble reads the bubble info built just above, so the failure text is
            // what the bubble shows.
            showDropOffBubble(rpcPoi);
            addressResult = new CommonAddressResult(rpcPoi, false, nonPoiText);
            bottomLayout.setBottomCardAddress(showMode, addressResult);
            // Confirm is enabled, so the user can still confirm the placeholder point.
            bottomLayout.setConfirmButtonClickableAndEnable(true);

            if (destinationPin != null) {
                destinationPin.setPinVisible(true);
            }
        } else {
            if (destinationPin != null) {
                destinationPin.dismissBubble();
            }

            // In "n" mode without an end poi from the caller, nothing is shown besides dismissing
            // the bubble.
            if (poiSelectParam.endPoiAddressPair != null && poiSelectParam.endPoiAddressPair.rpcPoi != null) {
                RpcPoi rpcPoi = poiSelectParam.endPoiAddressPair.rpcPoi;
                // Mutates the caller's end poi in place, so later reads of
                // poiSelectParam.endPoiAddressPair.rpcPoi see the card texts and the short name
                // set here.
                rpcPoi.base_info.short_name = rpcPoi.base_info.displayname;
                if (rpcPoi.extend_info == null) {
                    rpcPoi.extend_info = new RpcPoiExtendInfo();
                }
                if (rpcPoi.extend_info.dropOffCardInfo == null) {
                    rpcPoi.extend_info.dropOffCardInfo = new StartBottomCardInfo();
                }
                if (rpcPoi.extend_info.dropOffCardInfo.cardTop == null) {
                    rpcPoi.extend_info.dropOffCardInfo.cardTop = new ContentAndColor();
                }
                rpcPoi.extend_info.dropOffCardInfo.cardTop.content = getResources().getString(
                        ResourceIds.StringRes.poi_one_address_destination_card_top_text);
                if (rpcPoi.extend_info.dropOffCardInfo.cardBottom == null) {
                    rpcPoi.extend_info.dropOffCardInfo.cardBottom = new ContentAndColor();
                }
                rpcPoi.extend_info.dropOffCardInfo.cardBottom.content = getResources().getString(
                        ResourceIds.StringRes.destination_drag_failed_content);
                // The bottom card line gets a new list holding one default AddressAttribute.
                rpcPoi.extend_info.dropOffCardInfo.cardBottom.contentattribute = new ArrayList<>();
                AddressAttribute address = new AddressAttribute();
                rpcPoi.extend_info.dropOffCardInfo.cardBottom.contentattribute.add(address);

                addressResult = new CommonAddressResult(rpcPoi, false, nonPoiText);

                bottomLayout.refreshLayout();
                bottomLayout.setBottomCardAddress(showMode, addressResult);

                if (destinationPin != null) {
                    destinationPin.setPinVisible(false);
                    // Puts the pin back at the end poi with the operation "default" while the pin
                    // itself stays hidden.
                    destinationPin.updateAddress(addressResult.getAddress(),
                            "default");
                }
            }
        }
    }

    /**
     * Does nothing unless the logo flag is set; otherwise, 100 ms later, it stores the card height
     * in bottomPadding and, if it is positive, uses it as the logo and scale bottom margin.
     */
    private void adjustMapPadding() {
        if (!isDisplayMapLogo) {
            return;
        }
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (map != null && map.getUiSettings() != null && bottomLayout != null &&
                        !BaseActivity.isDestroy(DestinationConfirmActivity.this)) {
                    bottomPadding = bottomLayout.getCardHeight(showMode);
                    if (bottomPadding > 0) {
                        map.getUiSettings().setLogoMarginBottom(bottomPadding);
                        map.getUiSettings().setScaleMarginBottom(bottomPadding);
                    }
                }
            }
        }, 100);
    }

    /**
     * Adds MAP_PADDING_BASE to every value, the bubble room to the second and the card height to
     * the fourth; if dpToPx gives 128 for 64 dp, a card of 500 px yields 20, 148, 20, 520.
     */
    private MapPadding buildMapPadding(int bottomPadding) {
        return new MapPadding(MAP_PADDING_BASE,
                MAP_PADDING_BASE + DisplayUtils.dpToPx(getApplicationContext(), BUBBLE_PADDING_DP),
                MAP_PADDING_BASE, MAP_PADDING_BASE + bottomPadding);
    }

    /**
     * True for every value other than "n", including null, which is the value showMode gets from
     * an intent without the mode extra.
     */
    private boolean isModeNotNone(String showMode) {
        return !"n".equals(showMode);
    }

    /**
     * Passes each new fix on to the tracker once it exists; status and provider events are
     * ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            if (mapLocationTracker != null) {
                mapLocationTracker.updateLocation(location);
            }
        }

        @Override
        public void onStatusChanged(int i, LocationStatus locationStatus) {
        }

        @Override
        public void onProviderEvent(String s, int i, String s2) {
        }
    };
}
