/*
 * Serializable driver card inside a stage. Every setter returns this, so a card can be built in
 * one chain, e.g. new DriverInfo().setName(a).setCarNum(b).
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;
import java.util.List;

/**
 * 司机卡片：姓名、车牌、驾龄车龄（{} 内放大）、头像、审核项和介绍链接
 */
public class DriverInfo implements Serializable {
    public String name;
    public String carNum;
    public String age;
    public String photo;
    public String introduceText;
    public String introduceLink;
    public List<DriverCheckItem> driverCheckItems;

    /**
     * The setters write the public field directly and return this. They make no checks, so a null
     * is stored as given.
     */
    public DriverInfo setName(String name) {
        this.name = name;
        return this;
    }

    public DriverInfo setCarNum(String carNum) {
        this.carNum = carNum;
        return this;
    }

    public DriverInfo setAge(String age) {
        this.age = age;
        return this;
    }

    public DriverInfo setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public DriverInfo setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
        return this;
    }

    public DriverInfo setIntroduceLink(String introduceLink) {
        this.introduceLink = introduceLink;
        return this;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show in the card.
     */
    public DriverInfo setDriverCheckItems(List<DriverCheckItem> driverCheckItems) {
        this.driverCheckItems = driverCheckItems;
        return this;
    }

    /**
     * One review line on the driver card, built with the same chained setters as DriverInfo.
     */
    public static class DriverCheckItem implements Serializable {
        public String title;
        public String subTitle;
        public String statusText;
        public int status;          // 非 0 时显示对勾

        /**
         * Chained like DriverInfo's setters, e.g. new DriverCheckItem().setTitle(t).setStatus(1).
         */
        public DriverCheckItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public DriverCheckItem setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public DriverCheckItem setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public DriverCheckItem setStatus(int status) {
            this.status = status;
            return this;
        }
    }
}
