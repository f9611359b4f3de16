package com.didi.sdk.misconfig.store;

/**
 * A city listener that waits for one request only: MisConfigStore drops every listener of this
 * kind when a configuration request fails.
 */
public interface ICityChangeTagListener extends ICityChangeListener {
}
