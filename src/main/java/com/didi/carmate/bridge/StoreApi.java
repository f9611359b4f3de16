/*
 * A named handler, looked up by getName() when a dynamic page calls a method.
 */
package com.didi.carmate.bridge;

import com.didi.carmate.flexbox.FlexBox;

import org.json.JSONObject;

/**
 * 业务方提供给动态页面的方法，页面按名字调用
 */
public interface StoreApi {

    String getName();

    /**
     * @return 已处理返回 true，否则交给旧协议处理
     */
    boolean handle(FlexBox flexBox, JSONObject param);
}
