/*
 * Holds the passenger-count picker settings that Gson fills from the server fields named in the
 * SerializedName annotations: a subtitle, a maximum count with its alert text, and one detail item
 * per passenger type. getPsgNumRequest turns a user's selection, a SparseIntArray from passenger
 * type to count, into a JSON-style array string for a request. Only adult entries carry the
 * pregnancy flag.
 */
package com.didi.theonebts.business.order.publish.api.picker;

import android.util.SparseIntArray;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客人数选择实体
 */

public class BtsPassengerNumInfo implements BaseModel2 {

    /**
     * Type codes used as keys in the selection map; PSG_ADULT is the only type whose entry gets
     * is_pregnant.
     */
    public static final int PSG_ADULT = 1;
    public static final int PSG_CHILD = 2;
    public static final int PSG_BABY = 3;

    /**
     * 二级文案
     */
    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    @SerializedName("max")
    public int maxNumber;

    @SerializedName("max_alert")
    public String maxNumAlert;

    @SerializedName("detail")
    public List<BtsNumberItem> numbersDetail;

    /**
     * The guarded block never runs because Boolean.FALSE unboxes to false; it only keeps a
     * reference to Hack, and the nested models repeat the same pattern.
     */
    public BtsPassengerNumInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class BtsNumberItem implements BaseModel2 {
        // 乘客类别
        public int type;
        // 文案
        public BtsRichInfo title;
        // 文案
        public BtsRichInfo desc;
        // 警告文案
        public BtsRichInfo alert;
        // 年龄描述
        @SerializedName("age_desc")
        public String ageDesc;
        // 孕妇开关
        public BtsRichInfo pregnant;
        // 默认乘客数
        @SerializedName("default_num")
        public int defaultNum;

        public BtsNumberItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * 获取Request数据
     */
    public static String getPsgNumRequest(
            SparseIntArray selectedNumbers, boolean isPregnant) {

        // A null or empty selection yields an empty string, not "[]".
        String result = "";

        // 根据 selectedNumbers 组合乘客选择数据
        if (selectedNumbers == null || selectedNumbers.size() == 0) {
            return result;
        }

        // SparseIntArray keeps its keys in ascending order, so entries come out sorted by type
        // code whatever order they were put in.
        ReusableStringBuilder builder = ReusableStringBuilder.getInstance()
                .append('[');
        for (int index = 0; index < selectedNumbers.size(); index++) {
            int psgType = selectedNumbers.keyAt(index);
            // Looking the count up by key gives the same value as valueAt(index) here. For {1:2,
            // 2:1} with isPregnant true the result is
            // [{"type":1,"num":2,"is_pregnant":1},{"type":2,"num":1}].
            int psgNumber = selectedNumbers.get(psgType);

            if (psgType == PSG_ADULT) {
                // 成人
                builder.append(String.format("{\"type\":%d,\"num\":%d,\"is_pregnant\":%d}",
                        psgType, psgNumber, isPregnant ? 1 : 0));
            } else {
                builder.append(String.format("{\"type\":%d,\"num\":%d}",
                        psgType, psgNumber));
            }

            // A comma goes between entries but not after the last one.
            if (index != selectedNumbers.size() - 1) {
                builder.append(",");
            }
        }
        builder.append(']');

        // The text is copied into a String before getInstance is called again for the log line.
        result = builder.toString();
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("Psg number: ").append(result).toString());

        return result;
    }
}
