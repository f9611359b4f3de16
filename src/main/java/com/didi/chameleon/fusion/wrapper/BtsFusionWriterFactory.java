/*
 * Supplies the web framework with writers that route page write-backs through Chameleon when the
 * FlexBox has a fusion instance. Each writer looks up its instance once, at construction. A writer
 * built before onCreate, or for a FlexBox with no instance, therefore keeps the plain base
 * behaviour.
 */
package com.didi.chameleon.fusion.wrapper;

import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.flexbox.model.WriteBackModel;
import com.didi.carmate.framework.web.BackWriter;
import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.fusion.container.BtsFusionInstance;
import com.didi.chameleon.sdk.CmlEngine;
import com.didi.chameleon.sdk.module.CmlCallback;

public class BtsFusionWriterFactory implements BackWriter.Factory {

    private BtsFusionInterrupt interrupt;

    public BtsFusionWriterFactory(BtsFusionInterrupt interrupt) {
        this.interrupt = interrupt;
    }

    @Override
    public BackWriter createFactory(FlexBox flexBox, BackWriter.Event event) {
        return new BtsFusionBackWriter(flexBox, event);
    }

    private class BtsFusionBackWriter extends BackWriter {

        private BtsFusionInstance instance;

        BtsFusionBackWriter(FlexBox flexBox, BackWriter.Event event) {
            super(flexBox, event);
            instance = interrupt.getInstance(flexBox);
        }

        @Override
        public void writeBack(WriteBackModel data) {
            if (instance == null) {
                super.writeBack(data);
                return;
            }
            // Bridge messages from nativeToJs go straight to the page; other models first look for
            // a pending callback registered under this instance and the model's key.
            if (data instanceof BtsFusionProtocolModel) {
                super.writeBack(data);
                return;
            }
            CmlCallback<Object> callback = BtsCmlOldProModule.getOldProCallback(instance.getInstanceId(), data.getKey());
            if (callback != null) {
                // A matched callback takes the data instead of the page; otherwise the data is
                // sent to JS as a beatlesCommunicate call and is also written back the ordinary
                // way.
                callback.onCallback(data.getBody());
            } else {
                CmlEngine.getInstance().callToJs(instance, "beatlesCommunicate", data.getKey(), data.getBody(), null);
                super.writeBack(data);
            }
        }

    }

}
