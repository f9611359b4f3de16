/*
 * Turns a page's log request into one trace event: body.key names the event and each body.data
 * entry is added as a string pair before commit. A missing param or body sends nothing, and a
 * missing data object commits the event with no pairs.
 */
package com.didi.chameleon.cml.module;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.chameleon.sdk.module.CmlMethod;
import com.didi.chameleon.sdk.module.CmlModule;

import java.util.Iterator;

import org.json.JSONObject;

@CmlModule(alias = BtsCmlOldProModule.BEATLES_ALIAS)
public class BtsCmlOmegaModule {

    public static final String METHOD = "sendNativeLog";

    @CmlMethod(alias = METHOD)
    public void sendNativeLog(JSONObject param) {
        if (param == null) {
            return;
        }
        JSONObject body = param.optJSONObject("body");
        if (body == null) {
            return;
        }
        String key = body.optString("key");
        TraceEventAdder adder = Logger.getTraceService().trace(key);
        JSONObject dataJson = body.optJSONObject("data");
        if (dataJson == null) {
            adder.commit();
            return;
        }
        Iterator<String> it = dataJson.keys();
        while (it.hasNext()) {
            String omegaKey = it.next();
            // optString renders non-string values as text, so a number 3 is added as "3".
            String omegaValue = dataJson.optString(omegaKey);
            adder.add(omegaKey, omegaValue);
        }
        adder.commit();
    }
}
