package com.didi.theonebts.minecraft.feed.store.callback;

import com.didi.theonebts.minecraft.common.model.McRationalKb;

/**
 * Receives either a loaded McRationalKb or an error number with its message.
 */
public interface RationalKbCallback {

    void onRationalKbLoaded(McRationalKb mcRationalKb);

    void onError(int i, String msg);
}
