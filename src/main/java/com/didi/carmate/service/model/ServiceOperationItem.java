package com.didi.carmate.service.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the list_ad block of ServiceResult: a version, a can_close value kept as a
 * string, the ad list, and a local show-reported flag. It also implements ServiceItem, so it can
 * sit in ServiceData's item list.
 */
public class ServiceOperationItem implements BaseModel2, ServiceItem {

    @SerializedName("version")
    private String version;

    @SerializedName("can_close")
    private String canClose;

    /**
     * Null when the ads key is absent; ServiceData.getOperationAds guards against that case.
     */
    @SerializedName("ads")
    private List<OperationAds> adsList;

    private boolean isReportShow;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCanClose() {
        return canClose;
    }

    public void setCanClose(String canClose) {
        this.canClose = canClose;
    }

    public List<OperationAds> getAdsList() {
        return adsList;
    }

    public void setAdsList(List<OperationAds> adsList) {
        this.adsList = adsList;
    }

    public boolean isReportShow() {
        return isReportShow;
    }

    public void setReportShow(boolean reportShow) {
        isReportShow = reportShow;
    }
}
