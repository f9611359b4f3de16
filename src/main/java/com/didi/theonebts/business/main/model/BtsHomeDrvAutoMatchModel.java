/*
 * Describes one auto-matched passenger item in the driver home list, with its display text parsed
 * by Gson into a nested wording object. The two route ids that link it to a route have no
 * serialized name, and sameItem matches entries by them. hashCode mixes the wording's icon, text
 * and rich description, while sameContent compares only text and rich description.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * @Title BtsHomeDrvAutoMatchModel
 *
 * 司机首页 自动匹配乘客 model
 * </pre>
 */
public class BtsHomeDrvAutoMatchModel extends BtsHomeBaseItem implements BaseModel2 {

    @SerializedName("wording_info")
    public BtsHomeWordingInfo btsHomeWordingInfo = new BtsHomeWordingInfo();

    @SerializedName("date_id")
    public String dataID;
    public String refRouteId;
    public String refPublishingRouteId;

    /**
     * Starts at 4 until setBgType changes it.
     */
    int mBgType = 4;

    public BtsHomeDrvAutoMatchModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public int getBgType() {
        return mBgType;
    }

    @Override
    public void setBgType(int bgType) {
        mBgType = bgType;
    }


    @Override
    public int hashCode() {
        // A null wording object hashes to 0. Otherwise, for example, with icon and desc null and
        // wording text hashing to 5, the result is ((0*31+0)*31+5)*31+0 = 155.
        int result = 0;
        if (null != btsHomeWordingInfo) {
            result = result * 31 + (btsHomeWordingInfo.icon != null ? btsHomeWordingInfo.icon.hashCode() : 0);
            result = result * 31 + (btsHomeWordingInfo.wording != null ? btsHomeWordingInfo.wording.hashCode() : 0);
            result = result * 31 + (btsHomeWordingInfo.richInfo != null ? btsHomeWordingInfo.richInfo.hashCode() : 0);
        }
        return result;
    }

    @Override
    public boolean sameItem(Object other) {
        if (other != null && other instanceof BtsHomeDrvAutoMatchModel) {
            BtsHomeDrvAutoMatchModel autoModel = (BtsHomeDrvAutoMatchModel) other;
            // Matches when both have the same non-empty publishing route id, or else the same
            // non-empty route id. An item whose ids are both empty never matches, not even when
            // compared with itself.
            if ((!TextUtils.isEmpty(refPublishingRouteId)
                    && TextUtils.equals(refPublishingRouteId, autoModel.refPublishingRouteId))
                    || (!TextUtils.isEmpty(refRouteId)
                    && TextUtils.equals(refRouteId, autoModel.refRouteId))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sameContent(Object other) {
        if (other != null && other instanceof BtsHomeDrvAutoMatchModel) {


            BtsHomeDrvAutoMatchModel autoModel = (BtsHomeDrvAutoMatchModel) other;

            // A null wording object on either side counts as different content, even when both are
            // null.
            if (null == btsHomeWordingInfo || null == autoModel.btsHomeWordingInfo) {
                return false;
            }
            if (!TextUtils.equals(btsHomeWordingInfo.wording, autoModel.btsHomeWordingInfo.wording)) {
                return false;
            }
            if (!TextUtils.equals(btsHomeWordingInfo.wording, autoModel.btsHomeWordingInfo.wording)) {
                return false;
            }
            // When present, richInfo is compared with its own equals. A null here matches only a
            // null on the other side.
            if (null != btsHomeWordingInfo.richInfo) {
                if (!btsHomeWordingInfo.richInfo.equals(autoModel.btsHomeWordingInfo.richInfo)) {
                    return false;
                }
            } else if (null != autoModel.btsHomeWordingInfo.richInfo) {
                return false;
            }

            return super.sameContent(other);
        }
        return false;
    }


    /**
     * The item's display payload: an icon link, the wording text and a rich description read from
     * the desc key.
     */
    public static class BtsHomeWordingInfo implements BaseModel2 {
        @SerializedName("icon")
        public String icon;
        @SerializedName("wording")
        public String wording;
        @SerializedName("desc")
        public BtsRichInfo richInfo;

        public BtsHomeWordingInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
