/*
 * Write-back model that sends a raw bridge message to the page under the global key
 * cmlBridge.channel, serialised as the message in single quotes.
 */
package com.didi.chameleon.fusion.wrapper;

import com.didi.carmate.flexbox.model.WriteBackModel;

public class BtsFusionProtocolModel extends WriteBackModel {

    private String msg;

    public BtsFusionProtocolModel(String msg) {
        setGlobalKey("cmlBridge.channel");
        this.msg = msg;
    }

    @Override
    public String toJson() {
        return "'" + msg + "'";
    }

}
