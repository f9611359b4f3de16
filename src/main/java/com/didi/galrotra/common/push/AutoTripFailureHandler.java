/*
 * Callback that PushManager2 runs for each auto-trip failure push that passes its foreground and
 * content checks.
 */
package com.didi.galrotra.common.push;

import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;

public interface AutoTripFailureHandler {

    void handleAutoTripFailure(BtsAutoTripFailureMsg msg);
}
