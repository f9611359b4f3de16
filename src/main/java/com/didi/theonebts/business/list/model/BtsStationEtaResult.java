/*
 * Gson-mapped ETA reply for one station: setuptime, the eta_desc text and station_id.
 * BtsStationPoint.setEtaInfo copies all three into a station.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsStationEtaResult extends BtsBaseObject {

    @SerializedName("setuptime")
    public long setupTime;
    @SerializedName("eta_desc")
    public String etaDesc;
    @SerializedName("station_id")
    public long stationId;

    public BtsStationEtaResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
