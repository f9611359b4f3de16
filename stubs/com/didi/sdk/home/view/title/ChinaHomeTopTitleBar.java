/*
 * Stand-in for the shell library's mainland-China home title bar
 * (com.didi.sdk.home.view.title.ChinaHomeTopTitleBar), the HomeTopTitleBar provider of the SPI
 * index. It is the app's own HomeTopTitleBar as it stands, with nothing of its own added.
 */
package com.didi.sdk.home.view.title;

import com.didi.sdk.app.home.HomeTopTitleBar;

public class ChinaHomeTopTitleBar extends HomeTopTitleBar {
}
