/*
 * Opens the report detail page for a chosen POI. It builds fixed user and app info from an
 * AddressParam, supplies real-time info with a fixed page id and every other field null, and hands
 * these, with optional POI details, to ReportEntry.
 */
package com.sdk.address.report;

import android.app.Activity;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class SugReportPoiWrapper {

    /**
     * Read once when the class is loaded and reused for every report.
     */
    private static String imei = SystemUtil.getIMEI();

    /**
     * param and its getUserInfoCallback must be non-null, since both are dereferenced without
     * checks; poiBaseInfo may be null.
     */
    public static void startReport(Activity activity, AddressParam param, ReportEntry.DetailPageType detailPageType, RpcPoiBaseInfo poiBaseInfo) {
        FixInfo.Builder builder = new FixInfo.Builder();
        builder.imei(imei);
        builder.userid(param.getUserInfoCallback.getUid());
        // The user type is always the passenger constant, whatever the param holds.
        builder.usertype(Constant.USER_TYPE_PASSENGER);
        builder.accKey(param.accKey);
        builder.appver(SystemUtil.getVersion());
        builder.phonenum(param.getUserInfoCallback.getPhoneNumber());
        // productid is converted to a String for the builder.
        builder.productid(String.valueOf(param.productid));
        builder.requesterType(param.requester_type);

        FixInfo fixInfo = new FixInfo(builder);
        // Only getCurrentPageId returns a value; all other methods return null, so the report
        // carries no city, route, order or location context.
        RealTimeInfo realTimeInfo = new RealTimeInfo() {
            @Override
            public String getCurrentPageId() {
                return "6";
            }

            @Override
            public String getCityCode() {
                return null;
            }

            @Override
            public String getRouteID() {
                return null;
            }

            @Override
            public String getOrderID() {
                return null;
            }

            @Override
            public String getTravelID() {
                return null;
            }

            @Override
            public String getLongitude() {
                return null;
            }

            @Override
            public String getLatitude() {
                return null;
            }

            @Override
            public String getDirection() {
                return null;
            }

            @Override
            public String getOrderAddressStart() {
                return null;
            }

            @Override
            public String getOrderAddressEnd() {
                return null;
            }

            @Override
            public String getOrderType() {
                return null;
            }

            @Override
            public String getOrderStatus() {
                return null;
            }

            @Override
            public String carpoolType() {
                return null;
            }
        };
        ReportEntry entry = new ReportEntry(activity, fixInfo, realTimeInfo);
        ReportEntry.ExtraPoiParams poiParams = null;
        // With no POI info, null is passed and the detail page gets no POI id, address, name or
        // coordinates.
        if (poiBaseInfo != null) {
            poiParams = new ReportEntry.ExtraPoiParams();
            poiParams.poiid = poiBaseInfo.poi_id;
            poiParams.address = poiBaseInfo.address;
            poiParams.displayname = poiBaseInfo.displayname;
            // The coordinates are built from the POI's lat and lng fields, in that order.
            poiParams.latlng = new LatLng(poiBaseInfo.lat, poiBaseInfo.lng);
        }

        entry.showReportDetail(detailPageType, poiParams);
    }

}
