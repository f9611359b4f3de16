/*
 * Deprecated set of host-supplied user and device values, including an IMEI and three source
 * fields that are themselves deprecated.
 */
package com.didi.didipay.pay;

import androidx.annotation.Keep;

@Deprecated
@Keep
public interface IBusinessDataParam {

    /**
     * 用户手机号
     */
    String phone();

    /**
     * 经度
     */
    String lng();

    /**
     * 纬度
     */
    String lat();

    /**
     * 城市ID
     */
    String cityId();

    /**
     * 获取手机唯一标识
     */
    String imei();

    /**
     * 源app, 包名
     */
    @Deprecated
    String sourceApp();

    /**
     * 来源渠道
     */
    @Deprecated
    String sourceChannel();

    /**
     * 源场景
     */
    @Deprecated
    String sourceScene();

}
