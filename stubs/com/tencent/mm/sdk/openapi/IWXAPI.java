/*
 * Stand-in for the old WeChat SDK's API (com.tencent.mm.sdk). WeChat is a pay channel: the
 * stand-in's API reaches no WeChat app, so registering and sending answer false.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
