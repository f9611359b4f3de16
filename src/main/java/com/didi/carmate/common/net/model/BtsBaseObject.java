/*
 * Base Gson response model. errNo and errMsg, which also read the alternate keys errcode and
 * error, carry the result status. Alongside them sit a success message, face data and a trace id.
 * isAvailable treats only errNo 0 as success. errNo starts at -800, so a response without the
 * field counts as not available.
 */
package com.didi.carmate.common.net.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.framework.utils.StringUtils2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsBaseObject implements BtsGsonStruct, Serializable, Cloneable {

    /**
     * errNo字段<br/>
     * 0:succ, 其他为失败
     */
    @SerializedName(alternate = {"errcode"}, value = "errno")
    public int errNo = -800;

    /**
     * 请求或接口的错误信息
     */
    @SerializedName(alternate = {"error"}, value = "errmsg")
    public String errMsg = "";

    /**
     * 接口请求成功时的信息
     */
    @SerializedName(value = "success_msg")
    public String successMsg = "";

    /**
     * 人脸数据face_data
     */
    @SerializedName(value = "face_data")
    public String faceData;
    /**
     * 返回结果中的traceid
     */
    @SerializedName("traceid")
    public String traceId;

    /**
     * 请求的唯一id，不参与序列化
     */
    @Expose(serialize = false, deserialize = false)
    public String requestUid;

    public boolean isAvailable() {
        return errNo == 0;
    }

    /**
     * Returns errMsg, or an empty string when StringUtils2 reports errMsg empty, so the result is
     * never null.
     */
    public String getFullErrorMsg() {
        String fullMsg = "";
        if (!StringUtils2.isEmpty(errMsg)) {
            fullMsg = errMsg;
        }
        return fullMsg;
    }

    @Override
    public String toString() {
        // Only errNo and errMsg appear; the other fields are left out of the text.
        return "BaseObject [errNo=" + errNo + ", errMsg=" + errMsg + "]";
    }

    /**
     * Makes a shallow copy through Object.clone, so string fields are shared. Because the class
     * implements Cloneable, the null return on CloneNotSupportedException is not reached.
     */
    @Override
    public BtsBaseObject clone() {
        BtsBaseObject obj = null;

        try {
            obj = (BtsBaseObject) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.getService().error(e);
        }

        return obj;
    }
}
