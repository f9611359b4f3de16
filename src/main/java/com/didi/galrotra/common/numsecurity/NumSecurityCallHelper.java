/*
 * Places a phone call to a ride peer, preferring a call through NumSecuritySDK over dialing a
 * plain number. Both public entries run performCallAsync, which checks the network, both user ids
 * and the context, shows a loading dialog and requests a masked phone with BtsGetMaskPhoneRequest.
 * When the response has a usable oid, startPreBind pre-binds it before the ActionCallback receives
 * the oid; otherwise the callback gets the middle phone alone. makeCall then places the SDK call
 * or dials that phone, while makeCallIfSafe only opens the SDK rebind dialog.
 */
package com.didi.galrotra.common.numsecurity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.common.map.model.LatLng;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.util.ToastHelper;

public final class NumSecurityCallHelper {

    private static final String TAG = "SecurityPhone";

    private NumSecurityCallHelper() {
        super();
    }

    /**
     * Fills the SDK params and the bind data from the same location and login values, and calls
     * initConfig before prepareBind. A pos of 1 maps to DRIVER and any other value to PASSENGER.
     * The listener receives the outcome of prepareBind.
     */
    private static void startPreBind(Activity activity, int pos, String oid, @NonNull String number,
                                     @NonNull NumSecuritySDK.NsPreBindListener preBindListeners) {

        NsBindData bindData = new NsBindData();
        NumSecurityParams securityParams = new NumSecurityParams();
        securityParams.lat = LocationHelper.getLatitude();
        securityParams.lng = LocationHelper.getLongitude();

        //传给安全电话sdk的身份
        NsConstant.RoleIdentity roleIdentity = (pos == 1) ? NsConstant.RoleIdentity.DRIVER : NsConstant.RoleIdentity.PASSENGER;
        bindData.roleIdentity = roleIdentity;
        securityParams.roleIdentity = roleIdentity;
        //login相关参数
        bindData.token = LoginFacade.getToken();
        securityParams.token = bindData.token;
        // Logs only whether a token exists, printing *** in place of a non-empty value.
        LogUtils2.debug("PhoneSecuritytoken:{" + (TextUtils.isEmpty(securityParams.token) ? "" : "***") + "}");
        bindData.tel = LoginFacade.getPhone();
        securityParams.userMobileNum = bindData.tel;

        NumSecuritySDK.initConfig(activity, securityParams);
        bindData.oid = oid;
        bindData.bindStr = number;
        NumSecuritySDK.prepareBind(activity, bindData, "galrotra", preBindListeners);
    }

    /**
     * If login has expired, the user is sent to login and no call is placed. Otherwise the call
     * built by buildNsCall is handed to the SDK with the flag inverted, so onlyVOipCall true is
     * passed as false.
     */
    private static void makeSecurityCall(Context thisActivity, String name,
                                         String photo, int pos, String oid, boolean onlyVOipCall) {
        if (LoginUtils.isLoginExpired()) {
            LoginUtils.goToLogin(thisActivity);
        } else {
            NumSecuritySDK.makeCall(thisActivity, buildNsCall(thisActivity, name, photo, pos, oid),
                    !onlyVOipCall);
        }
    }

    private static void showRebindDialog(Context thisActivity, String name, String photo, int pos,
                                         String oid) {
        NumSecuritySDK.showRebindDialog(thisActivity, buildNsCall(thisActivity, name, photo, pos,
                oid));
    }

    /**
     * Roles mirror each other: pos 1 makes the caller the free-ride driver and the called side the
     * passenger, and any other pos does the reverse. The called number is left empty.
     */
    @NonNull
    private static NsCall buildNsCall(Context thisActivity, String name, String photo, int pos,
                                      String oid) {
        NsCall nsCall = new NsCall();
        nsCall.callerMobileNum = LoginFacade.getPhone();
        nsCall.calledMobileNum = "";
        nsCall.calledName = name;
        nsCall.calledAvatarUrl = photo;
        nsCall.bizId = 259;
        nsCall.callerRole = (pos == 1) ? NsConstant.BizRoleIdentity.FREE_RIDE_DRIVER :
                NsConstant.BizRoleIdentity.FREE_RIDE_PASSENGER;
        nsCall.calledRole = (pos != 1) ? NsConstant.BizRoleIdentity.FREE_RIDE_DRIVER :
                NsConstant.BizRoleIdentity.FREE_RIDE_PASSENGER;
        int tmpCityId = 0;

        // Any exception while reading or parsing the configured city id leaves tmpCityId at 0.
        try {
            tmpCityId = ParseUtils.toInt(BtsConfiguration.getInstance().getCityId());
        } catch (Exception ignored) {

        }

        // Zero, whether configured or left by a failed read, falls back to the order store's city
        // id.
        if (tmpCityId == 0) {
            tmpCityId = FrameworkServiceCache.loadImpl(OrderStore.class).getCityId2();
        }

        nsCall.cityId = tmpCityId;
        nsCall.oriderId = oid;
        //login相关参数
        nsCall.token = LoginFacade.getToken();
        // Prefers the SDK's uid; if that throws, the login uid string is parsed to a long instead.
        try {
            nsCall.uid = NumSecuritySDK.getUid(thisActivity);
        } catch (Exception e) {
            nsCall.uid = ParseUtils.toLong(LoginFacade.getUid());
        }
        return nsCall;
    }

    /**
     * performCallAsync calls this only after a response with a non-empty middle phone, passing
     * either a bound oid with a null phone, or a null oid with the middle phone.
     */
    interface ActionCallback {
        void onPhoneResolved(@Nullable String oid, @Nullable String phone);
    }

    /**
     * Returns false only when it stops before sending: no network, an empty peer or own uid, or a
     * context that is not a FragmentActivity. True means the request was sent. number is only
     * logged here, and callback is not called on server failure, on error or on unusable data.
     */
    private static boolean performCallAsync(@NonNull final Context context, @Nullable final String number,
                                            @Nullable final String name, @Nullable final String avatar, final int role, @Nullable String peerId,
                                            final String countryIsoCode, final ActionCallback callback) {

        // In debug builds a wrong context throws at once; in other builds the same case reaches
        // the check below and returns false with a toast.
        if (FwEnvironment.debugEnabled && !(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("The parameter named Context "
                    + "must be instance of FragmentActivity");
        }

        LogUtils2.info(TAG, "callActionStuffAsync()");
        LogUtils2.debug(TAG, "number: " + number + ", name: " + name + ", avatar: "
                + avatar + ", role: " + role + ", peerId: " + peerId);

        // 1，检测网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils2.error(TAG, "no network.");
            ToastHelper.showShortError(context, ResourceStrings.getString2(
                    R.string.bts_common_no_net_error_tips2));
            return false;
        }

        // 2,检测账户信息
        String myIdStr = BtsUserInfoStore.getInstance().getUidString();
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(myIdStr)) {
            LogUtils2.info(TAG, "data invalid, abort async security call action.");
            return false;
        }

        // 3，检测参数 // 身份区分
        final String tmpMyIdStr = myIdStr;
        final String tmpPeerIdStr = peerId;

        if (role != 0) { // 0-乘客，1-车主
            myIdStr = tmpPeerIdStr;
            peerId = tmpMyIdStr;
        }

        if (!(context instanceof FragmentActivity)) {
            ToastHelper.showLongError(context, ResourceStrings.getString2(R.string.bts_error_data));
            LogUtils2.error(TAG, "context is not fragment activity, abort this action.");
            return false;
        }

        // 4，通信
        final FragmentActivity activity = (FragmentActivity) context;

        // Every result path below dismisses this dialog, except the early return when the activity
        // is finishing.
        final BtsDialog loadingDialog = BtsDialogFactory.showProgressDialog(activity,
                ResourceStrings.getString2(R.string.bts_common_loading_data), true);
        loadingDialog.showWhenReady(AppContext.getLifecycleController(activity),
                activity.getSupportFragmentManager(), "p_phone_ld_dlg");

        // The driver id goes first and the passenger id second, matching the swap above. role is
        // sent as 0 for a driver and 1 otherwise, which the request stores as 1 and 2.
        BtsGetMaskPhoneRequest request = new BtsGetMaskPhoneRequest(
                peerId, myIdStr,
                new LatLng(LocationHelper.getLatitude(), LocationHelper.getLongitude()),
                role == 1 ? 0 : 1);
        request.isoCode = countryIsoCode;
        ResponseCallback<BtsMaskPhone> phoneCallback = new ResponseCallback<BtsMaskPhone>() {
            @Override
            public void onSuccess(@Nullable final BtsMaskPhone response) {
                super.onSuccess(response);

                if (activity.isFinishing()) { // 页面已关闭
                    return;
                }

                // Without a middle phone neither kind of call is possible, so this ends with an
                // error toast and the callback is not called.
                if (response == null || response.data == null
                        || TextUtils.isEmpty(response.data.middlePhone)) {
                    ToastHelper.showLongError(context, ResourceStrings.getString2(
                            R.string.bts_error_data));
                    loadingDialog.dismiss();
                    LogUtils2.error(TAG, "data invalid. can't make any call.");
                    return;
                }

                // Only a non-empty oid other than "0" is pre-bound. role is passed as pos, so only
                // role 1 binds as driver.
                if (!TextUtils.isEmpty(response.data.oid)
                        && !TextUtils.equals(response.data.oid, "0")) {
                    LogUtils2.info(TAG, "init and make security call.");
                    startPreBind(activity, role, response.data.oid, response.data.middlePhone,
                            new NumSecuritySDK.NsPreBindListener() {
                                // Pre-bind success and failure are handled the same way: the
                                // dialog closes and the callback still receives the oid, so an SDK
                                // call follows either way.
                                @Override
                                public void onSuccess() {
                                    loadingDialog.dismiss();
                                    callback.onPhoneResolved(response.data.oid, null);
                                }

                                @Override
                                public void onFail() {
                                    loadingDialog.dismiss();
                                    callback.onPhoneResolved(response.data.oid, null);
                                }
                            });
                } else {
                    // Without a usable oid, the masked middle phone is handed back alone so it can
                    // be dialed normally.
                    LogUtils2.info(TAG, "unable to make security phone call, "
                            + "try to make normal one.");
                    loadingDialog.dismiss();
                    callback.onPhoneResolved(null, response.data.middlePhone);
                }
            }

            // Failure and error end with a toast only. makeCall's raw-number fallback does not
            // apply here, because true was already returned.
            @Override
            public void onFailure(@Nullable BtsMaskPhone response) {
                super.onFailure(response);
                loadingDialog.dismiss();
                ToastHelper.showLongError(context, ResourceStrings.getString2(R.string.bts_error_data));
                LogUtils2.error(TAG, "data invalid. can't make any call.[E]");
            }

            @Override
            public void onError(int errNo, String msg) {
                super.onError(errNo, msg);
                loadingDialog.dismiss();
                ToastHelper.showLongError(context, ResourceStrings.getString2(R.string.bts_error_data));
                LogUtils2.error(TAG, "data invalid. can't make any call.[F]");
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsMaskPhone>(phoneCallback) {
        });

        return true;
    }

    private static boolean performCall(@NonNull final Context context, @Nullable String number,
                                       @Nullable final String name, @Nullable final String avatar, final int role, @Nullable String peerId,
                                       String countryIsoCode, final boolean realCall) {
        boolean performed = performCallAsync(context, number, name, avatar, role,
                peerId, countryIsoCode,
                new ActionCallback() {
                    @Override
                    public void onPhoneResolved(@Nullable String oid, @Nullable String phone) {
                        // Skips the call if the activity is finishing or, on API 17 and later
                        // where isDestroyed exists, destroyed.
                        if (context instanceof Activity && (((Activity) context).isFinishing()
                                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                &&  ((Activity) context).isDestroyed()))) {
                            return;
                        }
                        // && binds tighter than ||, so a bound oid or an empty phone leads to the
                        // SDK call, and only a non-empty phone with no bound oid is dialed
                        // directly. For example, an oid of 42 with a null phone becomes an SDK
                        // call, and a null oid with the masked number becomes a dial.
                        if (!TextUtils.isEmpty(oid) && !TextUtils.equals(oid, "0") || TextUtils.isEmpty(phone)) {
                            makeSecurityCall(context, name, avatar, role, oid, realCall);
                        } else {
                            CallStateService.dialPhone(context, phone);
                        }
                    }
                });
        return performed;
    }

    /**
     * Dials number directly only when performCall returns false, that is, when the request was
     * never sent. A server failure after sending does not reach this fallback, and an empty number
     * means no call is made at all.
     */
    public static void makeCall(@NonNull Context context, @Nullable String number,
                                @Nullable String name, @Nullable String avatar, int role,
                                @Nullable String peerId, String countryIsoCode, boolean realCall) {
        if (!performCall(context, number, name, avatar, role, peerId,
                countryIsoCode, realCall)) {
            if (!TextUtils.isEmpty(number)) {
                LogUtils2.info(TAG, "security call failed, make a real call then.");
                CallStateService.dialPhone(context, number);
            }
        }
    }

    /**
     * Uses the same lookup but never dials. It shows the SDK rebind dialog when an oid was bound
     * and does nothing when only the middle phone came back. The return value is ignored, so an
     * early rejection ends with at most the toast shown inside performCallAsync.
     */
    public static void makeCallIfSafe(@NonNull final Context context, @Nullable String number,
                                      @Nullable final String name, @Nullable final String avatar, final int role,
                                      @Nullable String peerId, String countryIsoCode) {
                performCallAsync(context, number, name, avatar, role, peerId, countryIsoCode, new ActionCallback() {
            @Override
            public void onPhoneResolved(@Nullable String oid, @Nullable String phone) {
                if (context instanceof Activity && (((Activity) context).isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()))) {
                    return;
                }

                // oid is non-null here only when performCallAsync found it non-empty and not "0",
                // so this selects the bound case.
                if (!TextUtils.isEmpty(oid)) {
                    showRebindDialog(context, name, avatar, role, oid);
                }
            }
        });
    }
}
