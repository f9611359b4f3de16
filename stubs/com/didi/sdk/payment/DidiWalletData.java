/*
 * Stand-in for the payment SDK's wallet request: who asks (token, device) and where.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

public class DidiWalletData implements Serializable {
    public String token;
    public String appVersion;
    public double lat;
    public double lng;
    public int dataType;
    public String openId;
    public String daijiaPid;
    public String daijiaToken;
    public String imei;
    public String suuid;
    public int cityId;
}
