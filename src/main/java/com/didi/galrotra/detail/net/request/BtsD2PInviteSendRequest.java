/*
 * Request for the driSendInvite service on FwEnvironment.apiBaseUrl, sending seat count, route
 * ids, degree, date, face-check values, car id and extra parameters. The constructor copies its
 * arguments into the annotated fields and changes only the degree. The endpoint getters are
 * constants with no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsD2PInviteSendRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    /**
     * Seat count, sent as seat_num; this class applies no range check to it.
     */
    @ParamName(name = "seat_num")
    public int num;
    @ParamName(name = "passenger_route_id")
    @Nullable
    public String psngerRID;
    @ParamName(name = "driver_route_id")
    @Nullable
    public String driverRID;

    @ParamName(name = "direct_degree")
    public String degree;

    @ParamName(name = "date_id")
    @Nullable
    public String dateId;

    @ParamName(name = "is_new_face")
    public int isNewFace = 0;

    @ParamName(name = "face_ssid")
    @Nullable
    public String faceSSID;

    @ParamName(name = "car_id")
    @Nullable
    public String carId;

    @ParamName(name = "extra_params")
    @Nullable
    public String extraParam;

    public BtsD2PInviteSendRequest(int num, @Nullable String psngerRID, @Nullable String driverRID,
                                   String degree, @Nullable String dateId, @Nullable String faceSSID,
                                   int isNewFace, @Nullable String carId, @Nullable String extraParam) {
        super();
        this.num = num;
        this.psngerRID = psngerRID;
        this.driverRID = driverRID;
        // TextUtils.isEmpty is true for both null and an empty string, so either one becomes "0"
        // and direct_degree is never sent empty. A value of " " is not empty and passes through as
        // is. For example, degree null gives "0" and degree "15" gives "15".
        if (TextUtils.isEmpty(degree)) {
            this.degree = "0";
        } else {
            this.degree = degree;
        }
        this.dateId = dateId;
        this.faceSSID = faceSSID;
        this.isNewFace = isNewFace;
        this.carId = carId;
        this.extraParam = extraParam;
    }

    @Override
    public String getServiceName() {
        return "driSendInvite";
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
