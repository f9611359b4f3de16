/*
 * Builds a signed request body that carries the stored login token together with device values.
 * The token is read from LoginStore during construction, so it must be saved before this object is
 * made. Changing a field afterward leaves sig describing the old values.
 */
package com.didi.one.login.model;

import android.content.Context;

import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class LoadUserInfoParam extends BaseParam implements Serializable {
    public String token;

    public String deviceid = SystemUtil.getIMEI();
    public String cancel = "test" + SignatureHelper.toMD5(suuid + "CANCEL_SALT_PLACEHOLDER").toLowerCase();
    public String sig;
    public String pixels = "1440*2392";
    public String mac = SystemUtil.getMacSerialno();
    public String cpu = SystemUtil.getCPUSerialno();
    public String android_id;
    public String uuid;

    public LoadUserInfoParam(Context context) {
        this.android_id = SecurityUtil.getAndroidID(context);
        // Uses cpu and imei before buildCommonParam runs, so only values already set by the field
        // initializers or the superclass constructor go into the hash.
        this.uuid = SignatureHelper.toMD5("1_" + this.android_id + "2_" + this.imei + "3_" + this.cpu);
        buildCommonParam(context);
        this.token = LoginStore.getToken();
        // Signed after the token is set, so the token is part of the serialized JSON.
        sig = SignatureHelper.getParamSig(new Gson().toJson(this));
    }

    @Override
    public String toString() {
        return "LoadUserInfoParam{" +
                "token='" + token + '\'' +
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
