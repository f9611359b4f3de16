/*
 * Handles the wait-for-pick route request. On success it stores the wait time and builds an
 * EntranceShowInfo with code 0. On failure it builds one carrying the error code and a message.
 * Either way it tags the info with the WAIT_FOR_PICK stage and passes it to
 * RouteChooserEntry.innerRouteInfoCallback unless the entry is cancelled.
 */
package com.didi.sdk.psgroutechooser;

import com.didi.sdk.psgroutechooser.bean.EntranceShowInfo;
import com.didi.sdk.psgroutechooser.bean.OrderStageInfo;
import com.didi.sdk.psgroutechooser.bean.route.MultiRouteResponse;
import com.didi.sdk.psgroutechooser.callbacks.MultiRouteCallback;
import com.didi.sdk.psgroutechooser.util.LogUtil;

/**
 * 等待接驾阶段路线请求的回调
 */
final class WaitForPickRoutesCallback implements MultiRouteCallback {
    /**
     * Must be set before any result arrives, because both result methods use it without a null
     * check.
     */
    RouteChooserEntry entry;

    @Override
    public void onSearchStart() {
        LogUtil.log("--RouteChooserEntry-getWaitForPickRouesInfo-request-onSearchStart--");
    }

    @Override
    public void onSearchSuccess(MultiRouteResponse response) {
        // A null response changes nothing and notifies nobody.
        if (response == null) {
            return;
        }

        LogUtil.log("--RouteChooserEntry--getWaitForPickRouesInfo-request-onSearchSuccess-response:" + response.toString());
        // Stored even when the entry is cancelled; only the notification below depends on
        // cancelled.
        RouteChooserEntry.waitForPickTime = response.waitForPickTime;
        entry.entranceShowInfo = new EntranceShowInfo(0);
        entry.entranceShowInfo.stage = OrderStageInfo.Stage.WAIT_FOR_PICK;
        if (!entry.cancelled) {
            // innerRouteInfoCallback is called without a null check, so it has to be set before
            // responses come in.
            RouteChooserEntry.innerRouteInfoCallback.onEntranceShowInfoChanged(entry.entranceShowInfo);
        }
    }

    @Override
    public void onSearchFail(int errorCode) {
        LogUtil.log("--RouteChooserEntry--getWaitForPickRouesInfo-request-onSearchFail-errorCode:" + errorCode);
        // When the entry is cancelled, a failure leaves entranceShowInfo unchanged.
        if (!entry.cancelled) {
            LogUtil.log("--RouteChooserEntry-getOnTripRouesInfo-request-onSearchFail errorCode = " + errorCode + "--");
            entry.entranceShowInfo = new EntranceShowInfo(errorCode);
            entry.entranceShowInfo.stage = OrderStageInfo.Stage.WAIT_FOR_PICK;
            if (errorCode == 30029) {     // 司机版本过低
                entry.entranceShowInfo.errorMsg = "司机软件版本过低，不支持路线选择功能";
            } else if (errorCode == 30035) {   // 司机未准备好
                entry.entranceShowInfo.errorMsg = "司机尚未准备好，请稍后再尝试路线选择功能";
            } else {
                // Any code other than the two above gets the generic message.
                entry.entranceShowInfo.errorMsg = "很抱歉，该订单不支持路线选择功能";
            }
            RouteChooserEntry.innerRouteInfoCallback.onEntranceShowInfoChanged(entry.entranceShowInfo);
        }
    }
}
