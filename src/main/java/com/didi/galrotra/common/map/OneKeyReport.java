/*
 * Opens the key-report SDK dialog for an order. showReportDialog2 builds fixed identity data from
 * the login state and the device. It also builds a RealTimeInfo whose getters read the order and a
 * location captured when the method runs, and passes both to ReportEntry, which shows the dialog.
 * isOneKeyReportReady checks a named feature switch through CommonUtil.
 */
package com.didi.galrotra.common.map;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.SystemUtil;

/**
 * 一键上报
 */
public class OneKeyReport {

    /**
     * Plain holder filled by the caller; the defaults mean no order, route or travel ids and a
     * status of -1, which the report maps to "0".
     */
    public static class OrderInfo {
        public int userRole = 0; // 乘客订单|司机订单
        public String orderId = null;
        public String routeId = null;
        public String travelId = null;
        public int orderStatus = -1; // 订单状态
        public int sourceType = 3;
    }

    public static boolean isOneKeyReportReady() {
        return CommonUtil.isApolloReady("onekey_report_shunfengche_Android");
    }

    public static void showReportDialog2(@NonNull Activity activity, @NonNull OrderInfo orderInfo) {
        UserInfo userInfo = LoginFacade.getUserInfo();
        String userName = userInfo != null ? userInfo.getNickname() : null;
        // Only userRole 1 maps to "1"; every other value, including the default 0, becomes "2".
        String userRole = orderInfo.userRole == 1 ? "1" : "2";
        FixInfo info = new FixInfo.Builder()
                .appver(SystemUtil.getVersion())
                .sdkver("")
                .imei(SystemUtil.getIMEI(activity))
                .nickname(userName)
                .phonenum(LoginFacade.getPhone())
                .userid(LoginFacade.getUid())
                .usertype("2")
                .subUserType(userRole)
                .requesterType("1")
                .productid("259")
                .accKey("YOUR_ACC_KEY")
                .productname("galrotra")
                .forcecityid("260")
                .build();

        // The location is read once here, so every getter reports the same fix. When no location
        // is available, the coordinate and direction getters return empty strings.
        final DIDILocation location = LocationHelper.getLocation();
        // Apart from the location, the getters read orderInfo each time they are called rather
        // than copying its fields up front.
        RealTimeInfo realTimeInfo = new RealTimeInfo() {
            @Override
            public String getCityCode() {
                return BtsConfiguration.getInstance().getCityId();
            }

            @Override
            public String getRouteID() {
                return orderInfo.routeId;
            }

            @Override
            public String getOrderID() {
                return orderInfo.orderId;
            }

            @Override
            public String getTravelID() {
                return orderInfo.travelId;
            }

            @Override
            public String getLongitude() {
                return location != null ? location.getLongitude() + "" : "";
            }

            @Override
            public String getLatitude() {
                return location != null ? location.getLatitude() + "" : "";
            }

            @Override
            public String getDirection() {
                return location != null ? location.getBearing() + "" : "";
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
                return "1";
            }

            @Override
            public String getOrderStatus() {
                // Maps order status codes to report status: 21 or 22 gives "1", 23 gives "2", and
                // 3, 4, 5 or 12 give "3". Anything else, such as the default -1, stays "0".
                String status = "0";
                switch (orderInfo.orderStatus) {
                    case 21:
                    case 22:
                        status = "1";
                        break;
                    case 23:
                        status = "2";
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 12:
                        status = "3";
                        break;
                    default:
                        break;
                }
                return status;
            }

            @Override
            public String carpoolType() {
                // A non-empty travelId marks the order as carpool "1"; null or empty gives "0".
                return TextUtils.isEmpty(orderInfo.travelId) ? "0" : "1";
            }

            @Override
            public String getCurrentPageId() {
                return "5";
            }
        };

        ReportEntry reportEntry = new ReportEntry(activity, info, realTimeInfo);
        reportEntry.showReportDialog();
    }
}
