package com.didi.carmate.common.safe.face.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server reply to a car-photo check: the check's outcome, handed on to the trip pages.
 */
public class BtsCarFaceDetectResult extends BtsBaseObject {

    @SerializedName("data")
    public Data data;

    public static class Data implements BtsGsonStruct, Serializable {

        /**
         * The outcome of the check as the server describes it (a JSON value the trip page reads).
         */
        @SerializedName("check_result")
        public Object checkResult;
    }
}
