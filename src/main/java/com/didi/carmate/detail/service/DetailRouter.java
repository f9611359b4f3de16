/*
 * Fluent builder for opening the order detail page: builder starts a chain from a Context, each
 * setter returns the Builder so calls can be chained, and open ends the chain.
 */
package com.didi.carmate.detail.service;

import android.content.Context;

/**
 * 打开订单详情页
 */
public interface DetailRouter {

    Builder builder(Context context);

    interface Builder {
        Builder pageSource(String pageSource);

        Builder sourceType(int sourceType);

        Builder flags(int flags);

        Builder routeId(String routeId);

        Builder inviteId(String inviteId);

        Builder extraParams(String extraParams);

        Builder orderId(String orderId);

        void open();
    }
}
