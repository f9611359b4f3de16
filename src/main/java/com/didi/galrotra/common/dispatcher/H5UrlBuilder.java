/*
 * Builds an H5 URL string for RouteDispatcher.redirectWithParams from a fixed prefix, a page path
 * and query parameters. The prefix's scheme is chosen once, at class load, from the FwEnvironment
 * flavor, and the host comes from resources.
 */
package com.didi.galrotra.common.dispatcher;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

import java.net.URLEncoder;
import java.util.Map;

/**
 * H5 Uri构造器。
 */
class H5UrlBuilder {
    /**
     * H5总入口，包括协议和host
     */
    private final static String h5Prefix = new StringBuilder(34)
            .append(FwEnvironment.getFlavor() == 2
                    ? ResourceStrings.getString2(R.string.bts_h5_scheme_b)
                    : ResourceStrings.getString2(R.string.bts_h5_scheme))
            .append("://")
            .append(ResourceStrings.getString2(R.string.bts_h5_host)).toString();

    H5UrlBuilder() {
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Example: path "/a" with params {x="1 2", y=null} yields prefix + "/a?productid=259&x=1+2". y
     * is skipped because String.valueOf(null) is "null", and any value whose text is literally
     * "null" is skipped the same way. Keys are appended unencoded, while values are UTF-8
     * form-encoded. Any exception is logged and null is returned, which redirectWithParams treats
     * as a failure.
     */
    public static String buildUrl(String path, Map<String, Object> param) {
        try {
            int initCapacity = 1300;
            StringBuilder builder = new StringBuilder(initCapacity).
                    append(h5Prefix).append(path).append('?');
            builder.append("productid").append('=').append("259").append('&');
            if (param != null && param.isEmpty() == false) {
                for (Map.Entry<String, Object> e : param.entrySet()) {
                    String k = e.getKey();
                    String v = String.valueOf(e.getValue());
                    if (v.equals("null"))
                        continue;
                    builder.append(k).append('=').
                            append(URLEncoder.encode(v, "UTF-8"));
                    builder.append('&');
                }
            }
            // The fixed productid pair always leaves a trailing '&', so there is always one
            // character to delete here, even when there are no params.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        } catch (Exception e) {
            LogUtils2.logException(e);
        }
        return null;
    }
}
