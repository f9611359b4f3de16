package com.didi.theonebts.business.list.model;

import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 顺路信息的一个坐标点数据model（可能是一个上车点或下车点）
 */
public class BtsStationPoint implements BaseModel2, Serializable {

    /**
     * Receives the finished station once createFromAddress has all of its fields.
     */
    public interface StationCallback {
        void onStationResult(BtsStationPoint station);
    }

    @SerializedName("city_id")
    public int cityId;

    @SerializedName("city_name")
    public String cityName;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    @SerializedName("poi_id")
    public String poiId;

    @SerializedName("recommend_label")
    public BtsRichInfo recommendLabel;

    /**
     * 如果是上车点，返回预计到达时间eta。
     * 如果是下车点，返回预计下车时间。
     */
    @SerializedName("eta_desc")
    public String etaDesc;

    /**
     * 下车点下车时间
     */
    @SerializedName("setuptime")
    public long setupTime;

    /**
     * 上车点id
     */
    @SerializedName("station_id")
    public long stationId;

    public BtsStationPoint() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Overwrites etaDesc, setupTime and stationId together; etaResult must be non-null.
     */
    public void setEtaInfo(BtsStationEtaResult etaResult) {
        this.etaDesc = etaResult.etaDesc;
        this.setupTime = etaResult.setupTime;
        this.stationId = etaResult.stationId;
    }

    /**
     * region is a format string taking the city name and then the point name. With startCityId 1,
     * cityId 2 and a non-empty cityName, the result is String.format(region, cityName, name); with
     * startCityId 0, or equal to cityId, only name is returned.
     */
    public String getName(int startCityId, String region) {
        if (startCityId > 0
                && startCityId != cityId
                && !TextUtils.isEmpty(cityName)) {
            return String.format(region, cityName, name);
        }
        return name;
    }

    /**
     * Copies the Address fields into a new station. The callback gets that same object in both
     * branches; it may be null, and the background lookup still fills cityName.
     */
    public static void createFromAddress(final Address address, final StationCallback callback) {
        final BtsStationPoint station = new BtsStationPoint();
        station.cityId = address.getCityId();
        station.cityName = address.getCityName();
        station.lat = address.getLat();
        station.lng = address.getLng();
        station.name = address.getDisplayName();
        station.address = address.getAddress();
        station.poiId = address.getPoiId();
        //queryCityName
        if (TextUtils.isEmpty(station.cityName)) {
            // A null or empty cityName sends a lookup by city id to IoThreader; the callback then
            // runs from onResult instead of before this method returns.
            IoThreader.executeTask(new IoThreader.BackgroundTask() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                protected Object doInBackground() {
                    return queryCityName();
                }

                protected String queryCityName() {
                    // Loads the SidebarApi implementation and asks it for the name of
                    // station.cityId using the application context.
                    SidebarApi sidebarApi = FrameworkServiceCache.loadImpl(SidebarApi.class);
                    return sidebarApi.getCityName(AppContext.getAppContext(), station.cityId);
                }

                @Override
                protected void onResult(Object o) {
                    // The cast holds because doInBackground only ever returns queryCityName's
                    // String.
                    onCityName((String) o);
                }

                protected void onCityName(String cityName) {
                    // Whatever the lookup returns, including null, replaces cityName before the
                    // callback runs.
                    station.cityName = cityName;
                    if (callback != null) {
                        callback.onStationResult(station);
                    }
                }

            });
        } else if (callback != null) {
            callback.onStationResult(station);
        }
    }

    /**
     * Copies the identity, location, stationId and setupTime fields but not recommendLabel or
     * etaDesc, so those two are null in the copy.
     */
    public BtsStationPoint cloneRequestPara() {
        BtsStationPoint pureParamStation = new BtsStationPoint();
        pureParamStation.cityId = cityId;
        pureParamStation.cityName = cityName;
        pureParamStation.lat = lat;
        pureParamStation.lng = lng;
        pureParamStation.name = name;
        pureParamStation.address = address;
        pureParamStation.poiId = poiId;
        pureParamStation.stationId = stationId;
        pureParamStation.setupTime = setupTime;
        return pureParamStation;
    }
}
