/*
 * Decides where the user goes once login finishes. A new user who logged in during this session,
 * and whose pay flag is not the skip value, is sent through a password-free payment signing flow;
 * anyone else goes straight to the main screen. When signing completes, the nested listener opens
 * product selection if a location is known, and otherwise opens the main screen. onFinish also
 * reports whether the user is new or old to analytics, turns off the activity transition animation
 * and removes itself as the login finish listener.
 */
package com.didi.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.guide.GuideUtil;
import com.didi.sdk.guide.ProductSelectActivity;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.IDidiPayApi;
import com.didi.sdk.security.SecurityUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class LoginCallback implements LoginFinishListener {

    /**
     * Pay flag value that makes onFinish skip the signing step, even for a new user.
     */
    private static final String PAY_FLAG_SKIP = "3";

    public LoginCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onFinish(Activity activity) {
        // A user type of "1" marks a new user; any other type counts as old.
        boolean isNewUser = LoginStore.getInstance().getUserType().equals("1") ? true : false;
        // With deubg set, signing always runs and the method returns early. This skips the guide
        // flag reset, the analytics event and the listener removal.
        if (GuideUtil.deubg) {
            startNoPasswordSign(activity);
            activity.overridePendingTransition(0, 0);
            return;
        }
        // The guide flag is cleared before either route is chosen.
        GuideUtil.setNeedGuide(activity, false);
        // Signing needs all three conditions to hold. For example, a new user logged in now whose
        // pay flag is "3" still goes to MainActivity.
        if (isNewUser && LoginFacade.isLoginNow() && !PAY_FLAG_SKIP.equals(LoginFacade.getPayFlag())) {
            startNoPasswordSign(activity);
        } else {
            startMainActivity(activity);
        }
        // Analytics errors are caught here so the transition override and the listener removal
        // below still run.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            if (isNewUser) {
                map.put("type", "new");
            } else {
                map.put("type", "old");
            }
            OmegaSDK.trackEvent("tone_p_x_wcode_vali_ck", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.overridePendingTransition(0, 0);
        // Passing null drops this callback as the login finish listener once routing is done.
        LoginFacade.setLoginFinishListener(null);
    }

    /**
     * Builds the signing request from the login token, the security ids and the current pay flag.
     * A new PayWayFinishListenerImpl receives the completion and chooses the next screen.
     */
    private static void startNoPasswordSign(Activity activity) {
        IDidiPayApi api = DidiPayApiFactory.createDidiPay();
        DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
        param.token = LoginFacade.getToken();
        param.suuid = SecurityUtil.getSUUID();
        param.deviceId = SecurityUtil.getDeviceId();
        param.listener = new PayWayFinishListenerImpl();
        param.bindType = 5;
        param.payFlag = LoginFacade.getPayFlag();
        api.sign(activity, param, 1);
    }

    /**
     * Runs after the signing flow ends and picks the next screen by whether GuideUtil has a
     * location. Both branches turn off the transition animation.
     */
    private static class PayWayFinishListenerImpl implements DIdiNoPasswordData.INoPasswordFinishListener {

        private PayWayFinishListenerImpl() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onFinish(Activity activity) {
            DIDILocation location = GuideUtil.getLocation();
            if (location == null) {
                Log.w("guide", "location is null");
                startMainActivity(activity);
                activity.overridePendingTransition(0, 0);
            } else {
                // The map type string comes from the location's coordinate type and travels with
                // the coordinates.
                startProductSelect(activity, GuideUtil.getMapType(location.getCoordinateType()),
                        location.getLatitude(), location.getLongitude());
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * setPackage keeps the explicit intent inside this app's own package.
     */
    private static void startMainActivity(Activity activity) {
        Log.d("guide", "startMainActivity");
        Intent i = new Intent(activity, MainActivity.class);
        i.setPackage(activity.getPackageName());
        activity.startActivity(i);
    }

    /**
     * Latitude and longitude go as double extras and the map type as a string extra. The receiving
     * screen must read them under these same keys.
     */
    private static void startProductSelect(Activity activity, String mapType, double latitude, double longitude) {
        Intent i = new Intent(activity, ProductSelectActivity.class);
        i.setPackage(activity.getPackageName());
        i.putExtra("EXTRA_LAT", latitude);
        i.putExtra("EXTRA_LON", longitude);
        i.putExtra("EXTRA_MAPTYPE", mapType);
        activity.startActivity(i);
    }
}
