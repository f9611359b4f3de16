package com.didi.didipay.pay.model.pay;

/**
 * 二维码支付页参数: the phone the code is for (else the host's), the scene, and whether the code
 * shows at once.
 */
public class DDPSDKQrPayPageParam extends DDPSDKPageParams {

    public String phone;

    public int sceneType;

    public boolean showQrCode = true;

    public DDPSDKQrPayPageParam() {
        pageType = PageType.QRCODEPAY;
    }
}
