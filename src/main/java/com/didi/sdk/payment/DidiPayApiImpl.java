/*
 * Implements the payment SDK entry points in three ways: it launches screens through implicit
 * intents identified by action strings, runs network calls through model classes, and writes
 * shared settings into PayGlobalConfig. Screen launchers come in Activity and Fragment pairs that
 * repeat the same steps. They return without any signal when an argument is null. Depending on the
 * entry point, they first set up OmegaSDK, a SystemUtil and the static device id. Results of
 * launches made with a request code go back to the host's onActivityResult, and network calls
 * answer through the supplied callbacks.
 */
package com.didi.sdk.payment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.util.SystemUtil;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.payment.creditcard.model.CreditCardModel;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.model.PaymentModel;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.model.NoPasswordModel;
import com.didi.sdk.payment.util.PayEnvMode;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.HashMap;

class DidiPayApiImpl implements IDidiPayApi {

    /**
     * The test-mode switch happens at construction. PayEnvMode.currentMode is a static field, so
     * the switch outlives this instance.
     */
    DidiPayApiImpl() {
        // 测试环境下切换到测试模式
        if (PayCommonParamsUtil.getInstance().isTestNow()) {
            PayEnvMode.currentMode = PayEnvMode.testMode;
        }
    }

    @Override
    public void pay(Activity activity, DidiPayData.Param payParam, int requestCode) {
        if (activity == null) {
            return;
        }

        if (payParam == null) {
            return;
        }

        // DEVICE_ID is a static field of the fastframe SystemUtil, so the value is shared across
        // the process and a later call overwrites it.
        SystemUtil.DEVICE_ID = payParam.deviceId;

        Intent intent = new Intent();
        // The target screen is found by this action alone, and the whole Param object goes along
        // as an extra. Param must therefore be Parcelable or Serializable for putExtra to accept
        // it.
        intent.setAction("com.didi.sdk.payment.pay");
        intent.putExtra("payParam", payParam);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void pay(Fragment fragment, DidiPayData.Param payParam, int requestCode) {
        if (fragment == null) {
            return;
        }

        if (payParam == null) {
            return;
        }

        SystemUtil.DEVICE_ID = payParam.deviceId;

        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.payment.pay");
        intent.putExtra("payParam", payParam);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void sign(Activity activity, DIdiNoPasswordData.Param param, int requestCode) {
        if (activity == null) {
            return;
        }

        if (param == null) {
            return;
        }

        // Unlike pay, signing also initialises OmegaSDK and the com.didi.sdk.util SystemUtil with
        // the activity. That SystemUtil is a different class from the imported fastframe
        // SystemUtil that holds DEVICE_ID.
        OmegaSDK.init(activity);
        com.didi.sdk.util.SystemUtil.init(activity);
        SystemUtil.DEVICE_ID = param.deviceId;

        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.payment.nopassword");
        intent.putExtra("noPasswordParam", param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void sign(Fragment fragment, DIdiNoPasswordData.Param param, int requestCode) {
        if (fragment == null) {
            return;
        }

        if (param == null) {
            return;
        }

        // fragment.getActivity() supplies the context here, so the fragment must be attached when
        // this runs.
        OmegaSDK.init(fragment.getActivity());
        com.didi.sdk.util.SystemUtil.init(fragment.getActivity());
        SystemUtil.DEVICE_ID = param.deviceId;

        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.payment.nopassword");
        intent.putExtra("noPasswordParam", param);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void wallet(Activity activity, DidiWalletData walletData) {
        if (activity == null) {
            return;
        }

        if (walletData == null) {
            return;
        }

        OmegaSDK.init(activity);

        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.payment.wallet.blord");
        // On API 25 and above the intent is limited to the host app's package, so only a matching
        // activity inside that app can handle it. Below that level it resolves by action alone.
        if (Build.VERSION.SDK_INT >= 25) {
            intent.setPackage(activity.getPackageName());
        }
        // The wallet fields travel as one HashMap extra, which putExtra stores as Serializable,
        // and the receiver reads each value by these string keys.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", walletData.token);
        params.put("appVersion", walletData.appVersion);
        params.put("lat", walletData.lat);
        params.put("lng", walletData.lng);
        params.put("dataType", walletData.dataType);
        params.put("openId", walletData.openId);
        params.put("daijiaPid", walletData.daijiaPid);
        params.put("daijiaToken", walletData.daijiaToken);
        params.put("imei", walletData.imei);
        params.put("suuid", walletData.suuid);
        params.put("cityId", walletData.cityId);
        intent.putExtra("extraWalletParam", params);
        activity.startActivity(intent);
    }

    @Override
    public void wallet(Fragment fragment, DidiWalletData walletData) {
        if (fragment == null) {
            return;
        }

        if (walletData == null) {
            return;
        }

        OmegaSDK.init(fragment.getActivity());

        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.payment.wallet.blord");
        if (Build.VERSION.SDK_INT >= 25) {
            intent.setPackage(fragment.getActivity().getPackageName());
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", walletData.token);
        params.put("appVersion", walletData.appVersion);
        params.put("lat", walletData.lat);
        params.put("lng", walletData.lng);
        params.put("dataType", walletData.dataType);
        params.put("openId", walletData.openId);
        params.put("daijiaPid", walletData.daijiaPid);
        params.put("daijiaToken", walletData.daijiaToken);
        params.put("imei", walletData.imei);
        params.put("suuid", walletData.suuid);
        params.put("cityId", walletData.cityId);
        intent.putExtra("payParam", params);
        fragment.startActivity(intent);
    }

    @Override
    public void paypal(Activity activity, DIdiNoPasswordData.Param param, int requestCode) {
        if (activity == null) {
            return;
        }

        if (param == null) {
            return;
        }

        // Fetches sign data from the network with the fixed argument 152. The PayPal page opens
        // only when the response reports errno 0, using newSginUrl as its address and requestCode
        // for the result. Any other errno, or an IO failure that is only printed, delivers no
        // result to the caller.
        new NoPasswordModel(activity).getSignData(param, 152, new RpcService.Callback<SignResult>() {

            @Override
            public void onSuccess(SignResult pResult) {
                handleSignResult(pResult);
            }

            @Override
            public void onFailure(IOException e) {
                System.out.println(e.toString());
            }

            // activity and requestCode are captured from the enclosing call, so they are
            // effectively final.
            public void handleSignResult(SignResult result) {
                if (result.errno == 0) {
                    BrowserUtil.startPaypalWebActivity(activity, "", result.newSginUrl,requestCode);
                }
            }

        });
    }

    @Override
    public void paypal(androidx.fragment.app.Fragment fragment, DIdiNoPasswordData.Param param, int requestCode) {
        // Follows the same flow as the Activity version. The androidx Fragment serves both as the
        // context source, through getActivity, and as the host that receives the result.
        new NoPasswordModel(fragment.getActivity()).getSignData(param, 152, new RpcService.Callback<SignResult>() {

            @Override
            public void onSuccess(SignResult pResult) {
                handleSignResult(pResult);
            }

            @Override
            public void onFailure(IOException e) {
            }

            public void handleSignResult(SignResult result) {
                if (result.errno == 0) {
                    BrowserUtil.startPaypalWebActivity(fragment, "", result.newSginUrl,requestCode);
                }
            }

        });
    }

    private void startSign(Activity activity, DIdiNoPasswordData.Param param, int requestCode) {
    }

    @Override
    public void prePay(Activity activity, DidiPrepayData.Param prepayParam, int requestCode) {
        if (activity == null) {
            return;
        }

        if (prepayParam == null) {
            return;
        }
        OmegaSDK.init(activity);
        // Both prePay variants use buildPrepayIntent, so their extras are identical and only the
        // host that receives the result differs.
        Intent intent = buildPrepayIntent(prepayParam);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void prePay(Fragment fragment, DidiPrepayData.Param prepayParam, int requestCode) {
        if (fragment == null) {
            return;
        }

        if (prepayParam == null) {
            return;
        }
        OmegaSDK.init(fragment.getActivity());
        Intent intent = buildPrepayIntent(prepayParam);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies six Param fields into flat extras under their own names, so the prepay screen reads
     * them one by one rather than as a single object.
     */
    private Intent buildPrepayIntent(DidiPrepayData.Param prepayParam) {
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.payment.prepay");
        intent.putExtra("token", prepayParam.token);
        intent.putExtra("businessId", prepayParam.businessId);
        intent.putExtra("cardType", prepayParam.cardType);
        intent.putExtra("tag", prepayParam.tag);
        intent.putExtra("comboType", prepayParam.comboType);
        intent.putExtra("sum", prepayParam.sum);
        return intent;
    }

    @Override
    public void getPaymentInfo(Context ctx, DidiPayData.Param param, RpcService.Callback<RpcPayment> callback) {
        // Each network call builds a fresh PaymentModel around ctx and passes the arguments and
        // callback straight through, so results arrive only through that callback.
        new PaymentModel(ctx).getPaymentInfo(param, callback);
    }

    @Override
    public void payCalculate(Context ctx, DidiPayData.Param param, CalculationInfo calculateParam, RpcService.Callback<RpcPay> callback) {
        new PaymentModel(ctx).payCalculate(param, calculateParam, callback);
    }

    @Override
    public void createPay(Context ctx, DidiPayData.Param param, PayInfo.Pay payParam, RpcService.Callback<RpcCreatePay> callback) {
        new PaymentModel(ctx).createPay(param, payParam, callback);
    }

    @Override
    public void queryPay(Context ctx, DidiPayData.Param param, ResultCallback<RpcPayResult> totalQueryPayResultCall) {
        new PaymentModel(ctx).queryPay(param, totalQueryPayResultCall);
    }

    @Override
    public void creditCard(Context ctx, DidiCreditCardData.Param param) {
        if (ctx == null) {
            return;
        }
        if (param == null) {
            return;
        }
        // buildCreditCardIntent sets only extras, so the action is added afterwards. This Context
        // variant uses startActivity, so no result comes back, unlike the Activity and Fragment
        // variants, which pass requestCode.
        Intent intent = buildCreditCardIntent(param);
        intent.setAction("com.didi.sdk.payment.creditcard");
        ctx.startActivity(intent);
    }

    @Override
    public void creditCard(Activity activity, DidiCreditCardData.Param param, int requestCode) {
        if (activity == null) {
            return;
        }
        if (param == null) {
            return;
        }
        Intent intent = buildCreditCardIntent(param);
        intent.setAction("com.didi.sdk.payment.creditcard");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void creditCard(androidx.fragment.app.Fragment fragment, DidiCreditCardData.Param param, int requestCode) {
        if (fragment == null) {
            return;
        }
        if (param == null) {
            return;
        }
        Intent intent = buildCreditCardIntent(param);
        intent.setAction("com.didi.sdk.payment.creditcard");
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void paypalVerify(Activity activity, DIdiNoPasswordData.Param paramSign, String verifyCode, int verifyType, RpcService.Callback<RpcBase> onResultCallBack) {
        if (activity == null) {
            return;
        }
        // The work is delegated to NoPasswordModel. When activity is null, the method returns
        // without ever invoking onResultCallBack.
        new NoPasswordModel(activity).verify(paramSign, verifyCode, verifyType, onResultCallBack);
    }

    @Override
    public void verify(Context ctx, String cardNo, String cardName, String certidNo, RpcService.Callback<RpcBase> resultCall) {
        if (ctx == null) {
            return;
        }

        // When ctx is null the callback is never invoked; otherwise CreditCardModel performs the
        // request.
        new CreditCardModel(ctx).verify(cardNo, cardName, certidNo, resultCall);
    }

    @Override
    public void setEnv(boolean isOnline) {
        // Replaces any earlier provider with one whose answer is fixed now: isOnline true gives
        // isTestEnv false, and false gives true. isOnline is captured, so changing the answer
        // needs another call to setEnv.
        PayGlobalConfig.getInstance().setEnvSwitch(new EnvFlagProvider() {
            @Override
            public boolean isTestEnv() {
                return !isOnline;
            }
        });
    }


    @Override
    public void putParam(String key, Object value) {
        // The value is stored in the process-wide PayGlobalConfig map, where the same key
        // overwrites the earlier value.
        PayGlobalConfig.getInstance().putParam(key, value);
    }

    /**
     * Puts five Param fields under prefixed keys, and callers add the action themselves.
     */
    private Intent buildCreditCardIntent(DidiCreditCardData.Param param) {
        Intent intent = new Intent();
        intent.putExtra("credit_card_param_token", param.token);
        intent.putExtra("credit_card_param_device_id", param.deviceId);
        intent.putExtra("credit_card_param_suuid", param.suuid);
        intent.putExtra("credit_card_param_bind_type", param.bindType);
        intent.putExtra("credit_card_param_origin_id", param.originId);
        return intent;
    }
}
