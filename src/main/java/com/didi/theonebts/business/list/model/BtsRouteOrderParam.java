/*
 * Carries route-search parameters between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor handle the same eighteen fields in the same order, storing each
 * boolean as one byte that reads back true when nonzero. CREATOR hands the parcel to that
 * constructor. page is not parcelled, so a copy rebuilt from a parcel holds 0 there.
 */
package com.didi.theonebts.business.list.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.didi.hotpatch.Hack;

/**
 * 搜索需要带的参数
 */
public class BtsRouteOrderParam implements Parcelable {

    public long timestamp;   // 选择的时间戳
    public String fromCityName; // 当前的位置
    /**
     * Defaults to 2 on a new instance; a parcelled copy keeps whatever value was written.
     */
    public int type = 2;
    public int count;
    public int page; // 请求的分页
    public int selectedIndex = -1; // 在地图上的位置index 没有传-1
    public boolean isSelected = false; //true 在地图上选中，false：没有在地图上选中

    public String remark;
    public String tag; //标签
    public boolean needConfirm;
    public boolean isCommon;

    public boolean isTwoTab;

    public boolean isCrossCity = false; // 是否是跨城

    public String fromAddress;
    public String toAddress;

    public String routeId;
    public boolean isForceMode; // 为 true 时不用本地保存的 type
    public String pageAct;
    public boolean isRecover;

    public BtsRouteOrderParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field on one
     * side only shifts every later read onto the wrong value.
     */
    private BtsRouteOrderParam(Parcel in) {
        needConfirm = in.readByte() != 0;
        fromAddress = in.readString();
        timestamp = in.readLong();
        toAddress = in.readString();
        fromCityName = in.readString();
        isCommon = in.readByte() != 0;
        isTwoTab = in.readByte() != 0;
        isCrossCity = in.readByte() != 0;
        type = in.readInt();
        count = in.readInt();
        selectedIndex = in.readInt();
        isSelected = in.readByte() != 0;
        remark = in.readString();
        tag = in.readString();
        routeId = in.readString();
        isForceMode = in.readByte() != 0;
        pageAct = in.readString();
        isRecover = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as byte 1 or 0, matching the != 0 test in the reading
        // constructor.
        dest.writeByte((byte) (needConfirm ? 1 : 0));
        dest.writeString(fromAddress);
        dest.writeLong(timestamp);
        dest.writeString(toAddress);
        dest.writeString(fromCityName);
        dest.writeByte((byte) (isCommon ? 1 : 0));
        dest.writeByte((byte) (isTwoTab ? 1 : 0));
        dest.writeByte((byte) (isCrossCity ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeInt(selectedIndex);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(remark);
        dest.writeString(tag);
        dest.writeString(routeId);
        dest.writeByte((byte) (isForceMode ? 1 : 0));
        dest.writeString(pageAct);
        dest.writeByte((byte) (isRecover ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<BtsRouteOrderParam> CREATOR = new Creator<BtsRouteOrderParam>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public BtsRouteOrderParam createFromParcel(Parcel in) {
            return new BtsRouteOrderParam(in);
        }

        @Override
        public BtsRouteOrderParam[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new BtsRouteOrderParam[size];
        }
    };
}
