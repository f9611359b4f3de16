/*
 * Receives the outcome of a knowledge load: a loaded McKb, a generic result object, or an error
 * number with its message.
 */
package com.didi.theonebts.minecraft.feed.store.callback;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.minecraft.common.model.McKb;

public interface KbCallback {

    void onKbLoaded(McKb mcKb);

    void onResult(BtsBaseObject result);

    void onError(int errorNo, String msg);

}
