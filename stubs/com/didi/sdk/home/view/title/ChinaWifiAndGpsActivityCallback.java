/*
 * Stand-in for the shell library's mainland-China Wi-Fi and GPS prompt
 * (com.didi.sdk.home.view.title.ChinaWifiAndGpsActivityCallback), an ActivityDelegate provider of
 * the SPI index. Location comes from a setting in this build, so there is nothing to prompt for:
 * it keeps ActivityDelegate's empty callbacks.
 */
package com.didi.sdk.home.view.title;

import com.didi.sdk.app.delegate.ActivityDelegate;

public class ChinaWifiAndGpsActivityCallback extends ActivityDelegate {
}
