/*
 * Stand-in for the old WeChat SDK's request that opens a web page in WeChat.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class OpenWebview {

    public static class Req extends BaseReq {
        public String url;
    }
}
