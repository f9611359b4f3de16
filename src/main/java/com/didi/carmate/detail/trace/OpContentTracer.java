/*
 * Reports one analytics event for an operation content item, tagged with its mk_id and channel_id
 * plus the caller's role and action code. opContent must be non-null because its getters are
 * called directly.
 */
package com.didi.carmate.detail.trace;

import com.didi.carmate.common.opcontent.BtsOpContentModel;
import com.didi.carmate.microsys.Logger;

/**
 * 详情页消息条中运营内容的埋点: action 2 曝光, 1 点击.
 */
public final class OpContentTracer {

    private OpContentTracer() {
    }

    public static void trace(BtsOpContentModel opContent, int role, int action) {
        Logger.trace().event("beat_x_detail_op_content")
                .add("mk_id", opContent.getMkId())
                .add("channel_id", opContent.getChannelId())
                .add("role", role)
                .add("action", action)
                .report();
    }
}
