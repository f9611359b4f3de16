/*
 * Base for page-launch parameters, adding presentation mode, page type and token. toString renders
 * only extInfo, and subclasses append their own '&'-prefixed pairs to it.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;

import java.util.Map;

public abstract class DDPSDKPageParams extends AbsParams {

    /**
     * 0:底部推弹
     * 1：从左侧push
     * 2：跳转充值页面。有区分充值页面。
     * 默认为1：从左推入
     */
    public String presentMode = "1";

    /**
     * 页面类型
     */
    public PageType pageType;

    public String token;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (extInfo != null) {
            // Pairs follow the map's iteration order, are not URL-encoded, and a null value prints
            // as 'null'; {a=1} gives 'a=1'.
            for (Map.Entry<String, String> entry : extInfo.entrySet()) {
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
        }
        String str = sb.toString();
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith("&")) {
                return str.substring(1);
            }
        }

        // Null or empty extInfo yields "".
        return "";
    }
}
