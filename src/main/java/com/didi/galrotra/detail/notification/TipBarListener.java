/*
 * Callbacks the tip bar makes on expand, collapse and link taps.
 */
package com.didi.galrotra.detail.notification;

public interface TipBarListener {
    void onTipBarToggled(boolean expanded, boolean fromUser);

    void onTipUrlClicked(String link);
}
