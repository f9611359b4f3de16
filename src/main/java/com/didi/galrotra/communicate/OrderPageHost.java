/*
 * Describes what an order page host provides: opening a page with a request code, refreshing,
 * getting and setting the order id, setting transition animations, and checking loading, visible
 * and finished state. Its nested OrderCallback receives the parsed messages.
 */
package com.didi.galrotra.communicate;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.communicate.message.BeatlesMessage;

public interface OrderPageHost {

    interface OrderCallback {
        void onMessage(BeatlesMessage message);
    }

    void startPage(int requestCode, Intent intent);

    void refresh();

    @Nullable
    String getOrderId();

    void setOrderId(@NonNull String orderId);

    void setTransition(@AnimRes int enter, @AnimRes int exit);

    boolean isLoading();

    boolean isVisible();

    boolean isFinished();

    Context getContext();
}
