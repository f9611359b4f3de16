/*
 * Entry point for one-key reporting. It holds the activity and the two info sources given by the
 * caller. On each call it builds a fresh half-screen BottomPopupDialog whose event list comes from
 * ApolloUtil.getDialogInfo. showReportDialog shows the panel itself, while showReportDetail goes
 * straight to one detail page of that same configuration. Nothing is cached between calls, so each
 * call reads the configuration again.
 */
package com.didi.sdk.keyreport;

import android.app.Activity;
import android.util.Log;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupView;

/**
 * 一键上报入口：业务方给出固定信息与实时信息，打开上报面板或某一类上报的详情页
 */
public class ReportEntry {
    private static final String TAG = "ReportEntry";

    /** 详情页的种类 */
    public enum DetailPageType {
        TYPE_OTHERS,
        TYPE_ADD_NEW,
        TYPE_REPORT_ERROR
    }

    /** 地点纠错时带上的地点 */
    public static class ExtraPoiParams {
        public String poiid;
        public String address;
        public String displayname;
        public LatLng latlng;
    }

    /** 上报面板关闭时回调 */
    public interface DialogCallback {
        void onDialogDismiss();
    }

    private final Activity activity;
    private final FixInfo fixInfo;
    private final RealTimeInfo realTimeInfo;

    public ReportEntry(Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        this.activity = activity;
        this.fixInfo = fixInfo;
        this.realTimeInfo = realTimeInfo;
    }

    /**
     * 打开上报面板
     */
    public void showReportDialog() {
        // realTimeInfo may be null, in which case the log shows page null.
        Log.i(TAG, "report dialog, page " + (realTimeInfo == null ? null : realTimeInfo.getCurrentPageId()));
        panel().show();
    }

    /**
     * 打开某一类上报的详情页（面板配置里该类的事件，不显示面板本身）；extra 为空时不带地点
     */
    public void showReportDetail(DetailPageType type, ExtraPoiParams extra) {
        // extra may be null; when it is present, only its id and display name go to the log.
        Log.i(TAG, "report detail " + type + (extra == null ? "" : ", poi " + extra.poiid + " " + extra.displayname));
        panel().showDetail(type, extra);
    }

    /** 半屏上报面板，事件取自面板配置 */
    private BottomPopupDialog panel() {
        // A new dialog is built on every call from the activity, fixInfo and realTimeInfo held
        // since construction.
        return new BottomPopupDialog(activity, ApolloUtil.getDialogInfo(activity, fixInfo, realTimeInfo, true), fixInfo,
                realTimeInfo, BottomPopupView.PopupType.POPUP_TYPE_HALF_SCREEN);
    }
}
