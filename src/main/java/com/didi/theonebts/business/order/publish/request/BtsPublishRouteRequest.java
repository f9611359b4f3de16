/*
 * Collects the parameters for the driver route publish call, sendDriverPublishRoute in
 * IBtsPublishRpcService, from a driver publish model. Besides the shared route fields it adds
 * address text and POI ids, seat count, and setup and end times as whole numbers. It also sets the
 * station flag, the auto-match switch and the id of the route being replaced.
 */
package com.didi.theonebts.business.order.publish.request;

import android.support.annotation.NonNull;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.model.BtsPubDrvInfo;

public class BtsPublishRouteRequest extends BaseRouteRequest implements ServiceSpec<IBtsPublishRpcService> {

    @ParamName(name = "setup_time")
    public long setupTimeStamp;
    @ParamName(name = "end_time")
    public long endTimeStamp;
    @ParamName(name = "from_address")
    public String fromAddress;
    @ParamName(name = "to_address")
    public String toAddress;
    @ParamName(name = "seat_count")
    public int seatNumber;

    @ParamName(name = "starting_poi_id")
    public String startPid;
    @ParamName(name = "dest_poi_id")
    public String destPid;
    @ParamName(name = "extra_info")
    public String extraInfo;
    @ParamName(name = "user_mark")
    public String userMark;
    @ParamName(name = "station_closed")
    public int stationClosed;

    @Override
    public String getServiceName() {
        return "sendDriverPublishRoute";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    private BtsPublishRouteRequest() {
        // 热修复插桩，条件恒为假
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @ParamName(name = "old_route_id")
    public String oldRouteId;

    @ParamName(name = "driver_pas")
    public String driverPrefer;

    @ParamName(name = "automatch_open")
    public int isAutoMatchOpened;

    public BtsPublishRouteRequest(@NonNull BtsPubDrvInfo drvInfo, boolean automatic) {
        super(drvInfo.getFromAddress(), drvInfo.getToAddress());

        Address addr = drvInfo.getFromAddress();
        if (addr != null) {
            fromAddress = addr.getAddress();
            startPid = addr.getPoiId();
        }

        addr = drvInfo.getToAddress();
        if (addr != null) {
            toAddress = addr.getAddress();
            destPid = addr.getPoiId();
        }

        seatNumber = drvInfo.selectedNumber;

        // Integer division truncates: a model value of 90500 gives 90. A zero or negative model
        // value leaves the field at 0.
        if (drvInfo.setupTimeStamp > 0) {
            setupTimeStamp = drvInfo.setupTimeStamp / 1000;
        }

        if (drvInfo.latestTimeStamp > 0) {
            endTimeStamp = drvInfo.latestTimeStamp / 1000;
        }

        // Booleans become ints: 1 when the station is closed in the model, otherwise 0.
        stationClosed = drvInfo.mStationClosed ? 1 : 0;

        // Open only when the caller asks for it and the model status equals 2. For example,
        // automatic true with status 1 gives 0, and automatic false with status 2 also gives 0.
        isAutoMatchOpened = (automatic && 2 == drvInfo.mAutoMatchStatus) ? 1 : 0;

        // Copied as is; a null old route id stays null.
        oldRouteId = drvInfo.oldRouteId;
    }
}
