/*
 * Stand-in for the Apollo remote-toggle SDK's listener of toggle changes. The stand-in fetches
 * nothing, so the toggles never change and this is never called.
 */
package com.didichuxing.apollo.sdk.observer;

public interface OnToggleStateChangeListener {
    void onStateChanged();
}
