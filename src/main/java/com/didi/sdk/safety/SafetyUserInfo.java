package com.didi.sdk.safety;

/**
 * 安全模块所需的用户信息，由宿主通过 SPI 提供
 */
public interface SafetyUserInfo {

    /** 当前登录用户的手机号，未登录时为空 */
    String getPhone();

    String getUid();

    String getToken();
}
