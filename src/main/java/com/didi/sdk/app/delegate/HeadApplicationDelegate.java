/*
 * Sets up shared services when the application is created. It saves the application context in a
 * static field, then initializes BlordApp, the BaseStore data provider and LoginFacade with its
 * configuration flags and activity theme hook. After that it initializes AppEventManager and
 * EnvSetManager, and then IM. IM setup links login and logout events to ImManager before ImManager
 * itself is initialized.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.blord.app.BlordApp;
import com.didi.carmate.blord.app.BlordAppConfig;
import com.didi.carmate.blord.im.ImManager;
import com.didi.carmate.blord.resource.R;
import com.didi.sdk.app.AppEventManager;
import com.didi.sdk.envsetbase.EnvSetManager;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.BaseStoreDataProvider;
import com.didi.unifylogin.api.LoginConfig;
import com.didi.unifylogin.api.LoginFacade;
import com.didi.unifylogin.listener.LoginListeners;

@androidx.annotation.Keep
public class HeadApplicationDelegate extends ApplicationDelegate {

    private Logger logger = LoggerFactory.getLogger("NLogger");
    /**
     * Stays null until onCreate runs, so getContext() returns null if it is called earlier.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void attachBaseContext(Application app) {
        super.attachBaseContext(app);
    }

    @Override
    public void onCreate(final Application app) {
        super.onCreate(app);
        mContext = app.getApplicationContext();
        BlordApp.init(app);
        initBaseStore();
        // LoginFacade.init must come before the getConfigApi() calls below, which configure the
        // instance created here.
        LoginFacade.init(app, new LoginConfig(10003));
        LoginFacade.getConfigApi().setSupportOversea(true);
        LoginFacade.getConfigApi().setGrayMode(true);
        LoginFacade.getConfigApi().setDebugMode(false);
        // Every activity the login module creates gets GlobalActivityTheme applied through this
        // callback.
        LoginFacade.getConfigApi().setActivityCreateListener(new LoginListeners.ActivityCreateListener() {
            @Override
            public void onActivityCreated(Bundle bundle, FragmentActivity activity) {
                super.onActivityCreated(bundle, activity);
                activity.setTheme(R.style.GlobalActivityTheme);
            }
        });
        AppEventManager.init(app);
        EnvSetManager.init(app);

        initIM(app);
    }

    private void initBaseStore() {
        // The store's data comes from the fixed BlordAppConfig.STORE_DATA array, read each time
        // getData() is called.
        BaseStore.getInstance().setDataProvider(new BaseStoreDataProvider() {
            @Override
            public String[] getData() {
                return BlordAppConfig.STORE_DATA;
            }
        });
    }

    private void initIM(Application app) {
        // The login and logout listeners are added before ImManager.init, so ImManager.onLogin
        // runs on every successful login and ImManager.onLogout on every logout.
        LoginFacade.getListenerApi().addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String token) {
                ImManager.onLogin(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        LoginFacade.getListenerApi().addLogoutListener(new LoginListeners.LogoutListener() {
            @Override
            public void onLogout() {
                ImManager.onLogout();
            }
        });
        ImManager.init(app);
    }

}
