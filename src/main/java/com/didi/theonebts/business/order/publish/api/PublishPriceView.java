/*
 * Service contract, extending BtsService, for the publish-order screen. It adds fragments, builds
 * the price area view and the picker, and registers and removes lifecycle and refresh listeners in
 * pairs. It requests prices and order creation, with results returned through ResponseCallback,
 * and it sets addresses, locations, loading state and dialogs.
 */
package com.didi.theonebts.business.order.publish.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.support.v4.util.ArrayMap;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.service.BtsService;
import com.didi.common.map.model.LatLng;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

public interface PublishPriceView extends BtsService {

    /**
     * TYPE_NONE is 0, meaning no type bits; TYPE_FIRST and TYPE_SECOND are aliases with the same
     * values as TYPE_ONE and TYPE_TWO.
     */
    int TYPE_NONE = 0;
    int TYPE_ONE = 0x1;
    int TYPE_TWO = 0x2;
    int TYPE_FIRST = TYPE_ONE;
    int TYPE_SECOND = TYPE_TWO;
    /**
     * FLAG_A, FLAG_B and FLAG_MASK each use a different bit, so they can be OR-combined and tested
     * separately: FLAG_A | FLAG_MASK gives 0x0101.
     */
    int FLAG_A = 0x01;
    int FLAG_B = 0x02;
    int FLAG_MASK = 0x0100;

    void addFragment(FragmentManager fm, @IdRes int viewId, String from, boolean backStack, ArrayMap<String, Object> paramsMap);
    void addLifecycleListener(@NonNull PublishPickerCallbacks.LifecycleListener listener);
    void addRefreshListener(@NonNull PublishPickerCallbacks.RefreshListener listener);
    /**
     * Returns a BtsPriceAreaBaseView subclass; the caller still has to attach a listener with
     * setPriceListener.
     */
    BtsPriceAreaBaseView createPriceArea(Context context);

    /**
     * May return null, so callers must check before using the picker.
     */
    @Nullable
    PickerContract createPicker(@NonNull Activity activity, PickerContract.PickerCallback callback);

    int getTypeFor(boolean isShare);
    /**
     * Pairs with addLifecycleListener; listeners left registered keep receiving onShow and onHide.
     */
    void removeLifecycleListener(@NonNull PublishPickerCallbacks.LifecycleListener listener);
    void removeRefreshListener(@NonNull PublishPickerCallbacks.RefreshListener listener);

    void requestCreateOrder(ResponseCallback<BtsPsgCreateOrderInfo> dataCallback, int type);
    /**
     * Returns the quote through dataCallback as a BtsPriceInfo whose options can then go to
     * bindPrices.
     */
    void requestPrice(ResponseCallback<BtsPriceInfo> dataCallback, Address start, Address end, int loc, String startPoiId, boolean isGetOff, LatLng priceLatLng, int reqType);
    void setAddress(Context context, Address address, boolean isStart, boolean callCommonDialog);
    void setLoading(boolean isLoading);
    void setLocation(PublishPickerCallbacks.TimePickerCallback cb, String address, boolean showTravaller, double depLat, double depLng, double arrLat, double arrLng);
    void setMapListener(OmegaTracker.EventBuilder sender);
    void showAddressPicker(FragmentManager manager, String tag, Address selectedAddress);
    void showConfirmDialog(FragmentManager manager, String tag, boolean isNormalOrder);

}
