/*
 * Single-method callback that receives the screenshot file uri and returns a boolean result.
 */
package com.didi.sdk.keyreport.media.screenshot;

import android.net.Uri;

/**
 * 截屏完成的回调：uri 为截图文件
 */
public interface ScreenShotCallback {
    boolean onFinish(Uri uri);
}
