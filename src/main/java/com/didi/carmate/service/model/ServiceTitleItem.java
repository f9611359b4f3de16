/*
 * Holds the service page title data, filled from JSON by Gson through the serialized names on its
 * fields. It also keeps client-side boolean flags per position, read and written through
 * isReportShow and setReportShow. getTitleType combines the login state with the added-car count
 * to pick one of three title styles.
 */
package com.didi.carmate.service.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.gear.login.LoginHelper;
import com.didi.carmate.gear.GearConfig;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 服务页标题数据
 */
public class ServiceTitleItem implements BtsGsonStruct, ServiceItem {
    /**
     * 【标题样式1】：暂无车辆信息
     */
    public final static int TITLE_ADD_CAR = 1;
    /**
     * 【标题样式2】：已添加车辆
     */
    public final static int TITLE_SHOW_CAR = 2;
    /**
     * 【标题样式0】：未登录状态
     */
    public final static int TITLE_NO_LOGIN = 0;
    private final static int MAX_NUM = 3;

    /**
     * Login is checked first, so a logged-out user gets TITLE_NO_LOGIN whatever the count. When
     * logged in, a count of 0 gives TITLE_ADD_CAR and any other value, negatives included, gives
     * TITLE_SHOW_CAR. The item is read only in the logged-in case.
     */
    public static int getTitleType(ServiceTitleItem item) {
        if (!LoginHelper.getInstance().isLoggedIn()) {
            return TITLE_NO_LOGIN;
        }
        if (item.getCarAddedNum() == 0) {
            return TITLE_ADD_CAR;
        } else {
            return TITLE_SHOW_CAR;
        }
    }

    /**
     * If the car_added key is absent, the count stays at 0, which getTitleType reads as no car
     * added.
     */
    @SerializedName("title")
    private BtsRichInfo carInfoTitle;
    @SerializedName("desc")
    private BtsRichInfo carInfoDesc;
    @SerializedName("car_manage")
    private String carManage;
    @SerializedName("car_added")
    private int carAddedNum;
    @SerializedName("car_image")
    public String carImage;

    public String icon;

    /**
     * One flag for each position from 0 to MAX_NUM - 1, all false on creation.
     */
    private boolean[] isReportShow = new boolean[MAX_NUM];

    public BtsRichInfo getCarInfoTitle() {
        return carInfoTitle;
    }

    public void setCarInfoTitle(BtsRichInfo carInfoTitle) {
        this.carInfoTitle = carInfoTitle;
    }

    public BtsRichInfo getCarInfoDesc() {
        return carInfoDesc;
    }

    public void setCarInfoDesc(BtsRichInfo carInfoDesc) {
        this.carInfoDesc = carInfoDesc;
    }

    public String getCarManage() {
        return carManage;
    }

    public void setCarManage(String carManage) {
        this.carManage = carManage;
    }

    public int getCarAddedNum() {
        return carAddedNum;
    }

    public void setCarAddedNum(int carAddedNum) {
        this.carAddedNum = carAddedNum;
    }

    // 调试模式下不做越界保护
    public boolean isReportShow(int position) {
        // && binds tighter than ||, so the test reads (position in range) or DEBUG. With DEBUG on,
        // a position such as 3 or -1 reaches the array access and throws
        // ArrayIndexOutOfBoundsException instead of returning false.
        if (position >= 0 && position < isReportShow.length
                || GearConfig.DEBUG) {
            return this.isReportShow[position];
        }
        return false;
    }

    /**
     * Uses the same guard as isReportShow: out-of-range writes are dropped silently unless DEBUG
     * is on, in which case they throw.
     */
    public void setReportShow(int position, boolean reportShow) {
        if (position >= 0 && position < isReportShow.length
                || GearConfig.DEBUG) {
            this.isReportShow[position] = reportShow;
        }
    }

    @Override
    public String toString() {
        return "ServiceTitleItem{" +
                "carInfoTitle=" + carInfoTitle +
                ", carInfoDesc=" + carInfoDesc +
                ", carManage='" + carManage + '\'' +
                ", carAddedNum=" + carAddedNum +
                ", carImage='" + carImage + '\'' +
                ", icon='" + icon + '\'' +
                ", isReportShow=" + Arrays.toString(isReportShow) +
                '}';
    }
}
