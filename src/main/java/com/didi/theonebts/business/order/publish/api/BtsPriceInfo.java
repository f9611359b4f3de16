/*
 * Gson models for a price quote. The response object holds price options, each a BtsPriceResult
 * with title, price text, disabled state, three BtsNewNoteInfo notes and icon items.
 * updateNoteShownTimes has a ShownTimesResolver supply each note's shown count by note id, so
 * every note can choose between its server and fallback text before display. getLogString packs
 * the main fields into a short keyed string. CarpoolAreaInfo and BtsChangePriceInfoItem are
 * smaller parsed pieces used alongside it.
 */
package com.didi.theonebts.business.order.publish.api;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class BtsPriceInfo extends BtsBaseObject {

    /**
     * Transient, so Gson skips it when parsing and leaves it null; it must be filled in by code
     * after parsing.
     */
    public transient List<BtsPriceResult> mNewPrices;

    public BtsPriceInfo() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Maps a note id to how many times that note has been shown; the id can be null when the JSON
     * has no "id".
     */
    public interface ShownTimesResolver {
        int resolveShownTimes(String key);
    }

    public static class BtsPriceResult implements BaseModel2 {
        /**
         * Stays 0 when "model_type" is absent from the JSON.
         */
        @SerializedName("model_type")
        public int modelType = 0;

        @SerializedName("is_carpool")
        public boolean isCarpooling;             // 是否拼车

        @SerializedName("title")
        public String title;

        @SerializedName("tag")
        public String discount;                  // 打折tag

        /*
         ****************** 价格 ****************
          */
        @SerializedName("price")
        public String price;
        /**
         * Logged directly after price with no separator, so "12" and "/seat" log as "12/seat".
         */
        @SerializedName("price_info")
        public String priceUnit;

        /**
         * Defaults to false, so an option is selectable unless the server sends "disabled": true.
         */
        @SerializedName("disabled")
        public boolean disabled = false;    // 是否不可选

        @SerializedName("err_info")
        public String errInfo;

        @SerializedName("disabled_msg")
        public String disabledMsg;          // 不可选原因

        @SerializedName("top_info")         // 顶部提示
        public BtsNewNoteInfo topInfo;

        @SerializedName("bottom_info")      // 底部提示
        public BtsNewNoteInfo bottomInfo;

        @SerializedName("tip")
        public BtsNewNoteInfo tip;

        @SerializedName("inner_block_info")
        public BtsRichInfo distance;

        @SerializedName("detail_url")
        public String detailUrl;
        @SerializedName("price_txt")
        public List<BtsChangePriceInfoItem> priceIconItemList;
        @SerializedName("dynamic_price_desc")
        public BtsNewNoteInfo.BtsNewRichInfo dynamicPriceDesc;

        @SerializedName("price_type")
        public int priceType;
        @SerializedName("time_limit_alert_info")
        public BtsAlertInfo timeLimitAlertInfo;

        public BtsPriceResult() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Keys are short codes: 1 to 5 are always written, 8 to b only when isMore is true, and 6,
         * 7 and c only in debug builds, in that order. Null strings are appended as "null". With
         * modelType 2, a carpool option and title "A", the string starts ",1:2,2:1,3:A".
         */
        public String getLogString(boolean isMore) {
            StringBuilder sb = new StringBuilder();
            sb.append(",1:").append(modelType)
                    .append(",2:").append(isCarpooling ? 1 : 0)
                    .append(",3:").append(title)
                    .append(",4:").append(discount)
                    .append(",5:").append(price).append(priceUnit);
            if (isMore) {
                sb.append(",8:").append(disabled)
                        .append(",9:").append(errInfo)
                        .append(",a:").append(disabledMsg)
                        .append(",b:").append(tip != null ? tip.getLogString() : "");
            }
            if (FwEnvironment.debugEnabled) {
                sb.append(",6:").append(topInfo != null ? topInfo.getLogString() : "")
                        .append(",7:").append(bottomInfo != null ? bottomInfo.getLogString() : "");
                if (priceIconItemList != null && priceIconItemList.size() > 0) {
                    // The marker is followed by one ",key:desc" per item, so a single item k/d
                    // gives ",c:,k:d".
                    sb.append(",c:");
                    for (BtsChangePriceInfoItem priceItem : priceIconItemList) {
                        sb.append(",").append(priceItem.key).append(":").append(priceItem.desc);
                    }
                }
            }
            return sb.toString();
        }


        /**
         * Must run before each note's getNoteInfo() so that the cached choice reflects the current
         * counts. The resolver is called once for each non-null note, so it must be non-null
         * whenever any note is present.
         */
        public void updateNoteShownTimes(BtsPriceInfo.ShownTimesResolver resolver) {
            if (bottomInfo != null) {
                bottomInfo.updateNoteInfo(resolver.resolveShownTimes(bottomInfo.id));
            }
            if (topInfo != null) {
                topInfo.updateNoteInfo(resolver.resolveShownTimes(topInfo.id));
            }
            if (tip != null) {
                tip.updateNoteInfo(resolver.resolveShownTimes(tip.id));
            }
        }
    }

    /**
     * Carpool guide text with its display limit; isCarpool is transient, so it is never read from
     * the JSON and stays false until set in code.
     */
    public static class CarpoolAreaInfo implements BaseModel2 {
        @SerializedName("desc")
        public String carpoolDesc;                  // 拼车引导区域
        @SerializedName("guide_times")
        public int guideMaxShowTimes;               // 最多显示次数(拼车)
        public transient boolean isCarpool;

        public CarpoolAreaInfo() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class BtsChangePriceInfoItem implements BaseModel2 {
        public String key;
        @SerializedName("txt")
        public String desc;
        public String icon;

        public BtsChangePriceInfoItem() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

}
