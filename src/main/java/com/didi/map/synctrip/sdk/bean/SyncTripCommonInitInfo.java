/*
 * Holds the settings that set up a sync trip: start and end address names, marker resource ids,
 * passenger phone number, user id, a language flag and a walk-line flag. The constructors chain
 * from most to fewest arguments. The seven-argument one calls the six-argument one, which calls
 * the four-argument one and then sets the marker ids. Only the walk-line flag and user id can
 * change after construction. The class is Serializable, so it can be written with Java
 * serialization.
 */
package com.didi.map.synctrip.sdk.bean;

import java.io.Serializable;

public class SyncTripCommonInitInfo implements Serializable {
    /**
     * These defaults last only with the single-argument constructor. The others overwrite the flag
     * and both names with whatever is passed, null included.
     */
    private boolean isChinese = true;
    private String orderStartAddressName = "";
    private String orderEndAddressName = "";
    /**
     * Defaults to true under every constructor; only setShowWalkLine changes it.
     */
    private boolean isShowWalkLine = true;
    /**
     * Both marker ids stay 0 unless the six- or seven-argument constructor is used.
     */
    private int startMarkerResId;
    private int endMarkerResId;
    private String passengerPhoneNum;
    /**
     * Public, but set only by the seven-argument constructor or setUserId; otherwise null.
     */
    public String userId;

    /**
     * Sets only the phone number, so isChinese stays true and both address names stay empty rather
     * than null.
     */
    public SyncTripCommonInitInfo(String passengerPhoneNum) {
        this.passengerPhoneNum = passengerPhoneNum;
    }

    public SyncTripCommonInitInfo(String orderStartAddressName,
                                  String orderEndAddressName,
                                  String passengerPhoneNum,
                                  boolean isChinese) {
        this.passengerPhoneNum = passengerPhoneNum;
        this.isChinese = isChinese;
        this.orderStartAddressName = orderStartAddressName;
        this.orderEndAddressName = orderEndAddressName;
    }

    public SyncTripCommonInitInfo(String orderStartAddressName,
                                  int startMarkerResId,
                                  String orderEndAddressName,
                                  int endMarkerResId,
                                  String passengerPhoneNum,
                                  boolean isChinese) {
        this(orderStartAddressName, orderEndAddressName, passengerPhoneNum, isChinese);
        this.startMarkerResId = startMarkerResId;
        this.endMarkerResId = endMarkerResId;
    }

    public SyncTripCommonInitInfo(String orderStartAddressName,
                                  int startMarkerResId,
                                  String orderEndAddressName,
                                  int endMarkerResId,
                                  String passengerPhoneNum,
                                  String userId,
                                  boolean isChinese) {
        this(orderStartAddressName, startMarkerResId, orderEndAddressName, endMarkerResId, passengerPhoneNum,isChinese);
        this.userId = userId;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public String getPassengerPhoneNum() {
        return passengerPhoneNum;
    }

    public String getOrderStartAddressName() {
        return orderStartAddressName;
    }

    public String getOrderEndAddressName() {
        return orderEndAddressName;
    }


    public boolean isShowWalkLine() {
        return isShowWalkLine;
    }

    public void setShowWalkLine(boolean showWalkLine) {
        isShowWalkLine = showWalkLine;
    }

    public int getStartMarkerResId() {
        return startMarkerResId;
    }

    public int getEndMarkerResId() {
        return endMarkerResId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints all eight fields, and prints null user id or address names as "null".
     */
    @Override
    public String toString() {
        return "SyncTripCommonInitInfo{" +
                "passengerPhoneNum='" + passengerPhoneNum + '\'' +
                ", isChinese=" + isChinese +
                ", orderStartAddressName='" + orderStartAddressName + '\'' +
                ", startMarkerResId=" + startMarkerResId +
                ", orderEndAddressName='" + orderEndAddressName + '\'' +
                ", endMarkerResId=" + endMarkerResId +
                ", isShowWalkLine=" + isShowWalkLine +
                ", userIde=" + userId +
                '}';
    }
}
