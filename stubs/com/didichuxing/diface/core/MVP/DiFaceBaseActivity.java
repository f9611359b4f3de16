/*
 * Stand-in for the face SDK's screen base (com.didichuxing.diface.core.MVP.DiFaceBaseActivity): a screen may
 * ask to be full screen; it ends by handing a DiFaceResult back to the screen that started it (RESULT_OK with
 * the extra "face_result_key").
 */
package com.didichuxing.diface.core.MVP;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.didichuxing.diface.core.DiFaceResult;

public class DiFaceBaseActivity extends FragmentActivity implements IView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (fullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    protected boolean fullScreen() {
        return false;
    }

    @Override
    public Context getVContext() {
        return this;
    }

    /** Puts the result into the Intent handed back; subclasses also pass it on to the facade. */
    protected void makeFaceResult(DiFaceResult result) {
        Intent data = new Intent();
        data.putExtra("face_result_key", result);
        setResult(RESULT_OK, data);
    }

    protected void finishWithResult(DiFaceResult result) {
        makeFaceResult(result);
        finish();
    }
}
