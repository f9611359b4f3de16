/*
 * Subclass of WebActivity that adds no members, so it behaves exactly like WebActivity under its
 * own class name.
 */
package com.didi.sdk.fusionbridge;

import com.didi.sdk.webview.WebActivity;

public class FusionWebActivity extends WebActivity {
}
