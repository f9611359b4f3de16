package com.didi.carmate.common.layer.func.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.carmate.microsys.Logger;

/**
 * One round of signing a pay channel's agreement (签约) outside the app. SignLoopActivity is
 * started over the current page; on its first resume it asks the SignHandler to open the
 * channel's sign page, and when the user comes back it resumes again and the loop ends with
 * SignHandler.onSignReturned, so that the caller can ask the server whether signing succeeded.
 * The looper made last is the one SignLoopActivity uses.
 */
public class PaySignLooper {

    private static final String TAG = "PaySignLooper";

    private static PaySignLooper instance;

    /**
     * Opens the channel's sign page and is told when the user is back.
     */
    public interface SignHandler {

        /**
         * Opens the sign page of the channel named by type over host. Returns false when nothing
         * was opened, so there is nothing to wait for.
         */
        boolean openSignPage(Activity host, String type);

        /**
         * The user is back from the sign page (or nothing was opened).
         */
        void onSignReturned(String type);
    }

    private final String type;
    private final SignHandler handler;
    private boolean looping;

    public PaySignLooper(String type, SignHandler handler) {
        this.type = type;
        this.handler = handler;
        instance = this;
    }

    public static PaySignLooper getInstance() {
        return instance;
    }

    /**
     * Starts SignLoopActivity for this looper's type.
     */
    public void start(Context context) {
        Intent intent = new Intent(context, SignLoopActivity.class).putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the sign page. Returns true when no page was opened, so the loop ends at once.
     */
    public boolean startLoop(Activity host) {
        looping = true;
        boolean opened = handler != null && handler.openSignPage(host, type);
        Logger.get().info(TAG, "startLoop type=" + type + " opened=" + opened);
        return !opened;
    }

    /**
     * Ends a loop that opened nothing.
     */
    public void stopLoop() {
        finishLoop();
    }

    /**
     * The user came back from the sign page.
     */
    public void onLoopFinished() {
        finishLoop();
    }

    private void finishLoop() {
        if (!looping) {
            return;
        }
        looping = false;
        if (instance == this) {
            instance = null;
        }
        if (handler != null) {
            handler.onSignReturned(type);
        }
    }
}
