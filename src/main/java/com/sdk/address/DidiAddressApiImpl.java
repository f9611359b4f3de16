/*
 * Opens the address, common-address and city screens through startActivityForResult, and passes
 * common-address and city-list requests to the model classes, which report back through a
 * ResultCallback. Each screen launcher puts the parameter object and, when set, the theme into the
 * intent, optionally adds the CLEAR_TOP and SINGLE_TOP flags, and then sets an entry animation.
 * Address selection from an Activity without a target city takes two steps: it registers a
 * one-shot local broadcast receiver and opens the city picker; when a selected city is broadcast,
 * it fills in the target address and opens the address screen. The city-list request sends the
 * version of the cached list and falls back to the cache when the reply is empty.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.CommonAddressActivity;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.model.CityModel;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.ParamUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCities;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.io.IOException;
import java.util.ArrayList;

class DidiAddressApiImpl implements IDidiAddressApi {

    /**
     * Request code for the city picker that selectAddress opens by itself; the address screen
     * still uses the caller's requestCode.
     */
    public static final int REQUEST_CODE_SELECT_CITY = 1112;


    /**
     * Optional; while it is null, no intent built by this instance gets an extraTheme extra.
     */
    private DidiAddressTheme theme = null;

    /**
     * Static, so at most one pending city receiver is tracked across all instances; a new request
     * unregisters the previous one before registering its own.
     */
    private static BroadcastReceiver cityReceiver = null;

    DidiAddressApiImpl(){
        this(null);
    }

    DidiAddressApiImpl(DidiAddressTheme theme){
        this.theme = theme;
    }

    @Override
    public void selectAddress(final Activity activity, final AddressParam addressParam, final int requestCode) throws AddressException {
        selectAddress(activity,addressParam,requestCode,true);
    }

    @Override
    public void selectAddress(final Activity activity, final AddressParam addressParam, final int requestCode, final boolean createNewTask) throws AddressException {
        // addressParam is not checked for null here; a null value throws NullPointerException at
        // the city check below, before ParamUtil runs.
        if (activity == null) {
            return;
        }

        // Goes straight to the address screen only when both the param and its target address have
        // a city id of at least 1. For example, a city_id of 0 or a null targetAddress takes the
        // city picker path.
        if ((addressParam.city_id >= 1) && (addressParam.targetAddress != null) && (addressParam.targetAddress.city_id >= 1)) {
            startAddressActivity(activity, addressParam, requestCode, createNewTask);
        }else{
            // No target city yet: let the user pick a city first, then open the address page
            if (cityReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(cityReceiver);
            }
            // The receiver is registered before the city picker starts, so a broadcast sent while
            // the picker is open is not missed.
            LocalBroadcastManager.getInstance(activity).registerReceiver(cityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ((intent == null) || (!"sdk_address_city_selected_action_for_inner".equals(intent.getAction()))) {
                        return;
                    }

                    // One-shot: the receiver unregisters itself on the first matching broadcast.
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                    // Clears the static field only if it still points to this receiver, so a
                    // receiver registered by a later call is kept.
                    if (cityReceiver == this) {
                        cityReceiver = null;
                    }
                    // Any exception, including a failed RpcCity cast or an AddressException from
                    // startAddressActivity, is swallowed; the caller then gets neither an address
                    // screen nor an error.
                    try {
                        // A missing city extra ends the flow with no address screen.
                        RpcCity city = (RpcCity) intent.getSerializableExtra("city");
                        if (city != null) {
                            RpcPoiBaseInfo poiBaseInfo = new RpcPoiBaseInfo();
                            poiBaseInfo.lat = city.lat;
                            poiBaseInfo.lng = city.lng;
                            poiBaseInfo.city_id = city.cityId;
                            poiBaseInfo.city_name = city.name;
                            // Overwrites the caller's addressParam, so the city's coordinates, id
                            // and name replace whatever target address it held.
                            addressParam.targetAddress = poiBaseInfo;
                            addressParam.city_id = city.cityId;
                            startAddressActivity(activity, addressParam, requestCode, createNewTask);
                        }
                    } catch (Exception e) {
                    }
                }
            }, new IntentFilter("sdk_address_city_selected_action_for_inner"));
            // Always opens the picker with a new default CityParam and createNewTask true,
            // whatever flag the caller passed.
            selectCity(activity, new CityParam(), REQUEST_CODE_SELECT_CITY);
        }
    }

    private void startAddressActivity(Activity activity,AddressParam addressParam,int requestCode,boolean createNewTask) throws AddressException{
        // Validation runs first, so an invalid param throws AddressException before any intent is
        // built or any screen starts.
        ParamUtil.checkAddressParam(addressParam);

        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if(theme != null){
            intent.putExtra("extraTheme",theme);
        }

        // CLEAR_TOP finishes the activities above an existing instance of the screen, and
        // SINGLE_TOP reuses that instance when it is already on top instead of stacking a second
        // copy.
        if(createNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // overridePendingTransition applies to the transition just started, so it has to come
        // after startActivityForResult.
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    @Override
    public void selectAddress(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException {
        selectAddress(fragment,addressParam,requestCode,true);
    }

    @Override
    public void selectAddress(Fragment fragment, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException {
        // isAdded is checked because getActivity is used below to build the intent and to set the
        // animation.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        ParamUtil.checkAddressParam(addressParam);

        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if(theme != null){
            intent.putExtra("extraTheme",theme);
        }
        if(createNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Started through the fragment, so the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    @Override
    public void setCommonAddress(Activity activity, AddressParam addressParam, int requestCode) throws AddressException {
        setCommonAddress(activity,addressParam,requestCode,true);
    }

    @Override
    public void setCommonAddress(Activity activity, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException {
        // Returns silently on a null param here, whereas the Activity selectAddress would throw.
        if(activity == null || addressParam == null){
            return;
        }
        ParamUtil.checkAddressParam(addressParam);

        Intent intent = new Intent(activity, CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if(theme != null){
            intent.putExtra("extraTheme",theme);
        }
        if(createNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Slides in from the right, whereas the address and city screens come in from the bottom.
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);

    }

    @Override
    public void setCommonAddress(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException {
        setCommonAddress(fragment,addressParam,requestCode,true);
    }

    @Override
    public void setCommonAddress(Fragment fragment, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException {
        if (fragment == null || !fragment.isAdded() || addressParam == null) {
            return;
        }

        ParamUtil.checkAddressParam(addressParam);

        Intent intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if(theme != null){
            intent.putExtra("extraTheme",theme);
        }
        if(createNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    @Override
    public void selectCity(Activity activity, CityParam cityParam, int requestCode) {
        selectCity(activity,cityParam,requestCode,true);
    }

    @Override
    public void selectCity(Activity activity, CityParam cityParam, int requestCode, boolean createNewTask) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(buildCityIntent(activity,cityParam, createNewTask), requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    @Override
    public void selectCity(Fragment fragment, CityParam cityParam, int requestCode) {
        selectCity(fragment,cityParam,requestCode,true);
    }

    /**
     * Shared by both selectCity versions; cityParam is attached as it is, null included.
     */
    private Intent buildCityIntent(Activity activity,CityParam cityParam,boolean createNewTask){
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("ExtraCityParam", cityParam);
        if(theme != null){
            intent.putExtra("extraTheme",theme);
        }
        if(createNewTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    @Override
    public void selectCity(Fragment fragment, CityParam cityParam, int requestCode, boolean createNewTask) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        fragment.startActivityForResult(buildCityIntent(fragment.getActivity(),cityParam, createNewTask), requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    @Override
    public void getCommonAddress(final Context context, AddressParam addressParam, final ResultCallback<ArrayList<RpcCommonPoi>> callback) throws AddressException {
        if (context == null) {
            // The context-based calls throw on a null context, while the screen launchers return
            // silently on a null Activity or Fragment.
            throw new NullPointerException("context is null");
        }

        ParamUtil.checkGetCommonAddressParam(addressParam);
        // Builds a new model for each call and passes it the param's isGlobalRequest flag.
        final SelectAddressModel model = new SelectAddressModel(context,addressParam.isGlobalRequest);
        model.getCommonAddress(addressParam, new ResultCallback<RpcCommon>() {
            @Override
            public void success(RpcCommon result) {
                handleCommonResult(result);
            }

            private void handleCommonResult(RpcCommon result){
                // A null reply is reported as success with a null list, not as a failure;
                // otherwise only the commonAddresses list is passed on.
                if (result == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }else {
                    if(callback != null) {
                        callback.onSuccess(result.commonAddresses);
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void setCommonAddress(final Context context, AddressParam addressParam, RpcPoi commonPoi, ResultCallback<RpcCommon> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        ParamUtil.checkSetCommonAddressParam(addressParam,commonPoi);
        final SelectAddressModel model = new SelectAddressModel(context,addressParam.isGlobalRequest);
        // The caller's callback goes to the model unchanged, so the model handles a null callback.
        model.setCommonAddress(addressParam, commonPoi, callback);
    }

    @Override
    public void deleteCommonAddress(Context context, AddressParam addressParam, String commonId, ResultCallback<RpcCommon> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        ParamUtil.checkDeleteCommonAddressParam(addressParam,commonId);
        final SelectAddressModel model = new SelectAddressModel(context,addressParam.isGlobalRequest);
        model.deleteCommonAddress(addressParam, commonId, callback);
    }

    @Override
    public void getCityList(final Context context, final int model, final boolean showCache, final boolean showTab, final ResultCallback<ArrayList<RpcCity>> callback) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        // Uses two CityModel instances: cityModel reads and writes the cache, and selectModel
        // makes the request.
        final CityModel cityModel = new CityModel(context);
        final RpcCities cachedCities = cityModel.getCitiesCache();
        CityModel selectModel = new CityModel(context);
        // Without a cache the request sends version 0; for example, a cache with version 5 sends
        // 5.
        int version = cachedCities == null ? 0 : cachedCities.version;
        selectModel.getCityList(version, new ResultCallback<RpcCities>() {
            @Override
            public void success(RpcCities result) {
                handleCities(result);
            }

            private void handleCities(RpcCities result){
                // Empty response: fall back to the cached city list
                if (result == null || CollectionUtil.isEmpty(result.groups)) {

                    if (callback != null) {
                        // The fallback gives the cached cities, shaped by the same model,
                        // showCache and showTab arguments, or an empty list if nothing was cached.
                        // It leaves the cache unchanged.
                        callback.onSuccess(cachedCities == null ? new ArrayList<RpcCity>() : cachedCities.getCities(context, model, showCache, showTab));
                    }

                    return;
                }

                if(callback != null) {
                    callback.onSuccess(result.getCities(context, model, showCache, showTab));
                }

                // The cache is replaced only by a non-empty reply, and only after the callback has
                // run.
                cityModel.setCitiesCache(result);
            }

            @Override
            public void failure(IOException e) {
                // A failure does not fall back to the cache; the error goes straight to the
                // callback.
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

}
