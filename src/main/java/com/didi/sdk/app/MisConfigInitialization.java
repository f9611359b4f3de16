/*
 * Requests mis config from the network when the developer-mode mis-config flag is set for the
 * given context. init passes the last known location's latitude and longitude when a location
 * exists, otherwise 0.0 and 0.0, with -1 and false as the remaining arguments in both cases. When
 * the flag is off, init only logs and sends nothing.
 */
package com.didi.sdk.app;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class MisConfigInitialization {
    private Context context;
    private static final String debugTag = "mis-debug";
    private static final Logger logger = LoggerFactory.getLogger("ReverseLocationStore");

    public MisConfigInitialization(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void init() {
        if (DevModePreference.getMisConfigFlag(context)) {
            DIDILocation location = LocationPerformer.getInstance().getLastLocation();
            if (null != location) {
                logger.infoEvent(debugTag, debugTag, "MisConfigInitialization location already had...");
                MisConfigStore.getInstance().getMisConfigFromNet(location.getLatitude(),
                        location.getLongitude(), -1, false);
            } else {
                // Without a last location the request is still sent, using zero coordinates rather
                // than being skipped.
                MisConfigStore.getInstance().getMisConfigFromNet(0.0, 0.0, -1, false);
            }
        } else {
            logger.infoEvent(debugTag, debugTag, "MisConfigInitialization net flag is off");
        }
    }
}
