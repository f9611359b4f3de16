package com.didi.carmate.common.map.sug;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.didi.carmate.common.map.model.Address;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * A BtsSugLauncher started from a page's fragment: from(fragment).start().
 */
public class SugLauncher extends BtsSugLauncher {

    public SugLauncher from(Fragment fragment) {
        setFragment(fragment);
        return this;
    }

    public void start() {
        launch();
    }

    /** Opens the sug page at the given poi. */
    public static void open(Activity activity, RpcPoiBaseInfo poi) {
        new SugLauncher().setActivity(activity).setAddress(new Address(poi)).launch();
    }
}
