/*
 * Receives one started page's result. ResultFragment calls it once, with the code it was
 * registered under.
 */
package com.didi.carmate.blord.result;

import android.content.Intent;

/**
 * 页面结果回调, 见 {@link ActivityResultHelper#startActivityForResult}
 */
public interface OnActivityResultCallback {

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
