/*
 * Parameters for the QUICKPAY page; the constructor fixes that page type. toString appends
 * merchant, agreement, notify, nonce, timestamp and signature values as snake_case query pairs
 * after the inherited extInfo pairs. Values go in as they stand, with no URL encoding.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class DDPSDKQuickPayParams extends DDPSDKPageParams {

    /**
     * 调起QuickPayPage
     * 商户ID。用于区分商户。
     * 例如："160092253"，必填
     * <p>
     */
    public String merchantId;

    /**
     * 调起QuickPayPage
     * 商户签约号。用于区分商户签约号。
     * 例如："160092253"，必填
     * 如果getAgreementStatus的merchantAgreementId更新了，这个传参也要更新，保持一致
     */
    public String merchantAgreementId;

    /**
     * 调起QuickPayPage
     * 签约账户展示的主要区分信息。
     * 例如：“123456”，选填
     */
    public String agreementDisplayAccount;

    /**
     * 调起QuickPayPage
     * 签约信息填写地址。
     */
    public String notifyUrl;

    /**
     * 调起QuickPayPage
     * 随机字符串。Noncestr 为 16 进制的 32 位字符串。
     * 例如："A0B55BD3CF3A49D1AB1107B49864AA16"，必填
     */
    public String noncestr;

    /**
     * 调起QuickPayPage
     * 时间戳：UTC标准时间。
     * 例如："1503630028"，必填
     */
    public String timeStamp;

    /**
     * 调起QuickPayPage
     * 设备号。
     * 例如："0123456789"，选填
     */
    public String deviceNo;

    /**
     * 调起QuickPayPage
     * 签名类型 ，目前支持MD5
     */
    public String signType;

    /**
     * 调起QuickPayPage
     * 签名串。签名方式参照后面。
     * 例如："6ab51d6ea1ad2552f95adf22ff3a2b40"，必填
     */
    public String sign;

    /**
     * 调起QuickPayPage
     * 商品描述。完善商品信息用。
     * 选填
     */
    public String subject;

    /**
     * 调起QuickPayPage
     * 签约的协议类型。
     * 调起签约组件成功后会返回。
     * 例如：“UNION_WY”，选填
     */
    public String agreementType;

    public DDPSDKQuickPayParams() {
        this.pageType = PageType.QUICKPAY;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Every pair begins with '&', so no separator logic is needed when the parent part is
        // joined in front.
        sb.append("&merchant_id=");
        // Required fields are written unconditionally; an unset merchantId prints as
        // 'merchant_id=null'.
        sb.append(merchantId);

        sb.append("&merchant_agreement_id=");
        sb.append(merchantAgreementId);
        // Optional pairs such as agreement_type are dropped entirely when null or empty.
        if (!TextUtils.isEmpty(agreementType)) {
            sb.append("&agreement_type=");
            sb.append(agreementType);
        }

        if (!TextUtils.isEmpty(agreementDisplayAccount)) {
            sb.append("&agreement_display_account=");
            sb.append(agreementDisplayAccount);
        }

        sb.append("&notify_url=");
        sb.append(notifyUrl);

        if (!TextUtils.isEmpty(subject)) {
            sb.append("&subject=");
            sb.append(subject);
        }

        sb.append("&noncestr=");
        sb.append(noncestr);

        sb.append("&timestamp=");
        sb.append(timeStamp);

        if (!TextUtils.isEmpty(deviceNo)) {
            sb.append("&device_no=");
            sb.append(deviceNo);
        }

        // sign and sign_type always close the string in this order, and each prints 'null' when
        // unset.
        sb.append("&sign=").append(sign).append("&sign_type=").append(signType);

        // With empty extInfo the result starts with '&merchant_id='; with extInfo {a=1} it reads
        // 'a=1&merchant_id=...'.
        return super.toString() + sb.toString();

    }
}
