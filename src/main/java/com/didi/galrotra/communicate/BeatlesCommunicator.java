/*
 * Sends messages that arrive under the "beatlesCommunicate" action to handlers chosen by event
 * key. dispatch parses the JSON into a BeatlesMessage, reads its key, and calls the matching
 * handler or else the fallback. Each handler gets the constructor's context and listener along
 * with the raw JSON. Other actions are ignored. The fallback is used without a null check, so
 * setFallbackHandler must be called before any message with an unregistered key is dispatched.
 */
package com.didi.galrotra.communicate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.communicate.message.BeatlesMessage;
import com.didi.hotpatch.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class BeatlesCommunicator {

    public static final String COMMUNICATE_ACTION = "beatlesCommunicate";

    public static final String WEEX_TYPE = "weex";
    public static final String WEB_TYPE = "web";
    public static final String PLATFORM_TYPE = "platform";

    @Deprecated
    public interface ActionHandler {
        void handle(Context context, JSONObject object, OrderPageHost.OrderCallback listener);
    }

    /**
     * Holds one handler per key; registering a second handler with the same key replaces the
     * first.
     */
    private final Map<String, CommandHandler> handlers = new HashMap<>();

    private ActionHandler fallbackHandler;
    private Context context;
    private String channelName;
    private OrderPageHost.OrderCallback listener;

    public BeatlesCommunicator(@NonNull Context context, @NonNull String channel, @Nullable OrderPageHost.OrderCallback listener) {
        this.context = context;
        this.channelName = channel;
        this.listener = listener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setFallbackHandler(ActionHandler fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
    }

    public void registerHandler(CommandHandler handler) {
        handlers.put(handler.getKey(), handler);
    }

    public void dispatch(@NonNull String action, JSONObject object) {
        if (!action.equals(COMMUNICATE_ACTION)) {
            return;
        }

        // object must be non-null, because parse reads from it directly.
        BeatlesMessage message = BeatlesMessage.parse(object);

        // a registered handler takes the message, otherwise the fallback does
        CommandHandler handler = handlers.get(message.getEventKey());
        if (handler != null) {
            // Handlers receive the raw JSON, not the parsed message.
            handler.handle(context, object, listener);
        } else {
            fallbackHandler.handle(context, object, listener);
        }
    }

    /**
     * Kept in source only, so it cannot be seen at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceTag {
    }
}
