/*
 * Builds a signed request body for a phone number. Device values are gathered, the superclass
 * helper fills the common fields, and then the whole object is serialized with Gson and signed.
 * The signature covers only what is set at that moment, so setPhone must be followed by resetSig
 * if the phone is to be included.
 */
package com.didi.one.login.model;

import android.content.Context;

import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class GetServerCodeParam extends BaseParam implements Serializable {

    public String phone;

    public String deviceid = SystemUtil.getIMEI();
    /**
     * Field initializers run after the superclass constructor, so this reads suuid as that
     * constructor left it.
     */
    public String cancel = "test" + SignatureHelper.toMD5(suuid + "CANCEL_SALT_PLACEHOLDER").toLowerCase();
    public String sig;
    public String pixels = "1440*2392";
    public String mac = SystemUtil.getMacSerialno();
    public String cpu = SystemUtil.getCPUSerialno();
    public String android_id;
    public String uuid;

    public GetServerCodeParam(Context context) {
        this.android_id = SecurityUtil.getAndroidID(context);
        // Runs before buildCommonParam, so it hashes imei as the field initializers and superclass
        // constructor left it, along with cpu from the initializer above.
        this.uuid = SignatureHelper.toMD5("1_" + this.android_id + "2_" + this.imei + "3_" + this.cpu);
        buildCommonParam(context);
        // Computed last so that every other field is in the JSON; sig itself is still null at this
        // point.
        sig = SignatureHelper.getParamSig(new Gson().toJson(this));
    }

    public GetServerCodeParam setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public GetServerCodeParam resetSig() {
        // Clearing sig first keeps the old signature out of the new JSON, since Gson skips null
        // fields by default.
        this.sig = null;
        this.sig = SignatureHelper.getParamSig(new Gson().toJson(this));
        return this;
    }

    @Override
    public String toString() {
        return "GetServerCodeParam{" +
                "phone='" + phone + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", cancel='" + cancel + '\'' +
                ", sig='" + sig + '\'' +
                ", pixels='" + pixels + '\'' +
                ", mac='" + mac + '\'' +
                ", cpu='" + cpu + '\'' +
                ", android_id='" + android_id + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
