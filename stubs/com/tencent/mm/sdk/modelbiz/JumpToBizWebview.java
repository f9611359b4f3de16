/*
 * Stand-in for the old WeChat SDK's request that opens a service account's web view.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizWebview {

    public static class Req extends BaseReq {
        public String toUserName;
        public int webType;
        public String extMsg;
    }
}
