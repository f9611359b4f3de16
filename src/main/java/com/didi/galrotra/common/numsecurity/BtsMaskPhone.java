/*
 * Response body of getMaskPhone: the nested data may be absent, and it holds the middle_phone
 * number and the oid that the helper binds and calls with.
 */
package com.didi.galrotra.common.numsecurity;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsMaskPhone extends BtsBaseObject {

    @Nullable
    public Data data;

    public class Data implements BaseModel2 {

        @SerializedName("middle_phone")
        @Nullable
        public String middlePhone;

        @Nullable
        public String oid;

    }
}
