/*
 * Stand-in for the web SDK's picture crop screen (com.didi.sdk.webview.jsbridge.functions.image.CropActivity):
 * no crop editor here; the picture handed in (the intent's data) goes back unchanged as the result.
 */
package com.didi.sdk.webview.jsbridge.functions.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (in != null && in.getData() != null) {
            setResult(RESULT_OK, new Intent().setData(in.getData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
