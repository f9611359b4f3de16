package com.didi.sdk.payment;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * 支付SDK API集合
 */
public interface IDidiPayApi {

    /**
     * 默认支付方法
     *
     * @param activity    承接支付UI的容器
     * @param payParam    支付参数
     * @param requestCode 结果回调请求码
     */
    public void pay(Activity activity, DidiPayData.Param payParam, int requestCode);

    /**
     * 默认支付方法
     *
     * @param fragment    承接支付UI的容器
     * @param payParam    支付参数
     * @param requestCode 结果回调请求码
     */
    public void pay(android.app.Fragment fragment, DidiPayData.Param payParam, int requestCode);

    /**
     * 获取签约地址后打开PayPal页面
     *
     * @param activity    承接PayPal页面的容器
     * @param param       签约参数
     * @param requestCode 结果回调请求码
     */
    public void paypal(Activity activity, DIdiNoPasswordData.Param param, int requestCode);

    /**
     * 获取签约地址后打开PayPal页面
     *
     * @param fragment    承接PayPal页面的容器
     * @param param       签约参数
     * @param requestCode 结果回调请求码
     */
    public void paypal(Fragment fragment, DIdiNoPasswordData.Param param, int requestCode);

    /**
     * 免密签约接口
     *
     * @param activity    承接签约UI的容器
     * @param signParam   签约实体
     * @param requestCode 结果回调请求码
     */
    public void sign(Activity activity, DIdiNoPasswordData.Param signParam, int requestCode);

    /**
     * 免密签约接口
     *
     * @param fragment    承接签约UI的容器
     * @param signParam   签约实体
     * @param requestCode 结果回调请求码
     */
    public void sign(android.app.Fragment fragment, DIdiNoPasswordData.Param signParam, int requestCode);

    /**
     * payPal实名认证结果接口
     *
     * @param activity       上下文
     * @param paramSign      签约实体
     * @param verifyCode     实名认证返回的verify_code
     * @param verifyType     实名认证返回的verify_type
     * @param onResultCallBack 返回RPC的回调
     */
    public void paypalVerify(Activity activity, DIdiNoPasswordData.Param paramSign, String verifyCode, int verifyType, RpcService.Callback<RpcBase> onResultCallBack);


    /**
     * 钱包主页
     *
     * @param activity 启动钱包的页面
     */
    public void wallet(Activity activity, DidiWalletData walletData);

    /**
     * 钱包主页
     *
     * @param fragment 启动钱包的页面
     */
    public void wallet(android.app.Fragment fragment, DidiWalletData walletData);

    /**
     * 预存接口
     *
     * @param activity    承接预存UI的容器
     * @param prepayParam 预存参数
     * @param requestCode 结果回调请求码
     */
    public void prePay(Activity activity, DidiPrepayData.Param prepayParam, int requestCode);

    /**
     * 预存接口
     *
     * @param fragment    承接预存UI的容器
     * @param prepayParam 预存参数
     * @param requestCode 结果回调请求码
     */
    public void prePay(android.app.Fragment fragment, DidiPrepayData.Param prepayParam, int requestCode);

    /**
     * 获取支付信息
     *
     * @param ctx      上下文
     * @param param    支付请求参数
     * @param callback 结果回调
     */
    public void getPaymentInfo(Context ctx, DidiPayData.Param param, RpcService.Callback<RpcPayment> callback);

    /**
     * 请求订单计价
     *
     * @param ctx           上下文
     * @param param         支付请求参数
     * @param calculateParam 计价请求参数
     * @param callback      结果回调
     */
    public void payCalculate(Context ctx, DidiPayData.Param param, CalculationInfo calculateParam, RpcService.Callback<RpcPay> callback);

    /**
     * 创建支付
     *
     * @param ctx      上下文
     * @param param    支付请求参数
     * @param payParam 支付信息参数
     * @param callback 结果回调
     */
    public void createPay(Context ctx, DidiPayData.Param param, PayInfo.Pay payParam, RpcService.Callback<RpcCreatePay> callback);

    /**
     * 查询支付状态
     *
     * @param ctx                     上下文
     * @param param                   支付请求参数
     * @param totalQueryPayResultCall 结果回调
     */
    public void queryPay(Context ctx, DidiPayData.Param param, ResultCallback<RpcPayResult> totalQueryPayResultCall);

    /**
     * 设置信用卡（手机绑卡）
     *
     * @param ctx    上下文
     * @param param  设置信用卡请求参数
     */
    public void creditCard(Context ctx, DidiCreditCardData.Param param);

    /**
     * 设置信用卡（手机绑卡）
     *
     * @param activity 启动设置信用卡的界面
     * @param param    设置信用卡请求参数
     */
    public void creditCard(Activity activity, DidiCreditCardData.Param param, int requestCode);

    /**
     * 设置信用卡（手机绑卡）
     *
     * @param fragment 启动设置信用卡的界面
     * @param param    设置信用卡请求参数
     */
    public void creditCard(Fragment fragment, DidiCreditCardData.Param param, int requestCode);

    /**
     * 手机绑卡的银行卡认证
     *
     * @param ctx        上下文
     * @param cardNo     银行卡号
     * @param cardName   持卡人姓名
     * @param certidNo   持卡人身份证
     * @param resultCall 结果回调
     */
    public void verify(Context ctx, String cardNo, String cardName, String certidNo, RpcService.Callback<RpcBase> resultCall);

    /**
     * 切换环境 上线要切为线上环境
     *
     * @param isOnline 是否线上环境
     */
    public void setEnv(boolean isOnline);

    /**
     * 放入扩展参数
     *
     * @param key   key
     * @param value value
     */
    public void putParam(String key, Object value);
}
