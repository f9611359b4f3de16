/*
 * Boots the Swarm framework for the main process and then loads the incubators registered for it.
 * attachBaseContext stores the Application in two static fields: its own, and NimbleApplication's
 * "appContext", which it sets through reflection. In the main process only, onCreate loads the
 * native libraries and initializes the permission and system utilities. It then looks up an
 * AppFrameDataGenerator. If one is found, it becomes the BaseStore data provider, and Swarm is
 * launched with this object as its FrameworkListener. When Swarm reports STARTED, frameworkEvent
 * calls an optional IncubatorLoadCallback's beforeLoad, then loads every IncubatorProvider in
 * descending priority, then calls afterLoad. If no generator is found, only an error is logged and
 * no incubators are loaded.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.didi.commoninterfacelib.ServiceRegistry;
import com.didi.sdk.app.NimbleApplication;
import com.didi.sdk.app.swarm.Activator;
import com.didi.sdk.data.IncubatorProvider;
import com.didi.sdk.data.NimbleLoader;
import com.didi.sdk.data.ProviderLoader;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.nation.AppFrameDataGenerator;
import com.didi.sdk.permission.PermissionManager;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.BaseStoreDataProvider;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.service.ServiceLoader;
import com.didichuxing.foundation.service.annotation.ServiceInfo;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

@androidx.annotation.Keep
public class NimbleApplicationDelegate extends ApplicationDelegate implements FrameworkListener {

    private Logger logger = LoggerFactory.getLogger("NLogger");

    /**
     * Set in attachBaseContext. frameworkEvent reads it later through getAppContext(), so it must
     * be set before Swarm starts.
     */
    private static Application appContext;

    /**
     * Native libraries loaded through ReLinker, in this order, during onCreate in the main
     * process.
     */
    private static final String[] LIB_NAMES = {
            "conceal",
            "didiwsg",
            "signkey",
    };

    @Override
    public void attachBaseContext(Application app) {
        // share the application with NimbleApplication's static field
        try {
            // The field is looked up by its literal name. If it is absent or cannot be set, the
            // exception is printed, and only this class's own static copy is set below.
            Field field = NimbleApplication.class.getDeclaredField("appContext");
            field.setAccessible(true);
            field.set(NimbleApplication.class, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appContext = app;
    }

    public static Application getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate(final Application app) {
        boolean isMainProcess = isMainProcess(app);
        logger.info("isMainProcess = " + isMainProcess);
        if (!isMainProcess) {
            return;
        }
        logger.info("NimbleApplicationDelegate onCreate");
        // Runs before initUtils and before the generator lookup.
        com.didi.drouter.a.a_2.a(app);
        initUtils(app);
        final AppFrameDataGenerator generator = ProviderLoader.load(AppFrameDataGenerator.class);
        if (generator != null) {
            logger.debug("init app AppFrameDataGenerator");
            // provide app data for nation
            BaseStore.getInstance().setDataProvider(new BaseStoreDataProvider() {
                @Override
                public String[] getData() {
                    return generator.getFrameData();
                }
            });
            // Passing this as the listener is what routes the framework's STARTED event to
            // frameworkEvent, which then loads the incubators.
            SwarmLauncher.getInstance().launch(app, new Activator(), Activator.CONFIG, this);
        } else {
            logger.error("init app frame fail,must extends AppFrameDataGenerator class and return value");
        }
    }

    private void loadIncubator(Application app) {
        List<ServiceInfo> listIncubatorProvider = new ArrayList<>();
        // Each registered IncubatorProvider contributes only the ServiceInfo annotation on its
        // class; the provider instance itself is not kept.
        Iterator<IncubatorProvider> iterator = ServiceRegistry.getInstance().getServices(IncubatorProvider.class);
        while (iterator.hasNext()) {
            IncubatorProvider provider = iterator.next();
            listIncubatorProvider.add(provider.getClass().getAnnotation(ServiceInfo.class));
        }
        // Orders by priority from highest to lowest, so priorities 1, 5, 3 load as 5, 3, 1.
        // Collections.sort is stable, so providers with equal priority keep their registry order.
        Collections.sort(listIncubatorProvider, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAnnotations((ServiceInfo) o1, (ServiceInfo) o2);
            }

            public int compareAnnotations(ServiceInfo lhs, ServiceInfo rhs) {
                if (lhs.priority() > rhs.priority()) {
                    return -1;
                } else if (lhs.priority() < rhs.priority()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        logger.info("listIncubatorProvider size:" + listIncubatorProvider.size());
        for (ServiceInfo iC : listIncubatorProvider) {
            logger.info("init incubator=" + iC.name() + "  priority:" + iC.priority());
            // Each incubator is loaded by its annotated name, strictly in the sorted order.
            NimbleLoader.getInstance().load(iC.name(), app);
        }
    }

    private void initUtils(final Application app) {
        // init relinker
        ReLinkerInstance linker =
                ReLinker.log(new ReLinker.Logger() {
                    @Override
                    public void log(String message) {
                        logger.info("relinker: " + message);
                    }
                });
        for (String lib : LIB_NAMES) {
            // force() makes ReLinker re-extract each library instead of reusing an earlier copy.
            // The libraries load in LIB_NAMES order.
            linker.force().loadLibrary(app, lib);
        }

        // init PermissionManager
        PermissionManager.init(app);

        SystemUtil.init(app);
    }


    @Override
    public void frameworkEvent(FrameworkEvent event) {
        switch (event.getType()) {
            case FrameworkEvent.STARTED:
                logger.info("Swarm framework started");
                // The callback is optional. When none is found, loadIncubator still runs, with no
                // before or after hooks.
                IncubatorLoadCallback provider = (IncubatorLoadCallback) ServiceLoader.load(IncubatorLoadCallback.class).get();
                if (provider != null) {
                    provider.beforeLoad(getAppContext());
                }
                // Uses the static Application saved in attachBaseContext rather than the instance
                // passed to onCreate.
                loadIncubator(getAppContext());
                if (provider != null) {
                    provider.afterLoad(getAppContext());
                }
                break;
            // An error event is only logged; no incubators are loaded for it.
            case FrameworkEvent.ERROR:
                logger.info("Swarm framework error");
                break;
            default:
                break;
        }
    }

    @Override
    public void onLowMemory(Application app) {
        super.onLowMemory(app);
    }

    @Override
    public void onTrimMemory(Application app, int level) {
        super.onTrimMemory(app, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Application app) {
        super.onConfigurationChanged(newConfig, app);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }
}
