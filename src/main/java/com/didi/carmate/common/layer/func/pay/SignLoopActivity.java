/*
 * Screen that drives a PaySignLooper through its own lifecycle. onCreate needs a non-empty "type"
 * extra and an existing looper instance, and throws if either is missing. The first onResume
 * starts the loop and finishes at once if startLoop returns true. Any later resume reports the
 * loop as finished and closes the screen.
 */
package com.didi.carmate.common.layer.func.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.microsys.Logger;

public class SignLoopActivity extends Activity {

    private PaySignLooper signLooper;
    /**
     * Tells the first resume apart from later ones. It is set right after startLoop, so a second
     * resume never starts another loop.
     */
    private boolean looping = false;
    private String loopType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loopType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(loopType)) {
            throw new IllegalArgumentException("non parameter TYPE declared.");
        }

        if (PaySignLooper.getInstance() == null) {
            throw new IllegalStateException("new PaySignLooper first.");
        }
        signLooper = PaySignLooper.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the loop; a later resume means the user came back
        Logger.get().log("SignLoopActivity", "onResume, start loop");
        if (!looping) {
            boolean onDemandLoop = signLooper.startLoop(this);
            looping = true;
            if (onDemandLoop) {
                signLooper.stopLoop();
                finish();
            }
        } else {
            signLooper.onLoopFinished();
            finish();
        }
    }
}
