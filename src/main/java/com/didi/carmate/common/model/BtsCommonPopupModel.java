/*
 * Response model that Gson fills with two web descriptions: a floating entry from float_ad and a
 * popup layer from float_layer.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsCommonPopupModel extends BtsBaseObject {
    public static final String TYPE_WEB_VIEW = "0";
    public static final String TYPE_POPUP_WINDOW = "1";

    @SerializedName("float_ad")
    public BtsWebModel iconModel;  //浮窗web

    /**
     * Starts as an empty model, so when float_layer is absent this field is not null, while
     * iconModel stays null.
     */
    @SerializedName("float_layer")
    public BtsWebModel webModel = new BtsWebModel();  //弹框web

    public BtsCommonPopupModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
