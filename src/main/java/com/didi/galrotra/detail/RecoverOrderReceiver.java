/*
 * Turns an order recover intent into a RegionInfo and passes it to the DetailListener service;
 * DetailServiceImpl's setRegionInfo hands it to OrderRecoverHelper.recoverOrder. Nothing is
 * dispatched unless the intent has both the oid and extra extras and extra holds a Map; otherwise
 * the receiver only logs.
 */
package com.didi.galrotra.detail;

import android.content.Intent;

import com.didi.carmate.common.model.order.RegionInfo;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.api.receiver.IntentListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.Base64;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.Serializable;
import java.util.Map;

@ServiceProvider(alias = "com.xiaojukeji.action.ORDER_RECOVER", value = IntentListener.class)
public class RecoverOrderReceiver implements IntentListener {

    @Override
    public void onIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("oid") && intent.hasExtra("extra")) {
                // oid经过两次Base64编码
                String oid = new String(Base64.decode(
                        new String(Base64.decode(intent.getStringExtra("oid")))));
                String title = intent.getStringExtra("msg");
                // A missing type gives -1, which recoverOrder later ignores.
                int status = intent.getIntExtra("type", -1);
                Serializable serObj = intent.getSerializableExtra("extra");
                // Stays null unless the serialized extra is a Map; while null, nothing is
                // dispatched.
                Map extra = null;
                if (serObj instanceof Map) {
                    extra = (Map) serObj;
                }

                if (extra != null) {
                    LogUtils2.debug("BtsOrderRecoverReceiver", "onReceive: oid = "
                            + oid + ", extra = " + extra + ", msg = " + title);
                }

                if (extra != null) {
                    try {
                        // A missing role makes role.equals throw, and a role or country_iso_code
                        // that is not a String fails its cast; the catch below logs either case
                        // and nothing is dispatched.
                        String role = (String) extra.get("role");
                        LogUtils2.debug("BtsOrderRecoverReceiver", "onReceive: role = " + role);

                        RegionInfo regionInfo = new RegionInfo();
                        regionInfo.name = oid;
                        regionInfo.code = title;
                        // Role "1" gives type 0, which OrderRecoverHelper opens as target 1; any
                        // other role gives type 1, which opens target 2.
                        regionInfo.type = role.equals("1") ? 0 : 1;
                        regionInfo.status = status;
                        if (extra.containsKey("country_iso_code")) {
                            regionInfo.countryCode = (String) extra.get("country_iso_code");
                        }

                        // is_recorver为1时强制恢复，0为非强制
                        int isRecover = intent.getIntExtra("is_recorver", 0);
                        LogUtils2.debug("BtsOrderRecoverReceiver",
                                "onReceive: is_recorver = " + isRecover);
                        regionInfo.enabled = isRecover == 1;

                        // The service is looked up on every intent; DetailServiceImpl is a
                        // provider of this interface.
                        BtsServiceProvider.getService(DetailListener.class)
                                .setRegionInfo(regionInfo);
                    } catch (Exception e) {
                        LogUtils2.error(e);
                    }
                }
            } else {
                // Intents that lack oid or extra are only logged.
                LogUtils2.debug("BtsOrderRecoverReceiver",
                        ReusableStringBuilder.getInstance()
                                .append("onReceive() called with: intent = [")
                                .append(intent).append("]")
                                .toString());
            }
        }
    }
}
