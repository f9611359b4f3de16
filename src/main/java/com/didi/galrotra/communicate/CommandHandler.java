/*
 * Base for handlers that BeatlesCommunicator picks by getKey and calls with the raw JSON. getKey
 * is read once, when the handler is registered, as its map key, so it must be non-null and must
 * not change.
 */
package com.didi.galrotra.communicate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;

import org.json.JSONObject;

public abstract class CommandHandler {

    public CommandHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @NonNull
    public abstract String getKey();

    public abstract void handle(Context context, @Nullable JSONObject object, @NonNull OrderPageHost.OrderCallback callback);
}
