/*
 * Builds an address-picking request from values stored by the chained setters and opens a picking
 * page from an Activity or a Fragment host. launch() settles the target address in order: the
 * explicit value, then BtsSugHelper.currentAddress, then the default location. It then builds an
 * AddressParam, or reuses one from setParams, and either opens the page at once or waits for
 * BtsSugHelper.dispatchAddressParam to return a finished param. startSelect picks the page and
 * stores the param in the static lastParam, which sendHistory later reads to report a chosen
 * place. The setters only store values, so they must all be called before launch().
 */
package com.didi.carmate.common.map.sug;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.common.map.sug.BtsSugActivity;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.galrotra.common.map.sug.BtsSugPortActivity;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.io.IOException;
import java.util.ArrayList;

public class BtsSugLauncher {
    public static final String TAG = "BtsSugLauncher";

    public static final int MODE_SELECT = 1;
    public static final int MODE_PORT = 2;

    private Activity activity;
    private Fragment fragment;
    /**
     * Copied into param.addressType only when no AddressParam was given through setParams.
     */
    private int addressType = 1;
    private Address address;
    private boolean crossCity;
    private boolean skipSugPage;
    /**
     * When true, an address that BtsSugHelper.isValidAddress rejects is replaced by
     * LocationHelper.getDefaultAddress() before the param is built.
     */
    private boolean fallbackToLocation = true;
    /**
     * Besides choosing BtsSugActivity, this is the only flag that lets launch() go on with a null
     * address.
     */
    private boolean useSugActivity = false;
    /**
     * Checked before useSugActivity in startSelect, so when both flags are set the port page
     * opens.
     */
    private boolean usePortActivity = false;
    /**
     * Passed only to BtsSugActivity.start; the address SDK path uses selectRequestCode instead.
     */
    private int requestCode;
    private int selectRequestCode = 1000;

    /**
     * When set, it is used as given, and addressType, crossCity, searchHint and the address fields
     * are not written into it.
     */
    private AddressParam params;
    /**
     * Passed only to BtsSugActivity.start.
     */
    private int sugMode;
    private String searchHint;

    public BtsSugLauncher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsSugLauncher setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BtsSugLauncher setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public BtsSugLauncher setAddressType(int addressType) {
        this.addressType = addressType;
        return this;
    }

    public BtsSugLauncher setAddress(Address address) {
        this.address = address;
        return this;
    }

    public BtsSugLauncher setCrossCity(boolean crossCity) {
        this.crossCity = crossCity;
        return this;
    }

    public BtsSugLauncher setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public BtsSugLauncher setSkipSugPage(boolean skipSugPage) {
        this.skipSugPage = skipSugPage;
        return this;
    }

    public BtsSugLauncher setFallbackToLocation(boolean fallbackToLocation) {
        this.fallbackToLocation = fallbackToLocation;
        return this;
    }

    public BtsSugLauncher setUseSugActivity(boolean useSugActivity) {
        this.useSugActivity = useSugActivity;
        return this;
    }
    public BtsSugLauncher setUsePortActivity(boolean usePortActivity) {
        this.usePortActivity = usePortActivity;
        return this;
    }

    public BtsSugLauncher setSelectRequestCode(int selectRequestCode) {
        this.selectRequestCode = selectRequestCode;
        return this;
    }

    public BtsSugLauncher setParams(AddressParam params) {
        this.params = params;
        return this;
    }

    public BtsSugLauncher setSugMode(int sugMode) {
        this.sugMode = sugMode;
        return this;
    }

    public BtsSugLauncher setSearchHint(String searchHint) {
        this.searchHint = searchHint;
        return this;
    }

    /**
     * 启动选点
     */
    public void launch() {
        if (activity == null && fragment == null) {
            return;
        }

        // The target address falls back from the explicit value to the helper's shared current
        // address, and then to the default location when that is invalid and fallbackToLocation is
        // on.
        if (address == null) {
            address = BtsSugHelper.currentAddress;
        }
        // 地址无效时兜底
        if (fallbackToLocation && !BtsSugHelper.isValidAddress(address)) {
            address = LocationHelper.getDefaultAddress();
        }

        // Only the sug page may open without a target address; every other path stops here.
        if (address == null && !useSugActivity) {
            return;
        }

        // The position used as param.currentAddress. Unlike the target address, it checks the
        // helper's current address first (see resolveAddress).
        final Address current = resolveAddress();
        if (current == null) return;

        AddressParam param = params;
        if (params == null) {
            param = new AddressParam();
            param.productid = 259;
            param.accKey = "YOUR_ACC_KEY";
            param.addressType = addressType;
            param.isCrossCity = crossCity;
            // Departure time in whole seconds, truncated: 12345678 ms becomes "12345".
            param.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            param.requester_type = "1";
            param.getUserInfoCallback = new BtsSugHelper.GetUserInfoCallback();
            param.currentAddress = current.getBaseInfo();
            param.mansearch = "1";
            param.query = "";
            param.order_type = "1";
            // The address can still be null here when useSugActivity is set, and then coordinate
            // type, city id and target stay at AddressParam's defaults.
            if (address != null) {
                param.coordinate_type = address.getCoordinateType();
                param.city_id = address.getCityId();
                param.targetAddress = address.getBaseInfo();
                // For these country codes, city picking is hidden and disabled, and cross-city is
                // forced off even if setCrossCity(true) was called.
                if (CountryManager2.isTaiwanCode(address.getCountryCode())) {
                    param.canSelectCity = false;
                    param.showSelectCity = false;
                    param.isCrossCity = false;
                }
            }
            // Both map names come from coordinate_type, so with a null address they come from the
            // default coordinate type.
            param.sdkMapType = CoordUtils.getMapSourceName(param.coordinate_type);
            param.mapType = CoordUtils.getMapSourceName(param.coordinate_type);
            param.searchHint = searchHint;
        }
        // Skipping the sug page opens the picker at once. For cross-city it first attaches the
        // merged hot cities, but only when that list is non-empty, and it does this for
        // caller-supplied params too.
        if (skipSugPage) {
            if (crossCity) {
                ArrayList<RpcCity> hotCities = BtsSugHelper.getMergedHotCities();
                if (!CollectionUtil.isEmpty(hotCities)) {
                    param.setCities(hotCities);
                }
            }
            startSelect(param);
        } else {
            // Otherwise the helper gets the param first, and startSelect runs only when
            // onParamReady fires, with whatever param the helper passes back.
            BtsSugHelper.dispatchAddressParam(param, new BtsSugHelper.ParamConsumer() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onParamReady(AddressParam param) {
                    startSelect(param);
                }
            });
        }
    }

    private void startSelect(AddressParam param) {
        // This is recorded before the host checks, so sendHistory uses the most recent param even
        // if no page opened.
        lastParam = param;
        // The Activity host comes first. A finishing activity falls through to the fragment
        // branch, and a fragment with no context opens nothing.
        if (activity != null && !activity.isFinishing()) {
            if (usePortActivity) {
                BtsSugPortActivity.start(activity, param);
            } else if (useSugActivity) {
                BtsSugActivity.start(activity, param, requestCode, sugMode);
            } else {
                // Errors from the address SDK are printed and swallowed, so launch() returns
                // normally with no page open while lastParam is already updated.
                try {
                    DidiAddressApiFactory.createDidiAddress(activity.getApplicationContext())
                            .selectAddress(activity, param, selectRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fragment != null && fragment.getContext() != null) {
            if (usePortActivity) {
                BtsSugPortActivity.start(fragment, param);
            } else if (useSugActivity) {
                BtsSugActivity.start(fragment, param, requestCode, sugMode);
            } else {
                try {
                    DidiAddressApiFactory.createDidiAddress(fragment.getContext().getApplicationContext())
                            .selectAddress(fragment, param, selectRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first address that passes isValidAddress: the helper's current address, then
     * this launcher's address. Otherwise it returns the default location without checking it,
     * which may be null and stops launch().
     */
    private Address resolveAddress() {
        Address current = BtsSugHelper.currentAddress;
        if (!BtsSugHelper.isValidAddress(current)) {
            current = address;
            if (!BtsSugHelper.isValidAddress(current)) {
                current = LocationHelper.getDefaultAddress();
            }
        }
        return current;
    }

    /**
     * Static and shared by every launcher instance, so the most recent startSelect call from any
     * instance decides what sendHistory reports.
     */
    public static AddressParam lastParam;

    /**
     * Reports baseInfo as a chosen place, together with the request param of the last opened
     * picker. With no earlier startSelect it logs an error and sends nothing.
     */
    public static void sendHistory(Context context, RpcPoiBaseInfo baseInfo) {
        if (lastParam == null) {
            LogUtils2.error(TAG, "AddressParam can not be null !");
            return;
        }

        PoiBaseApiFactory.createDidiApi(context).sendHistory(lastParam, baseInfo, new IHttpListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            // The success payload is cast to HttpResultBase and only logged; failures are ignored,
            // so the caller never learns the outcome.
            @Override
            public void onSuccess(Object o) {
                HttpResultBase result = (HttpResultBase) o;
                handleResult(result);
            }

            @Override
            public void onFail(IOException e) {

            }

            public void handleResult(HttpResultBase result) {
                LogUtils2.debug(TAG, result.toString());
            }
        });
    }
}
