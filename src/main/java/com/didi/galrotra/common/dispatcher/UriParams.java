/*
 * Static helpers that read query parameters from a route Uri: order and route ids, each under two
 * spellings, and a typed lookup that falls back to a default value.
 */
package com.didi.galrotra.common.dispatcher;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;

public class UriParams {

    public UriParams() {
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 获取订单id。
     */
    public static String getOrderId(Uri uri) {
        // A null uri gives "". A Uri lacking both spellings gives null, because getQueryParameter
        // returns null for an absent key.
        if (uri == null) {
            return "";
        }

        String orderId = uri.getQueryParameter("orderid");
        // 兼容order_id写法
        if (TextUtils.isEmpty(orderId)) {
            // "orderid" wins when it is non-empty; "order_id" is read only when the first is
            // missing or empty. getRouteId follows the same order with routeid and route_id.
            orderId = uri.getQueryParameter("order_id");
        }

        return orderId;
    }

    /**
     * 获取路线id，有名称routeid和route_id两种取法，需要进行兼容。
     */
    public static String getRouteId(Uri uri) {
        if (uri == null) {
            return "";
        }

        String routeId = uri.getQueryParameter("routeid");
        // 兼容route_id写法
        if (TextUtils.isEmpty(routeId)) {
            routeId = uri.getQueryParameter("route_id");
        }

        return routeId;
    }

    /**
     * 从Uri中获取名称对应的参数。
     */
    public static <T> T getParam(String param, Uri uri, T defaultValue) {
        // uri must be non-null here. The raw value, the default and a tag holding the key and the
        // full Uri text are all handed to ParseUtils.parseWithType, which produces the typed
        // result.
        String paramName = uri.getQueryParameter(param);
        String tag = ReusableStringBuilder.getInstance().append("[key->").append(param).
                append("] [scheme-> ").append(uri.toString()).append("]").toString();
        return ParseUtils.parseWithType(paramName, defaultValue, tag);
    }

}
