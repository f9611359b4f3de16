/*
 * Holds the passenger-count picker data that Gson parses from JSON, and turns a chosen count per
 * passenger type into the JSON array string sent in a request. The server supplies titles, an
 * upper limit with its alert text, and one BtsNumberItem per passenger type. The picker's result
 * arrives as a SparseIntArray keyed by type, and getPsgNumRequest compares each key with the PSG_
 * constants.
 */
package com.didi.carmate.common.widget.numpicker;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsPassengerNumInfo extends BtsBaseObject {
    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("sub_title")
    public BtsRichInfo subTitle;
    @SerializedName("tip")
    public BtsRichInfo tip;
    @SerializedName("max")
    public int maxNumber;
    @SerializedName("max_alert")
    public String maxNumAlert;
    @SerializedName("detail")
    public List<BtsNumberItem> numbersDetail;

    /**
     * One row of the picker; defaultNum is its starting count, and type is matched against the
     * PSG_ constants below when the request string is built.
     */
    public static class BtsNumberItem implements BtsGsonStruct {
        public static final int PSG_ADULT = 1;
        public static final int PSG_CHILD = 2;
        public static final int PSG_BABY = 3;

        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("desc")
        public BtsRichInfo desc;
        @SerializedName("type")
        public int type;
        @SerializedName("age_desc")
        public String ageDesc;
        @SerializedName("pregnant")
        public BtsRichInfo pregnant;
        @SerializedName("default_num")
        public int defaultNum;
        @SerializedName("alert")
        public BtsRichInfo alert;
    }

    /**
     * Keys come out of a SparseIntArray in ascending order, so a map {1:2, 2:1} with pregnant true
     * gives [{"type":1,"num":2,"is_pregnant":1},{"type":2,"num":1}]. Only the adult entry carries
     * is_pregnant. A null or empty map gives "" rather than "[]".
     */
    @SuppressLint("DefaultLocale")
    public static String getPsgNumRequest(SparseIntArray array, boolean pregnant) {
        if (array == null || array.size() == 0) {
            return "";
        }
        LogBuilder log = LogBuilder.obtain().append('[');
        for (int i = 0; i < array.size(); i++) {
            int type = array.keyAt(i);
            int num = array.get(type);
            if (type == BtsNumberItem.PSG_ADULT) {
                log.append(String.format("{\"type\":%d,\"num\":%d,\"is_pregnant\":%d}", type, num, pregnant ? 1 : 0));
            } else {
                log.append(String.format("{\"type\":%d,\"num\":%d}", type, num));
            }
            if (i != array.size() - 1) {
                log.append(",");
            }
        }
        log.append(']');
        String ret = log.toString();
        Logger.logService().debug(LogBuilder.obtain().append("Psg number: ").append(ret).toString());
        return ret;
    }
}
