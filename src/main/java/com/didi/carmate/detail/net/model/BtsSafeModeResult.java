/*
 * Response model that adds one toast string, read from the key "toast", to the fields inherited
 * from BtsBaseAlertInfoObject.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.hotpatch.Hack;

public class BtsSafeModeResult extends BtsBaseAlertInfoObject {

    public String toast;

    public BtsSafeModeResult() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
