/*
 * Sends a fire-and-forget report (mk_id, type, uid, udid) to beatlesBaseUrl when a configuration's
 * mk flag matches the report type. The three static entry points each check the flag, build a
 * request through a factory that fills the user and device ids, and pass it to RpcManager with a
 * null callback. tryReportOpDataNew matches bit by bit. tryReportOpData and tryReportMisData need
 * an exact flag match or the combined flag. An instance carries only the four annotated fields.
 */
package com.didi.galrotra.common.net.service;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.operation.common.MkIdentifiable;

public class BtsMisReportRequest implements ServiceSpec<ICommonService> {

    /**
     * Single-bit flags; MK_FLAG_SW_AND_CK is 0x01 | 0x02 = 0x03.
     */
    public static final int MK_FLAG_NONE = 0X00;
    public static final int MK_FLAG_CK = 0X01;
    public static final int MK_FLAG_SW = 0X02;
    public static final int MK_FLAG_SW_AND_CK = MK_FLAG_CK | MK_FLAG_SW;

    /**
     * mkFlag 与 reportType 按位匹配时上报
     *
     * @param mkIdentifiable 配置
     * @param reportType     type根据外部报数意义定
     */
    public static void tryReportOpDataNew(MkIdentifiable mkIdentifiable, int reportType) {
        if (mkIdentifiable != null) {
            LogUtils2.i("BtsMisReportRequest", "tryReportOpDataNew-->" + reportType + ";" + mkIdentifiable.getMkId() + ";" + mkIdentifiable.getMkFlag());
            // Any shared bit triggers a report. Flag 0x03 with type 0x01 gives 0x01 and reports.
            // Flag 0x02 with type 0x01 gives 0 and skips. Type 0 never reports.
            if ((mkIdentifiable.getMkFlag() & reportType) > 0) {
                BtsMisReportRequest request = createNewOp(mkIdentifiable, reportType);
                RpcManager.getInstance().executeRequest(request, null);
            }
        }
    }

    public static void tryReportOpData(MkIdentifiable mkIdentifiable, int reportType) {
        // Unlike the bitwise check, flag 0x01 with type 0x03 is skipped here, because 1 != 3 and 1
        // is not the combined flag. Flag 0x03 reports for every type.
        if (mkIdentifiable != null && (mkIdentifiable.getMkFlag() == reportType || mkIdentifiable.getMkFlag() == MK_FLAG_SW_AND_CK)) {
            BtsMisReportRequest request = createNewOp(mkIdentifiable, reportType);
            RpcManager.getInstance().executeRequest(request, null);
        }
    }

    private static BtsMisReportRequest createNewOp(MkIdentifiable mkIdentifiable, int reportType) {
        BtsMisReportRequest request = new BtsMisReportRequest();

        // uid stays null when no user is logged in. udid and mkId are always set.
        if (LoginFacade.isLoginNow()) {
            request.uid = LoginFacade.getUid();
        }
        request.udid = DeviceUtils.getDeviceId(AppServiceProvider.getAppContext());
        request.mkId = mkIdentifiable.getMkId();
        request.type = reportType;
        return request;
    }

    public static void tryReportMisData(BtsConfiguration.MkProvider mkProvider, int reportType) {
        if (mkProvider != null && (mkProvider.getMkFlag() == reportType || mkProvider.getMkFlag() == MK_FLAG_SW_AND_CK)) {
            BtsMisReportRequest request = create(mkProvider, reportType);
            RpcManager.getInstance().executeRequest(request, null);
        }
    }

    /**
     * Same construction as createNewOp, but reads the id from a BtsConfiguration.MkProvider
     * instead of an MkIdentifiable.
     */
    private static BtsMisReportRequest create(BtsConfiguration.MkProvider mkProvider, int reportType) {
        BtsMisReportRequest request = new BtsMisReportRequest();

        if (LoginFacade.isLoginNow()) {
            request.uid = LoginFacade.getUid();
        }
        request.udid = DeviceUtils.getDeviceId(AppServiceProvider.getAppContext());
        request.mkId = mkProvider.getMkId();
        request.type = reportType;
        return request;
    }

    @ParamName(name = "uid")
    public String uid;

    @ParamName(name = "udid")
    public String udid;

    @ParamName(name = "mk_id")
    public String mkId;

    @ParamName(name = "type")
    public int type;

    @Override
    public String getServiceName() {
        return "misReport";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.beatlesBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
