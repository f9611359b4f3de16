/*
 * Implements every FlexBoxCallback method as a no-op, so a subclass overrides only the events it
 * handles. The two boolean methods return false, so by default no error counts as handled and no
 * URL is intercepted.
 */
package com.didi.carmate.flexbox;

import android.content.Intent;

/**
 * {@link FlexBoxCallback} 的空实现，按需覆写
 */
public class FlexBoxCallbackAdapter implements FlexBoxCallback {

    @Override
    public void onCreate(FlexBox flexBox, Intent intent) {
    }

    @Override
    public void onResume(FlexBox flexBox, boolean clickHome) {
    }

    @Override
    public void onPause(FlexBox flexBox, boolean clickHome) {
    }

    @Override
    public void onDestroy(FlexBox flexBox) {
    }

    @Override
    public void onPageStarted(FlexBox flexBox, String url) {
    }

    @Override
    public void onPageFinished(FlexBox flexBox, String url) {
    }

    @Override
    public boolean onPageError(FlexBox flexBox, int errorCode, int statusCode, String description) {
        // Reports the error as not handled.
        return false;
    }

    @Override
    public boolean overrideUrlLoading(FlexBox flexBox, String url) {
        // Intercepts no URL.
        return false;
    }

    @Override
    public void onFinishCall(FlexBox flexBox, boolean noFinishAnim) {
    }

    @Override
    public void onTitleSetCall(FlexBox flexBox, String title) {
    }

    @Override
    public void onResult(FlexBox flexBox, int requestCode, int resultCode, Intent data) {
    }
}
