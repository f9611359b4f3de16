/*
 * On creation, turns the message center on and, for every channel except one fixed channel ID,
 * sets up and starts the DynamicManager singleton. That setup uses the patch host and app key, the
 * logged-in phone number and a hot-patch download listener. Any exception from that setup is
 * printed and skipped, so setMode(4) at the end still runs.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;
import android.text.TextUtils;

import com.didi.carmate.gear.login.LoginHelper;
import com.didi.dynamic.manager.DynamicManager;
import com.didi.sdk.common.mode.ModeManager;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.onehotpatch.commonstatic.PatchManager;
import com.didi.sdk.onehotpatch.downloader.HotPatchDownloadListener;
import com.didi.sdk.util.SystemUtil;

@androidx.annotation.Keep
public class DIDIApplicationDelegate extends ApplicationDelegate {

    @Override
    public void onCreate(final Application app) {
        super.onCreate(app);

        MessageCenter.setEnabled(true);

        try {
            // For the excluded channel ID the whole dynamic-download setup is skipped, and only
            // the message center and mode are set.
            if (!TextUtils.equals(SystemUtil.getChannelId(), "112172")) {
                String serviceId = PatchManager.getHost(app);
                String mKey = PatchManager.getAppKey(app);

                DynamicManager.setHost(serviceId);
                DynamicManager mHodor = DynamicManager.getInstance(app);
                String mPhone = LoginHelper.getInstance().getPhone();
                mHodor.init(mKey, mPhone, -1, -1.0, -1.0, "");
                // The download listener is registered before start() so that it is in place when
                // downloading begins.
                mHodor.addDownloadListener(1, new HotPatchDownloadListener(app));
                mHodor.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ModeManager.getInstance().setMode(4);
    }

}
