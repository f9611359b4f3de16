/*
 * Stand-in for the share component's hook for results that a share app returns to the activity
 * (com.didi.sdk.component.share.IActivityResultProcessor). The SPI index registers
 * QQActivityResultProcessor under it; the app calls none of its members.
 */
package com.didi.sdk.component.share;

public interface IActivityResultProcessor {
}
