/*
 * Application-wide setup, declared as a ServiceProvider of ApplicationDelegate. The push host pair
 * is set twice: once when the class loads and again in attachBaseContext. onCreate installs
 * permission-dialog texts, product controller styling, the fusion bridge with the current phone
 * and city, and the payment SDK, then checks in the one-tap alarm. It also registers a login
 * listener that runs again after every later successful login. Configuration and memory callbacks
 * do nothing here.
 */
package com.didi.sdk.app.delegate;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.didi.commoninterfacelib.permission.IntentPermissionManager;
import com.didi.commoninterfacelib.permission.PermissionDialogInterface;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.product.zh.R;
import com.didi.sdk.app.OneAlarmInit;
import com.didi.sdk.fusionbridge.FusionInitializer;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.service.PayCommonParamsProxy;
import com.didi.sdk.pay.service.PayVerifyComponentListener;
import com.didi.sdk.pay.service.PayWebViewListener;
import com.didi.sdk.pay.store.PayStore;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.view.browser.WebViewListenerHolder;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.utdevice.UTDeviceHolder;
import com.didi.sdk.utdevice.UTDeviceListener;
import com.didi.sdk.view.dialog.ProductControllerStyleManager;
import com.didi.sdk.webview.pay.PayDialogHolder;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.ut.device.UTDevice;

@ServiceProvider(ApplicationDelegate.class)
public class CommonProductApplicationDelegate extends ApplicationDelegate {

    static {
        // Runs once, when the class is initialized, before any instance callback;
        // attachBaseContext repeats the same call with the same values.
        TPushConfig.TPushOnLineConfig.setPushInfo("push.service.example", "push.service.example");
    }

    @Override
    protected void attachBaseContext(Application application) {
        // Repeats the static-block setting at the earliest instance callback, before onCreate
        // runs.
        TPushConfig.TPushOnLineConfig.setPushInfo("push.service.example", "push.service.example");

    }

    @Override
    public void onCreate(Application application) {
        Log.d("ApplicationDelegate", "loadApplicationDelegate");

        initPermissionDialog(application);
        ProductControllerStyleManager.getInstance().init(application.getApplicationContext());
        // Phone and city ID are read once, at this moment; a later login or city change is not
        // passed to FusionInitializer by this class.
        FusionInitializer.execute(application, LoginFacade.getPhone(), ReverseLocationStore.getsInstance().getCityId());
        initPaySdk();
        // The one-tap alarm connects with the user signed in now (without a token it waits).
        OneAlarmInit.checkInAlarm(application);

        // Each successful login resets PayStore and connects the one-tap alarm with the new
        // token; a failed login leaves both untouched.
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                PayStore.getInstance().reset();
                OneAlarmInit.checkInAlarm(application);
            }

            @Override
            public void onFail() {

            }
        });

    }


    /**
     * Installs the provider of localized dialog texts on IntentPermissionManager; confirm and
     * cancel labels are looked up from string resources on every call rather than cached.
     */
    private void initPermissionDialog(final Application application) {
        IntentPermissionManager.getInstance().setPermissionDialogInterface(new PermissionDialogInterface() {
            @Override
            public String getConfirm() {
                return application.getString(R.string.permission_description_dialog_confirm);
            }

            @Override
            public String getCancel() {
                return application.getString(R.string.permission_description_dialog_cancel);
            }

            @Override
            public String getPermissionDescription(String permission) {
                // Replaces a known permission name with its localized description, matching
                // case-insensitively; for example CAMERA becomes the camera description string. A
                // name not listed here, including null, falls through every branch unchanged.
                try {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_camera);
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_readstore);
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_writestore);
                    } else if (Manifest.permission.READ_SMS.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_readsms);
                    } else if (Manifest.permission.CALL_PHONE.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_callphone);
                    } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
                        // Coarse and fine location share one description string.
                        permission = application.getString(R.string.permission_description_location);
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_location);
                    } else if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_recording);
                    } else if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_phonestate);
                    } else if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permission)) {
                        permission = application.getString(R.string.permission_description_readcontact);
                    }
                } catch (Exception e) {
                }

                // Holds the description when a branch matched; when no branch matched, or
                // getString threw and the empty catch swallowed it, it holds the input exactly as
                // given.
                return permission;
            }
        });
    }

    /**
     * The lang parameter takes the locale read once at startup; a later locale switch is not
     * pushed to the pay SDK by this method. The remaining lines register the web view listener,
     * common params proxy, verify component listener and UTDID source.
     */
    private void initPaySdk() {
        DidiPayApiFactory.createDidiPay().putParam("lang", MultiLocaleStore.getInstance().getLocaleCode());

        WebViewListenerHolder.setListener(new PayWebViewListener());
        PayCommonParamsUtil.getInstance().setCommonParamsProxy(new PayCommonParamsProxy());
        PayDialogHolder.getInstance().setVerifyComphonentListener(new PayVerifyComponentListener());
        /**
         * 支付 SDK，设置UTDeviceListener获取UTDID
         */
        UTDeviceHolder.getInstance().setDeviceListener(new UTDeviceListener() {
            @Override
            public String getUtdid(Context context) {
                // Each request asks the UTDevice library again, using the context the caller
                // passes in.
                return UTDevice.getUtdid(context);
            }
        });

    }

    /**
     * Configuration, low-memory and trim-memory callbacks are empty here.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration, Application application) {

    }

    @Override
    public void onLowMemory(Application application) {

    }

    @Override
    public void onTrimMemory(Application application, int i) {

    }


}
