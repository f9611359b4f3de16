/*
 * Base for handlers that receive a dispatched ActionPayload through handle.
 */
package com.didi.galrotra.detail.base2;

import com.didi.galrotra.detail.base.action.ActionPayload;

public abstract class ActionHandler {

    public abstract void handle(ActionPayload action);

}
