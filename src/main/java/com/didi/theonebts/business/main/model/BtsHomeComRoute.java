/*
 * Describes one common route row in the driver home data. Gson parses route id, endpoint names,
 * tag, departure time, update time and a list of auto-matched items. Other public fields carry
 * display state set in code, such as margin, red-point status and role type. Identity rests on
 * routeId alone, and content equality on names, times and tag.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeComRoute extends BtsHomeBaseItem implements BaseModel2 {
    @SerializedName("list")
    public List<BtsHomeDrvAutoMatchModel> btsHomeDrvAutoMatchModels = new ArrayList<>();
    @SerializedName("route_id")
    public String routeId = "";
    @SerializedName("from_name")
    public String fromName;
    @SerializedName("to_name")
    public String toName;
    @SerializedName("tag_name")
    public String tagName;
    @SerializedName("departure_time")
    public String timeDesc;
    @SerializedName("update_time")
    public String updateTime = "";
    public boolean isShowMargin = true;
    public boolean isOpenInvie;
    public boolean isFirst;
    public int isMatchList;
    public int matchCount;
    public int isHaveMore;
    public int index;

    /**
     * Starts at 4 until setBgType changes it.
     */
    int bgType = 4;

    /**
     * 用于控制行程的红点显示
     */
    public int homeRedPointStatus = 0;

    public int roleType = 1;

    public BtsHomeComRoute() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    @Override
    public int hashCode() {
        // Hashes routeId alone, which agrees with sameItem comparing only routeId.
        return routeId.hashCode();
    }

    @Override
    public boolean sameItem(Object other) {
        if (other != null
                && other instanceof BtsHomeComRoute) {
            BtsHomeComRoute other_ = (BtsHomeComRoute) other;
            // TextUtils.equals also treats two null ids as equal.
            return TextUtils.equals(routeId, other_.routeId);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object other) {

        if (other != null && other instanceof BtsHomeComRoute) {
            BtsHomeComRoute other_ = (BtsHomeComRoute) other;

            // Checks from, to, departure time, tag and update time in order and returns false at
            // the first difference. The match list, counts and display flags are not compared
            // here, so changes only in them reach the base class check.
            if (!TextUtils.equals(fromName, other_.fromName)) {
                return false;
            }

            if (!TextUtils.equals(toName, other_.toName)) {
                return false;
            }

            if (!TextUtils.equals(timeDesc, other_.timeDesc)) {
                return false;
            }

            if (!TextUtils.equals(tagName, other_.tagName)) {
                return false;
            }
            if (!TextUtils.equals(updateTime, other_.updateTime)) {
                return false;
            }

            return super.sameContent(other);
        }
        return false;
    }
}
