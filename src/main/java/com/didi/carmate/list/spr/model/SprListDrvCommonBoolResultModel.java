/*
 * Gson-mapped response holding two integer flags, carpool type and polling, each preset to 0 but
 * nullable through its setter; the boolean helpers turn them into yes/no answers.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public final class SprListDrvCommonBoolResultModel extends BtsBaseObject {

    @SerializedName("carpool_type")
    private Integer carPoolType = 0;

    @SerializedName("is_polling")
    private Integer isPolling = 0;

    public final Integer getCarPoolType() {
        return this.carPoolType;
    }

    public final void setCarPoolType(Integer carPoolType) {
        this.carPoolType = carPoolType;
    }

    public final Integer isPolling() {
        return this.isPolling;
    }

    public final void setPolling(Integer isPolling) {
        this.isPolling = isPolling;
    }

    /**
     * True only when the carpool type is exactly 1; null, 0 or any other value gives false.
     */
    public final boolean isCarpoolStatusOpen() {
        Integer carPoolType = this.carPoolType;
        return carPoolType != null && carPoolType.intValue() == 1;
    }

    /**
     * The polling flag follows the same rule: only 1 counts as true.
     */
    public final boolean isPolling_2() {
        Integer isPolling = this.isPolling;
        return isPolling != null && isPolling.intValue() == 1;
    }
}
