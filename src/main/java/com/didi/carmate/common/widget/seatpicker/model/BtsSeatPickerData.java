/*
 * Bundles what the seat picker menu needs to open: the current seat choice plus an address, a time
 * window and a mode. SeatResult is the mutable choice itself. It can be built from a car, copied,
 * switched to another car or cleared, and the menu passes it to its listener when the user
 * confirms.
 */
package com.didi.carmate.common.widget.seatpicker.model;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.model.BtsBasePickerObject;

import java.util.Map;

public final class BtsSeatPickerData {
    /**
     * 选座结果
     */
    public SeatResult seatResult;

    /**
     * 地址
     */
    public BtsCommonAddress address;


    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * Stored as passed in; nothing in this class reads it.
     */
    public int mode;

    public BtsSeatPickerData(SeatResult seatResult, BtsCommonAddress address, long startTime, long endTime, int mode) {
        this.seatResult = seatResult;
        this.address = address;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mode = mode;
    }

    /**
     * Integer flags such as carpooling use 1 for yes and 0 for no, as the boolean constructor and
     * clear() set them.
     */
    public static class SeatResult extends BtsBasePickerObject {
        /**
         * 是否是拼车 大于等于0
         */
        public int carpooling;

        /**
         * 拼座数量
         */
        public int seatCount;

        /**
         * 车辆id
         */
        public String carId = "";

        /**
         * 已选座位数量
         */
        public int selectSeatNum;

        /**
         * 是否有亲友 0 否 1 是
         */
        public int haveFriend;

        /**
         * 车牌号
         */
        public String carNumber;

        /**
         * 是否展示车牌号
         */
        public boolean showCarNumber;

        /**
         * 车辆限行埋点参数
         */
        public Map<String, Object> carLimitTraceParams;


        /**
         * 选座快速构建
         */
        public SeatResult(BtsCarInfo carInfo) {
            // Starts with nothing selected, no carpool and the car number hidden; besides id,
            // number and seat count, only haveFriend is taken from the car.
            carId = carInfo.carId;
            carNumber = carInfo.carNum;
            seatCount = carInfo.seatCount;
            selectSeatNum = 0;
            haveFriend = carInfo.haveFriend;
            carpooling = 0;
            showCarNumber = false;
        }

        /**
         * 选座快速构建
         */
        public SeatResult(BtsCarInfo carInfo, boolean carpooling, boolean showCarNumber) {
            // Delegates first so the car fields are set, then overrides the two flags that the
            // single-argument form resets.
            this(carInfo);
            this.carpooling = carpooling ? 1 : 0;
            this.showCarNumber = showCarNumber;
        }

        public SeatResult() {
        }

        /**
         * 拷贝构造
         */
        public SeatResult(SeatResult copyFrom) {
            this.carId = copyFrom.carId;
            this.seatCount = copyFrom.seatCount;
            this.selectSeatNum = copyFrom.selectSeatNum;
            this.haveFriend = copyFrom.haveFriend;
            this.carpooling = copyFrom.carpooling;
            this.carNumber = copyFrom.carNumber;
            this.showCarNumber = copyFrom.showCarNumber;
            // Copies the map reference, so both results share one trace map.
            this.carLimitTraceParams = copyFrom.carLimitTraceParams;
        }

        /**
         * 换车
         *
         * @param carInfo       新车信息
         * @param selectSeatNum 乘客选择数量
         */
        public void switchCar(BtsCarInfo carInfo, int selectSeatNum) {
            // Only the car fields and the selected count change; haveFriend, carpooling,
            // showCarNumber and the trace map keep their old values.
            this.carId = carInfo.carId;
            this.carNumber = carInfo.carNum;
            this.seatCount = carInfo.seatCount;
            this.selectSeatNum = selectSeatNum;
        }

        public void clear() {
            // Returns the choice to an empty state like the no-argument constructor, except that
            // carNumber becomes "" instead of null.
            this.carId = "";
            this.seatCount = 0;
            this.selectSeatNum = 0;
            this.haveFriend = 0;
            this.carpooling = 0;
            this.carNumber = "";
            this.showCarNumber = false;
        }

    }
}
