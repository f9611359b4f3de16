/*
 * Push message about a temporary route timeout. It decodes a BeatlesRoutePushReq protobuf into
 * four numeric fields and is tied to the account. parseFromPb fills and returns this instance, or
 * logs under PUSH_TAG and returns null when decoding fails.
 */
package com.didi.carmate.common.push.model;

import com.didi.galrotra.common.push.protobuffer.BeatlesRoutePushReq;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.squareup.wire.Wire;

import java.io.IOException;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsTempRouteTimeoutMsg extends BtsPushMsg {

    static final long serialVersionUID = 896543343443434L;

    /**
     * These fields have no serialized names and are filled only by parseFromPb.
     */
    public long routeId;
    public int status;
    public int newOrderCnt;
    public int routeType;

    public BtsTempRouteTimeoutMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] pbData) {
        BeatlesRoutePushReq req;
        try {
            // An IOException is logged both to the stack trace and to the error log, then leads to
            // a null return.
            req = new Wire().parseFrom(pbData, BeatlesRoutePushReq.class);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils2.error(PUSH_TAG, "parse form data encounter error");
            req = null;
        }
        if (req == null) {
            return null;
        }
        // Absent protobuf fields take the generated class defaults through Wire.get, so every
        // field is set after a successful decode.
        this.routeId = Wire.get(req.route_id, BeatlesRoutePushReq.DEFAULT_ROUTE_ID);
        this.status = Wire.get(req.status, BeatlesRoutePushReq.DEFAULT_STATUS);
        this.newOrderCnt = Wire.get(req.new_order_cnt, BeatlesRoutePushReq.DEFAULT_NEW_ORDER_CNT);
        this.routeType = Wire.get(req.route_type, BeatlesRoutePushReq.DEFAULT_ROUTE_TYPE);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder("BtsTempRouteTimeoutMsg{");
        b.append("routeId=").append(routeId);
        b.append(", status=").append(status);
        b.append(", newOrderCnt=").append(newOrderCnt);
        b.append(", routeType=").append(routeType);
        b.append('}');
        return b.toString();
    }
}
