package com.didi.carmate.common.layer.func.pay.impl.cmb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.carmate.common.layer.func.pay.model.PayResult;
import com.didi.carmate.microsys.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Pays on the bank's pay page ({@link CmbPayActivity}). pay() blocks until the page reports paid,
 * failed or left (unpaid after 30 minutes without a report): call it off the main thread.
 */
public class CmbPayApi {

    private static final long WAIT_MINUTES = 30;

    public PayResult pay(Activity activity, CmbPayRequest request) {
        final PayResult result = new PayResult(PayResult.RESULT_FAIL);
        if (activity == null || request == null || TextUtils.isEmpty(request.payString)) {
            return result;
        }
        final CountDownLatch done = new CountDownLatch(1);
        CmbPayActivity.pendingCallback = new CmbPayActivity.PayCallback() {
            @Override
            public void onSuccess() {
                result.resultErr = PayResult.RESULT_OK;
                done.countDown();
            }

            @Override
            public void onFailure() {
                result.resultErr = PayResult.RESULT_FAIL;
                done.countDown();
            }

            @Override
            public void onCancel() {
                result.resultErr = PayResult.RESULT_CANCEL;
                done.countDown();
            }
        };
        Intent intent = new Intent(activity, CmbPayActivity.class);
        intent.putExtra("bankcard_pay", request.payString);
        activity.startActivity(intent);
        try {
            // the page always reports when it closes; the limit only keeps a page that is gone
            // without reporting from holding the worker for good
            done.await(WAIT_MINUTES, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Logger.get().error(e);
        }
        return result;
    }
}
