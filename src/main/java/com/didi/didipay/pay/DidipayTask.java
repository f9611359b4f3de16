/*
 * Starts a payment. A single shared instance tags the pay parameters with a checkstand channel,
 * stores them in itself and in PayParamsHolder, opens DidipayMainActivity with them, and records
 * tracking events. The caller's callback is wrapped so that each success, failure or cancel is
 * both forwarded and tracked. Other code reads that wrapper through getPayListener and can drop it
 * with clearCallback.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.util.AnalyticsUtils;
import com.didi.didipay.pay.util.ChannelUtil;
import com.didi.didipay.pay.util.EventTracker;
import com.didi.didipay.pay.util.Logger;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.PayParamsHolder;

import java.io.Serializable;

/**
 * 滴滴支付任务
 */

@Keep
public class DidipayTask {
    private static final String TAG = "DidipayTask";

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static DidipayTask instance = new DidipayTask();
    /**
     * Replaced on every pay call. It holds the tracking wrapper, not the caller's own callback.
     */
    private CallBack mCallback;
    private DDPSDKPayParams mPayParams;

    public synchronized static DidipayTask getInstance() {
        return instance;
    }

    private DidipayTask() {
    }

    /**
     * 发起支付
     *
     * @param params   支付业务参数
     * @param callback 回调接口
     */
    public void pay(Context context, DDPSDKPayParams params, final CallBack callback) {
        // With no context nothing starts and the callback is never called; only a log entry is
        // written.
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }
        AnalyticsUtils.init(context);
        OmegaUtils.checkChannelId(ChannelUtil.getChannelId(context), params);
        // Set before the activity is started, so getPayListener already returns the new wrapper
        // once the screen is up.
        initPayCallback(context, callback);

        // Only the first present target is tagged: UTM info if set, else sourceChannel when
        // sourceApp is given, else the extInfo map. If none of them is present, no tag is added.
        if (params.getUtmInfo() != null) {
            params.getUtmInfo().setChannel("checkstand");

        } else if (params.sourceApp != null) {
            params.sourceChannel = "checkstand";

        } else if (params.extInfo != null) {
            params.extInfo.put("utmCampaign", "checkstand");
        }

        // The holder is cleared before the new params are stored in it.
        PayParamsHolder.getInstance().reset();
        this.mPayParams = params;
        PayParamsHolder.getInstance().setPayParams(params);

        Intent intent = new Intent(context, DidipayMainActivity.class);
        // Needed because the context may not be an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("didipay_didipayparams", params);
        context.startActivity(intent);

        EventTracker.track(context, mPayParams, "DidipayTask_pay_Start");

    }

    public DidipayTask.CallBack getPayListener() {
        return mCallback;
    }

    public void clearCallback() {
        this.mCallback = null;
    }

    public DDPSDKPayParams getPayParams() {

        return mPayParams;
    }

    private void initPayCallback(final Context context, final CallBack callback) {
        mCallback = new CallBack() {

            // Each wrapper method forwards only when the caller gave a callback. It then tracks
            // with mPayParams as read at that moment, which are the params of the latest pay call.
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                EventTracker.track(context, mPayParams, "DidipayTask_pay_onSuccess");
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
                EventTracker.track(context, mPayParams, "DidipayTask_pay_onFailed");
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
                EventTracker.track(context, mPayParams, "DidipayTask_pay_onCancel");
            }
        };
    }

    /**
     * 回调接口
     */
    public interface CallBack extends Serializable {

        /**
         * 支付成功
         */
        void onSuccess();

        /**
         * 支付失败
         */
        void onFailed();

        /**
         * 支付取消
         */
        void onCancel();
    }
}
