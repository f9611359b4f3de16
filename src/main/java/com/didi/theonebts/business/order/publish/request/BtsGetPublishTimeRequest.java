/*
 * Builds the parameters for the driver's recommended publish time lookup,
 * getDriverPublishRecommedTime in IBtsPublishRpcService. The constructor takes the shared route
 * fields from a driver publish model. Then it adds the selected seat count, the current timezone
 * and optional setup and latest times, and sets the round-trip flag to 0.
 */
package com.didi.theonebts.business.order.publish.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.model.BtsPubDrvInfo;

public class BtsGetPublishTimeRequest extends BaseRouteRequest implements ServiceSpec<IBtsPublishRpcService> {

    @ParamName(name = "seat_count")
    public int seatNumber;
    @ParamName(name = "setup_time")
    public String setupTime;
    @ParamName(name = "end_time")
    public String endTime;
    @ParamName(name = "TripCountry")
    public String isoCode;
    /**
     * Defaults to "CN", and no constructor in this class assigns it.
     */
    @ParamName(name = "country_iso_code")
    public String isoCodeOrg = "CN";
    @ParamName(name = "timezone")
    public String timeZone;
    @ParamName(name = "from_country_iso_code")
    public String fromIsoCode;
    @ParamName(name = "to_country_iso_code")
    public String toIsoCode;
    /**
     * 是否往返参数
     */
    @ParamName(name = "is_round_trip")
    public int isRoundTrip;

    @ParamName(name = "coordinate_type")
    public int coType;

    private BtsGetPublishTimeRequest() {
        // 热修复插桩，条件恒为假
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Setup and latest times are assigned only when non-empty and stay null otherwise. The seat
     * count is copied unconditionally, so 0 seats is passed through as 0.
     */
    public BtsGetPublishTimeRequest(@NonNull BtsPubDrvInfo drvInfo) {
        super(drvInfo.getFromAddress(), drvInfo.getToAddress());

        seatNumber = drvInfo.selectedNumber;
        timeZone = DateUtil.getNowWithZone();

        if (!TextUtils.isEmpty(drvInfo.getSetupTime())) {
            setupTime = drvInfo.getSetupTime();
        }

        String time = drvInfo.getLatestTimeText();
        if (!TextUtils.isEmpty(time)) {
            endTime = time;
        }
        // Set explicitly to 0; this constructor offers no way to ask for a round trip.
        isRoundTrip = 0;
    }

    @Override
    public String getServiceName() {
        return "getDriverPublishRecommedTime";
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
