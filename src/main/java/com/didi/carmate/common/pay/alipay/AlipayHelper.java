/*
 * Runs an Alipay SDK payment for a payInfo string and reports the outcome to BtsPayController. pay
 * hands the blocking PayTask.pay call to an IoThreader thread, then posts the raw result string
 * (or null after any exception) back to the UI thread. There handleResult parses it with
 * PayResult, and convertResult maps it to a PayHolder code and message before notifyPayResult is
 * called. isAlipayInstalled is a separate check that returns 1 or 0 rather than a boolean.
 */
package com.didi.carmate.common.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.pay.BtsPayController;
import com.didi.galrotra.common.pay.PayHolder;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.UiThreadHandler;

public class AlipayHelper {
    public static void pay(final Activity activity, final String payInfo) {
        // Null or empty payInfo returns at once without starting the SDK, so no result is reported
        // to BtsPayController in that case.
        if (!TextUtils.isEmpty(payInfo)) {
            // PayTask.pay blocks until the payment flow returns, so it runs on an IoThreader
            // thread instead of the caller's thread.
            IoThreader.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 构造PayTask 对象
                        PayTask payTask = new PayTask(activity);
                        // 调用支付接口，获取支付结果
                        final String result = payTask.pay(payInfo, true);

                        // The result is posted back so that parsing and the controller
                        // notification run on the UI thread.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(result);
                            }
                        });

                    } catch (Exception e) {
                        LogUtils2.error(e);
                        // A failure still notifies the controller: null parses to a PayResult with
                        // all fields null, and convertResult maps that to code -2.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(null);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 处理支付宝返回字符串
     */
    private static void handleResult(String resultString) {
        PayResult result = new PayResult(resultString);

        // Only conversion and notification are guarded; an exception here is logged and no result
        // is delivered.
        try {
            PayHolder payHolder = convertResult(result);
            BtsPayController.getInstance().notifyPayResult(payHolder);
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }

    @NonNull
    private static PayHolder convertResult(PayResult result) {
        PayHolder holder = new PayHolder();
        // Status 9000 and status 8000 both give code 0, 6002 gives -3, and anything else,
        // including a null status, gives -2; for example "6002" yields -3.
        if (TextUtils.equals(result.resultStatus, "9000") ||
                TextUtils.equals(result.resultStatus, "8000")) {
            // 支付成功
            holder.setCode(0);
        } else if (TextUtils.equals(result.resultStatus, "6002")) {
            //用户中途取消
            holder.setCode(-3);
        } else {
            // 支付失败
            holder.setCode(-2);
        }

        // The message prefers the result field and falls back to memo when result is null or
        // empty, so the message may itself be null.
        if (TextUtils.isEmpty(result.result)) {
            holder.setMessage(result.memo);
        } else {
            holder.setMessage(result.result);
        }

        return holder;
    }

    /**
     * 检查是否安装了支付宝，已安装返回1，否则返回0
     */
    public static int isAlipayInstalled() {
        boolean installed = false;
        // Any lookup failure, including NameNotFoundException when the package is absent, is
        // logged and leaves installed false, so the method returns 0.
        try {
            installed = AppServiceProvider.getAppContext().getPackageManager().
                    getPackageInfo("com.eg.android.AlipayGphone", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error(e);
        } catch (Exception e) {
            LogUtils2.error(e);
        }

        return installed ? 1 : 0;
    }

    public static class PayResult {
        public String resultStatus;
        public String memo;
        public String result;

        public PayResult(String rawResult) {

            // Null or empty input leaves all three fields null.
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            // The raw string is split on semicolons and each piece is matched by its leading key,
            // so a piece such as resultStatus={9000} sets resultStatus to 9000.
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = extractValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = extractValue(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * Takes the text between the first key={ and the last closing brace in the piece, so
         * memo={ok} gives ok; a piece without a closing brace makes substring throw.
         */
        private String extractValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

    }
}
