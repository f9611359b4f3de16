/*
 * Models the publish entry area of the home list, with icons and labels for inner-city, cross-city
 * and airport or station trips, with view type 1. It also carries action items, driver info and a
 * top background. sameContent compares only the six icon and label strings and the publish type
 * before deferring to the base class.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.blord.model.ActionItem;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomePubAreaModel extends BtsBaseItemModel implements BaseModel2 {
    @SerializedName(value = "inner_city_icon")
    public String innerCityIcon;

    @SerializedName(value = "cross_city_icon")
    public String crossCityIcon;

    @SerializedName(value = "airport_station_icon")
    public String portStationIcon;

    @SerializedName(value = "inner_city_txt")
    public String innerCityTx;

    @SerializedName(value = "cross_city_txt")
    public String crossCityTx;

    @SerializedName(value = "airport_station_txt")
    public String portStationTx;

    /**
     * Neither this count nor version, the action list, userInfo or the background is checked by
     * sameContent, so changes in them alone do not mark the content as changed.
     */
    @SerializedName(value = "count")
    public int count;

    @SerializedName(value = "type")
    public int pubType;

    @SerializedName(value = "version")
    public int version;

    /**
     * These three fields have no SerializedName, so Gson binds them by field name, or other code
     * sets them.
     */
    public List<ActionItem> actionList;
    public BtsHomeDriverInfo userInfo;
    public BtsBlordHomeData.TopBackground topBgImg;

    private int bgType;

    /**
     * The action list starts empty, and the background style defaults to 1.
     */
    public BtsHomePubAreaModel(){
        actionList = new ArrayList<ActionItem>();
        bgType = 1;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /**
     * Only version 1 counts as old. Any other value, including the default 0 when the key is
     * absent, returns false.
     */
    public boolean isOldVersion() {
        if (version == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean sameItem(Object o) {
        // The type check keeps other item models from being judged by the base rule.
        if (o == null || !(o instanceof BtsHomePubAreaModel)) {
            return false;
        }

        return super.sameItem(o);
    }

    @Override
    public boolean sameContent(Object o) {
        if (o == null || !(o instanceof BtsHomePubAreaModel)) {
            return false;
        }

        BtsHomePubAreaModel btsHomePubAreaModel = (BtsHomePubAreaModel) o;
        if (!TextUtils.equals(innerCityIcon, btsHomePubAreaModel.innerCityIcon)) {
            return false;
        }
        if (!TextUtils.equals(crossCityIcon, btsHomePubAreaModel.crossCityIcon)) {
            return false;
        }
        if (!TextUtils.equals(portStationIcon, btsHomePubAreaModel.portStationIcon)) {
            return false;
        }

        if (!TextUtils.equals(innerCityTx, btsHomePubAreaModel.innerCityTx)) {
            return false;
        }
        if (!TextUtils.equals(crossCityTx, btsHomePubAreaModel.crossCityTx)) {
            return false;
        }
        if (!TextUtils.equals(portStationTx, btsHomePubAreaModel.portStationTx)) {
            return false;
        }
        if (pubType != btsHomePubAreaModel.pubType) {
            return false;
        }

        return super.sameContent(o);
    }
}
