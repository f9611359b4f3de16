/*
 * Mutable request for device reports: the report frequency, the report type and the ordered data
 * items to include.
 */
package com.elvera.obdlib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报请求参数：上报频率、上报类型和需要上报的数据项（按位）
 */
public class OBDOption {
    /**
     * Starts at 1 when setHz is never called, while type starts at 0.
     */
    private int hz = 1;
    private int type;
    private List<BitParam> maskParams = new ArrayList<>();

    public int getHz() {
        return hz;
    }

    public void setHz(int hz) {
        this.hz = hz;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never null; the values of a report come in this order.
     */
    public List<BitParam> getMaskParams() {
        return maskParams;
    }

    public void setMaskParams(List<BitParam> maskParams) {
        // A null argument becomes a fresh empty list, so callers can iterate getMaskParams()
        // without a check. A non-null list is kept by reference, so later changes to it show here.
        this.maskParams = maskParams != null ? maskParams : new ArrayList<BitParam>();
    }
}
