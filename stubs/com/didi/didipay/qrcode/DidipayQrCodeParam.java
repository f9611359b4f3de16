/*
 * Stand-in for the DiDi Pay QR-code SDK's parameters: who pays (phone, token) in which scene.
 */
package com.didi.didipay.qrcode;

import com.didi.didipay.pay.DidipayUtmInfo;

import java.io.Serializable;

public class DidipayQrCodeParam implements Serializable {
    public String phone;
    public String token;
    public int sceneType;
    public boolean showQrCode;
    private DidipayUtmInfo utmInfo;

    public void setUtmInfo(DidipayUtmInfo utmInfo) {
        this.utmInfo = utmInfo;
    }

    public DidipayUtmInfo getUtmInfo() {
        return utmInfo;
    }
}
