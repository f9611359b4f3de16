/*
 * Request for the driverStriveOrder service on FwEnvironment.apiBaseUrl. The constructor copies
 * order, route, date, carpool, level, face-check, car and extra values into annotated fields. It
 * keeps serial and source in fields that have no key, and fetches the open id through
 * FrameworkServiceCache when the request is built.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.pay.PayService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主抢单操作
 */
public class BtsDriverStriveRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "carpool_id")
    public String carpoolId;

    @ParamName(name = "order_level")
    public String orderLevel;

    /**
     * Stays at the int default 0 unless the constructor is given a sort other than -1.
     */
    @ParamName(name = "view_sort")
    public int viewSort;

    public long serial;

    @ParamName(name = "face_ssid")
    public String faceSsid;

    @ParamName(name = "is_new_face")
    public int isNewFace = 0;

    @ParamName(name = "car_id")
    public String carId;

    /**
     * Filled from the constructor's timeParams string and sent as setup_time.
     */
    @ParamName(name = "setup_time")
    public String setupTime;

    public String openid;

    @ParamName(name = "is_pack")
    public int isPack;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    public int source;

    public BtsDriverStriveRequest(final int source,
                                  final String orderId,
                                  final String routeId,
                                  @Nullable final String dateId,
                                  @Nullable final String carpoolId,
                                  final String orderLevel,
                                  final int sort,
                                  final long serial,
                                  @Nullable final String faceSsid,
                                  final int isNewFace,
                                  final String carId,
                                  final boolean setupTime,
                                  final String timeParams,
                                  @Nullable final String extraParams,
                                  final boolean isPack) {
        super();
        this.source = source;
        this.orderId = orderId;
        this.dateId = dateId;
        this.routeId = routeId;
        this.carpoolId = carpoolId;
        this.orderLevel = orderLevel;
        this.faceSsid = faceSsid;
        this.isNewFace = isNewFace;
        this.carId = carId;
        this.serial = serial;
        // A sort of -1 leaves viewSort at its default 0, so -1 and 0 send the same view_sort. Any
        // other value, such as 2, is copied as is.
        if (sort != -1) {
            this.viewSort = sort;
        }
        this.setupTime = timeParams;

        // loadImpl resolves the PayService implementation during construction, so the open id is
        // read when the request is created, not when it is sent.
        openid = FrameworkServiceCache.loadImpl(PayService.class).getWxPayOpenId2();
        // true becomes 1 and false becomes 0 for is_pack.
        this.isPack = isPack ? 1 : 0;
        this.extraParams = extraParams;
    }

    @Override
    public String getServiceName() {
        return "driverStriveOrder";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
