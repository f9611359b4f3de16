/*
 * Rewrites incoming bridge calls that use the FlexBox message format before they are dispatched.
 * For a platform call, the JSON args are unpacked into a FlexBoxMessage; its key becomes the
 * method and its body becomes the new args. A beatlesCommunicate call either becomes a direct
 * sendNativeLog method call or is repackaged for the OldProtocol module. Any other module, and
 * args that fail to parse as JSON, leave the protocol as it arrived.
 */
package com.didi.chameleon.cml.wrapper;

import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.sdk.bridge.CmlProtocol;
import com.didi.chameleon.sdk.bridge.ICmlProtocolWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class BtsCmlOldProWrapper implements ICmlProtocolWrapper {
    @Override
    public CmlProtocol wrapper(CmlProtocol protocol) {
        String module = protocol.getModule();
        switch (module) {
            case "platform":
                JSONObject biz;
                try {
                    biz = new JSONObject(protocol.getArgs());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.get().log("bts chameleon parse arg fail in old protocol");
                    return protocol;
                }
                FlexBoxMessage oldFormatData = FlexBoxMessage.fromJson(biz);
                protocol.setMethod(oldFormatData.getKey());
                // A missing body becomes an empty string rather than null, so later handlers
                // always receive a string.
                protocol.setArgs(oldFormatData.getBody() == null ? "" : oldFormatData.getBody().toString());
                break;
            case "beatlesCommunicate":
                JSONObject originData;
                try {
                    originData = new JSONObject(protocol.getArgs());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.get().log("bts chameleon parse arg fail in old protocol");
                    return protocol;
                }

                FlexBoxMessage oldProData = FlexBoxMessage.fromJson(originData);
                if ("sendNativeLog".equals(oldProData.getKey())) {
                    // sendNativeLog keeps its module and original args; only the method changes.
                    protocol.setMethod(oldProData.getKey());
                    break;
                }
                try {
                    // The original module, the raw args string and the callback id are packed into
                    // one JSON object. If any put fails, module and args stay untouched, because
                    // setArgs and setModule only run after every put succeeds.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("argsNameSpace", protocol.getModule());
                    jsonObject.put("argsArgs", protocol.getArgs());
                    jsonObject.put("callback", protocol.getCallbackId());
                    protocol.setArgs(jsonObject.toString());
                    protocol.setModule("OldProtocol");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return protocol;
    }
}
