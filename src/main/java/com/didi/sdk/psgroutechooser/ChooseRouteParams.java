/*
 * Holds the order, user, car and place values that route choosing needs, as one Serializable
 * object. Instances come from the package-private constructor, which copies each field from a
 * Builder. After that the class exposes only getters, so the values cannot be changed through it.
 * toString prints every field except carMarkerBitmap and isShowEstimatedPriceInfo.
 */
package com.didi.sdk.psgroutechooser;

import android.graphics.Bitmap;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.psgroutechooser.bean.OrderStageInfo;

import java.io.Serializable;

/**
 * 路线选择所需的参数
 */
public class ChooseRouteParams implements Serializable {
    private int bizType;
    private String orderId;
    private String passengerId;

    private String driverId;
    /**
     * Pick-up and destination points. Their display names are kept separately in getOnPositionName
     * and destPositionName.
     */
    private LatLng orderGetOnPosition;
    private LatLng orderDestPosition;
    private String getOnPositionName;
    private String destPositionName;
    private String imei;
    private String token;
    private String appVersion;
    private String phoneNum;
    private String licensePlateNum;
    private String carColorAndBrand;
    /**
     * Filled from the Builder's showEstimatedPriceInfo and read through
     * isShowEstimatedPriceInfo().
     */
    private boolean isShowEstimatedPriceInfo;

    private OrderStageInfo orderStageInfo;
    /**
     * A Bitmap reference kept as given. toString leaves it out.
     */
    private Bitmap carMarkerBitmap;
    private String tipContent;

    public boolean isShowEstimatedPriceInfo() {
        return isShowEstimatedPriceInfo;
    }

    public OrderStageInfo getOrderStageInfo() {
        return orderStageInfo;
    }

    public int getBizType() {
        return bizType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getDriverId() {
        return driverId;
    }

    public LatLng getOrderGetOnPosition() {
        return orderGetOnPosition;
    }

    public LatLng getOrderDestPosition() {
        return orderDestPosition;
    }

    public String getGetOnPositionName() {
        return getOnPositionName;
    }

    public String getDestPositionName() {
        return destPositionName;
    }

    public String getImei() {
        return imei;
    }

    public String getToken() {
        return token;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getLicensePlateNum() {
        return licensePlateNum;
    }

    public String getCarColorAndBrand() {
        return carColorAndBrand;
    }

    public Bitmap getCarMarkerBitmap() {
        return carMarkerBitmap;
    }

    public String getTipContent() {
        return tipContent;
    }

    /**
     * Package-private, so only code in this package can build an instance, and it needs a Builder.
     * Fields are plain assignments: objects such as the LatLng values, orderStageInfo and the
     * Bitmap are shared with the builder, not copied. Any field the builder never set stays null,
     * 0 or false.
     */
    ChooseRouteParams(Builder builder) {
        this.bizType = builder.bizType;
        this.orderId = builder.orderId;
        this.passengerId = builder.passengerId;
        this.driverId = builder.driverId;
        this.orderGetOnPosition = builder.orderGetOnPosition;
        this.orderDestPosition = builder.orderDestPosition;
        this.getOnPositionName = builder.getOnPositionName;
        this.destPositionName = builder.destPositionName;
        this.imei = builder.imei;
        this.token = builder.token;
        this.appVersion = builder.appVersion;
        this.phoneNum = builder.phoneNum;
        this.licensePlateNum = builder.licensePlateNum;
        this.carColorAndBrand = builder.carColorAndBrand;
        this.orderStageInfo = builder.orderStageInfo;
        // The only field whose name differs between the builder and this class.
        this.isShowEstimatedPriceInfo = builder.showEstimatedPriceInfo;
        this.carMarkerBitmap = builder.carMarkerBitmap;
        this.tipContent = builder.tipContent;
    }

    /**
     * Fields appear in declaration order with strings in single quotes, and a null field prints as
     * null. Watch the quotes and separators when adding a field.
     */
    @Override
    public String toString() {
        return "ChooseRouteParams{" + "bizType=" + bizType + ", orderId='" + orderId + '\''
                + ", passengerId='" + passengerId + '\'' + ", driverId='" + driverId + '\''
                + ", orderGetOnPosition=" + orderGetOnPosition + ", orderDestPosition="
                + orderDestPosition + ", getOnPositionName='" + getOnPositionName + '\''
                + ", destPositionName='" + destPositionName + '\'' + ", imei='" + imei + '\''
                + ", token='" + token + '\'' + ", appVersion='" + appVersion + '\''
                + ", phoneNum='" + phoneNum + '\'' + ", licensePlateNum='" + licensePlateNum + '\''
                + ", carColorAndBrand='" + carColorAndBrand + '\'' + ", orderStageInfo="
                + orderStageInfo + '\'' + ", tipContent=" + tipContent + '}';
    }

    /**
     * Mirrors the outer class's fields one to one. The outer constructor reads its private fields
     * directly, which Java allows between nested and outer classes.
     */
    public static final class Builder {
        private int bizType;
        private String orderId;
        private String passengerId;
        private String driverId;
        private LatLng orderGetOnPosition;
        private LatLng orderDestPosition;
        private String getOnPositionName;
        private String destPositionName;
        private String imei;
        private String token;
        private String appVersion;
        private String phoneNum;
        private String licensePlateNum;
        private String carColorAndBrand;
        private OrderStageInfo orderStageInfo;
        private boolean showEstimatedPriceInfo;
        private Bitmap carMarkerBitmap;
        private String tipContent;
    }
}
