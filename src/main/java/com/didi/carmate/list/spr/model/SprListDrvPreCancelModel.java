/*
 * Cancel-check response extended with one Gson-mapped integer status, preset to 0 and nullable
 * through its setter; no logic here reads it.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.list.a.model.BtsListADrvCancelCheckModel;
import com.google.gson.annotations.SerializedName;

public final class SprListDrvPreCancelModel extends BtsListADrvCancelCheckModel {

    @SerializedName("status")
    private Integer status = 0;

    public final Integer getStatus() {
        return this.status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }
}
