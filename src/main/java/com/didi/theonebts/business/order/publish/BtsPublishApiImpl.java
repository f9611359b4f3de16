/*
 * Implements the PublishPriceView service, which the ServiceProvider annotation registers for
 * lookup, by forwarding each call to the publish stores, the listener hub, the fragment manager or
 * the RPC manager. Address, seat and order calls go to singleton BtsPubBaseStore, BtsPubPsgStore
 * and BtsPubDrvStore instances, so state set here is shared with anything else that reads those
 * stores. The passenger publish fragment is found or built by tag, then shown, added or removed in
 * transactions committed with state loss allowed. The two network calls each build a
 * BtsCalculateCostRequest, run it through RpcManager and turn the BtsOrderPrice reply into a price
 * result or time-picker result for the caller's callback.
 */
package com.didi.theonebts.business.order.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.publish.R;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.BtsPriceAreaBaseView;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract.PickerCallback;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerContract.PsgNumPickerView;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract.TimeRangeView;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract.TimeSelectView;
import com.didi.theonebts.business.order.publish.common.PublishTimeHelper;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsOrderPrice;
import com.didi.theonebts.business.order.publish.picker.number.PassengerNumPickerView;
import com.didi.theonebts.business.order.publish.picker.time.TimePointPickerPanel;
import com.didi.theonebts.business.order.publish.picker.time.TimeRangePickerView;
import com.didi.theonebts.business.order.publish.request.BtsCalculateCostRequest;
import com.didi.theonebts.business.order.publish.store.BtsPubBaseStore;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;
import com.didi.theonebts.business.order.publish.view.price.BtsPublishPriceAreaView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * description: 发布相关 api 实现.
 */
@ServiceProvider(PublishPriceView.class)
public class BtsPublishApiImpl implements PublishPriceView {

    public BtsPublishApiImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setAddress(Context context, Address address, boolean isFrom, boolean isCross) {
        // isFrom both selects the store instance and is passed on to it, so the store and the flag
        // it receives agree on the side.
        BtsPubBaseStore.getInstance(isFrom).setAddressAndNotify(address, isCross, false, isFrom);
    }

    @Override
    public void setMapListener(OmegaTracker.EventBuilder eventBuilder) {
        // Only adds the current publish order's attributes to the caller's event builder through
        // PublishTracker; no listener is kept here.
        PublishTracker.addOrderAttrs(eventBuilder);
    }

    /**
     * Appends _1 when the slide animation is on and _2 otherwise; for example, prefix "psg" with
     * true gives "psg_1".
     */
    private String buildFragmentTag(boolean showSlideAnim, String prefix) {
        return prefix + (showSlideAnim ? "_1" : "_2");
    }

    @Override
    public void showAddressPicker( FragmentManager fragmentManager, String tag,  Address address) {
        // Only writes the address into the start-side store (getInstance(true)) with the plain
        // setAddress rather than setAddressAndNotify; fragmentManager and tag are not used.
        BtsPubBaseStore.getInstance(true).setAddress(address, false, true);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The isLoading flag is stored as the passenger store's from-other-business marker; no
        // loading indicator is touched here.
        BtsPubPsgStore.getInstance().setFromOtherBusiness(isLoading);
    }

    @Override
    public int getTypeFor( boolean isFrom) {
        BtsPubDrvStore store = BtsPubDrvStore.getDrvInstance();
        // Reads the remaining seat count for the chosen side from the driver store, using the
        // application context rather than a caller-supplied one.
        return store.getRemainSeatNum(AppServiceProvider.getAppContext(), isFrom);
    }

    /**
     * Reuses the fragment registered under tag when it is a BtsPubPsgFragment, otherwise builds a
     * new one. For a new fragment, info must hold is_reorder, iscrosscity, address_from,
     * page_source and is_popup, because the casts unbox them and a missing key throws
     * NullPointerException. is_jump_sug alone may be absent and then becomes false. A reused
     * fragment keeps its earlier arguments, so info has no effect in that case.
     */
    private Fragment getPsgFragment(FragmentManager fragmentManager,
                                    ArrayMap<String, Object> info, String tag) {
        Fragment curFragment = fragmentManager.findFragmentByTag(tag);
        BtsPubPsgFragment fragment = null;
        if (curFragment instanceof  BtsPubPsgFragment) {
            fragment = (BtsPubPsgFragment) curFragment;
        }
        if (fragment == null) {
            fragment = new BtsPubPsgFragment();
            Bundle bundle = BtsPubPsgFragment.buildArguments((boolean)info.get("is_reorder"), (boolean)info.get("iscrosscity"), (int)info.get("address_from"),
                    (int)info.get("page_source"), (boolean)info.get("is_popup"),  info.get("is_jump_sug") == null ? false : (boolean)info.get("is_jump_sug"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void addFragment(FragmentManager fragmentManager, @IdRes int containerViewId, String tag, boolean showSlideAnim, ArrayMap<String, Object> info) {
        Fragment fragment = getPsgFragment(fragmentManager, info, tag);
        // An already-added fragment is only shown again, so a second call with the same tag does
        // not add a second copy. commitAllowingStateLoss lets the transaction run after the host
        // has saved its state, at the risk of the change being lost on restore.
        if (fragment.isAdded()) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (showSlideAnim) {
                // Only an enter animation is set (exit 0), so the slide plays as the fragment
                // comes in.
                transaction.setCustomAnimations(R.anim.down_to_up_slide_in, 0);
            }
            transaction.add(containerViewId, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the passenger publish fragment under tag; no dialog is shown, and nothing happens if
     * no BtsPubPsgFragment is registered under that tag.
     */
    @Override
    public void showConfirmDialog(FragmentManager fragmentManager, String tag, boolean showSlideAnim) {
        Fragment curFragment = fragmentManager.findFragmentByTag(tag);
        BtsPubPsgFragment fragment = null;
        if (curFragment instanceof  BtsPubPsgFragment) {
            fragment = (BtsPubPsgFragment) curFragment;
        }

        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (showSlideAnim ) {
                // Exit-only animation, the mirror of the enter-only animation in addFragment.
                transaction.setCustomAnimations(0, R.anim.up_to_down_slide_out);
            }
            // The store is marked as out of the page before the removal commits, and this happens
            // even when the fragment is not added.
            BtsPubPsgStore.getInstance().setInActivity(false);
            if (fragment.isAdded()) {
                // A failed commit is logged and swallowed, so the caller gets no exception while
                // the store flag has already been set to false.
                try {
                    transaction.remove(fragment).commitAllowingStateLoss();
                } catch (Exception e) {
                    LogUtils2.error("Error", "Remove PsgPubFragment error -->", e);
                }
            }
        }
    }

    @Override
    public void addLifecycleListener(@NonNull PublishPickerCallbacks.LifecycleListener listener) {
        // Listeners are kept in the shared PublishListenerHub singleton rather than in this
        // object, so every instance of this class reaches the same set.
        PublishListenerHub.getInstance().addStateListener(listener);
    }

    @Override
    public void removeLifecycleListener(@NonNull PublishPickerCallbacks.LifecycleListener listener) {
        PublishListenerHub.getInstance().removeStateListener(listener);
    }

    @Override
    public void addRefreshListener( @NonNull PublishPickerCallbacks.RefreshListener listener) {
        PublishListenerHub.getInstance().addRefreshListener(listener);
    }

    @Override
    public void removeRefreshListener(@NonNull PublishPickerCallbacks.RefreshListener listener) {
        PublishListenerHub.getInstance().removeRefreshListener(listener);
    }

    @Nullable
    @Override
    public PickerContract createPicker( @NonNull Activity host,  PickerCallback callback) {
        PickerContract picker = null;
        if (callback == null) {
            return null;
        }
        if (callback instanceof PsgNumPickerView) {
            picker = new PassengerNumPickerView(host, (PsgNumPickerView)callback);
        } else if (callback instanceof TimeRangeView) {
            picker = new TimePointPickerPanel(host, (TimeRangeView)callback);
        } else if (callback instanceof TimeSelectView) {
            picker = new TimeRangePickerView(host,1, (TimeSelectView)callback);
        }
        return picker;
    }

    @Override
    public BtsPriceAreaBaseView createPriceArea(Context context) {
        // Each call creates a new price-area view for the given context; nothing is cached.
        return new BtsPublishPriceAreaView(context);
    }

    @Override
    public void requestPrice(final ResponseCallback<BtsPriceInfo> listener, Address fromAddress, Address toAddress, int extraTips, String fromCityId, boolean skipCache, LatLng curLatlng, int cityHasSeat) {
        BtsCalculateCostRequest request = new BtsCalculateCostRequest(fromAddress,toAddress,extraTips,fromCityId,skipCache,curLatlng,cityHasSeat);
        ResponseCallback<BtsOrderPrice> responseCallback = new ResponseCallback<BtsOrderPrice>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsOrderPrice data) {
                super.onSuccess(data);
                BtsPriceInfo priceInfo = new BtsPriceInfo();
                // A null reply still counts as success: the listener gets an empty BtsPriceInfo
                // with mNewPrices unset rather than an error.
                if (data != null) {
                    priceInfo.mNewPrices = data.mNewPrices;
                }
                if (listener != null) {
                    listener.onSuccess(priceInfo);
                }
            }

            @Override
            public void onFailure(@Nullable BtsOrderPrice err) {
                super.onFailure(err);
                // Failures are passed into onError with the reply's errNo and errMsg so the
                // listener has a single error path; a null failure body reaches the listener not
                // at all.
                if (err != null) {
                    onError(err.errNo, err.errMsg);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }
        };

        // The typed callback is wrapped in ResponseCallbackAdapter before RpcManager executes the
        // request.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsOrderPrice>(responseCallback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    @Override
    public void setLocation(final PublishPickerCallbacks.TimePickerCallback callback, String cityId, final boolean isCross, double startLat,double startLng, double endLat, double endLng) {
        BtsCalculateCostRequest request = new BtsCalculateCostRequest(cityId, startLat, startLng, endLat, endLng);
        ResponseCallback<BtsOrderPrice> responseCallback = new ResponseCallback<BtsOrderPrice>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsOrderPrice data) {
                super.onSuccess(data);
                // A null reply is dropped: unlike requestPrice, the callback gets neither
                // onTimeSelected nor an error.
                if (data != null) {
                    BtsTimePickerApiInfo pickerInfo = PublishTimeHelper.fillTimePickerInfo(data, null);
                    // Runs after fillTimePickerInfo because it is handed the info that call
                    // builds, together with the isCross captured from the outer call.
                    PublishTimeHelper.applyPublishDays(data, isCross, pickerInfo);
                    if (callback != null) {
                        callback.onTimeSelected(pickerInfo, data.interval);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable BtsOrderPrice err) {
                super.onFailure(err);
                if (err != null) {
                    onError(err.errNo, err.errMsg);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                if (callback != null) {
                    callback.onTextChanged(errCode, errMsg);
                }
            }
        };

        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsOrderPrice>(responseCallback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    @Override
    public void requestCreateOrder( ResponseCallback<BtsPsgCreateOrderInfo> callback, int type) {
        // Delegates to the passenger store, so the order is built from whatever that singleton
        // holds when this is called; type is passed through unchanged.
        BtsPubPsgStore.getInstance().createOrder(callback, type);
    }
}
