/*
 * A response whose only field of its own is the toast text, stored in message.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 只带提示文案的接口返回结果
 */
public class BtsOneFieldResult extends BtsBaseObject {
    @SerializedName("toast")
    public String message;
}
