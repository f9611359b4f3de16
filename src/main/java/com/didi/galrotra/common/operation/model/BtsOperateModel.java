/*
 * Holds one operation item that Gson fills from JSON keys such as pic_small or button_url. It
 * carries image resources, button text and link, a display count string, an H5 link and mk
 * tracking values, which the MkProvider getters return. It can move between Android components as
 * a Parcelable: writeToParcel and the Parcel constructor must use the same field order, and
 * CREATOR rebuilds instances through that constructor. Two models count as the same item when
 * their ids match, whatever their other fields hold.
 */
package com.didi.galrotra.common.operation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.google.gson.annotations.SerializedName;

public final class BtsOperateModel implements Parcelable, BtsConfiguration.MkProvider, BaseModel2 {
    /**
     * Gson fills id from either "id" or "guide_id", so both payload shapes land in the same field.
     */
    @SerializedName(alternate = "guide_id", value = "id")
    public String id;
    public String type;

    @SerializedName("pic_small")
    public String smallRes;
    @SerializedName("pic_middle")
    public String middleRes;
    @SerializedName("pic_big")
    public String bigRes;
    @SerializedName("pic_url")
    public String resUrl;

    @SerializedName("button")
    public String btnText;
    @SerializedName("button_url")
    public String btnUrl;

    public String times; 

    @SerializedName("html5_url")
    public String h5Url;

    @SerializedName("scene_msg")
    public String sceneMsg;

    @SerializedName("mk_id")
    public String mkId = "";

    @SerializedName("mk_flag")
    public int mkFlag = 0;

    @SerializedName("hide_close")
    public boolean hideClose;

    public BtsOperateModel() {
    }

    /**
     * Compares only id with TextUtils.equals, so two null ids match, while a null model gives
     * false.
     */
    public boolean isSameOperateModel(BtsOperateModel model) {
        return model != null && TextUtils.equals(id, model.id);
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: times is written after h5Url,
        // unlike its declaration order, and reading must follow the same sequence or values land
        // in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.smallRes);
        dest.writeString(this.middleRes);
        dest.writeString(this.bigRes);
        dest.writeString(this.resUrl);
        dest.writeString(this.btnText);
        dest.writeString(this.btnUrl);
        dest.writeString(this.h5Url);
        dest.writeString(this.times);
        dest.writeString(this.sceneMsg);
        dest.writeString(this.mkId);
        dest.writeInt(this.mkFlag);
        // The boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.hideClose ? 1 : 0));
    }

    protected BtsOperateModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.smallRes = in.readString();
        this.middleRes = in.readString();
        this.bigRes = in.readString();
        this.resUrl = in.readString();
        this.btnText = in.readString();
        this.btnUrl = in.readString();
        this.h5Url = in.readString();
        this.times = in.readString();
        this.sceneMsg = in.readString();
        this.mkId = in.readString();
        this.mkFlag = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1 or 0 written in writeToParcel.
        this.hideClose = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BtsOperateModel> CREATOR
            = new Parcelable.Creator<BtsOperateModel>() {
        @Override
        public BtsOperateModel createFromParcel(Parcel source) {
            return new BtsOperateModel(source);
        }

        @Override
        public BtsOperateModel[] newArray(int size) {
            return new BtsOperateModel[size];
        }
    };

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }
}
