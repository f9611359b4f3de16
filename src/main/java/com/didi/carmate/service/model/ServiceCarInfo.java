package com.didi.carmate.service.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * Holds one car-info row for the service list: a rich title and description, button text, an int
 * action, and enabled and show-reported flags, all set and read through plain accessors.
 */
public class ServiceCarInfo implements ServiceItem {

    private BtsRichInfo titleInfo;
    private BtsRichInfo descInfo;
    private String buttonText;
    private int action;
    private boolean enabled;

    public BtsRichInfo getTitleInfo() {
        return titleInfo;
    }

    public void setTitleInfo(BtsRichInfo titleInfo) {
        this.titleInfo = titleInfo;
    }

    public BtsRichInfo getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(BtsRichInfo descInfo) {
        this.descInfo = descInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean reportShow;

    /** 标题的文字, 没有标题时为空 */
    public String getTitle() {
        // Null-safe: with no titleInfo the title is null rather than an exception.
        return titleInfo != null ? titleInfo.message : null;
    }

    /** 已添加的车辆数, 即服务端的car_added */
    public int getCarCount() {
        // Returns the same action field as getAction(), so setAction also sets the count; for
        // example, setAction(2) makes getCarCount() return 2.
        return action;
    }

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }
}
