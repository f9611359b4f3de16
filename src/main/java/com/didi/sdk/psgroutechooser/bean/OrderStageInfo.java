/*
 * Holds a snapshot of an order's stage and turns it into a short Chinese status line. The snapshot
 * has a numeric stage code, the remaining ETA and distance, and countdown values. Each static
 * factory fills only the fields its situation needs. orderStageInfo() switches on the numeric
 * code: it formats distance and ETA only for code 3, returns fixed text for codes 4 to 7, and
 * returns an empty string for any other code.
 */
package com.didi.sdk.psgroutechooser.bean;

import java.io.Serializable;

public class OrderStageInfo implements Serializable {

    /**
     * Defaults to ON_TRIP, and only the four-argument factory sets it. It is separate from
     * currentOrderStage, which is the value orderStageInfo() switches on.
     */
    public Stage stage = Stage.ON_TRIP;

    public enum Stage {
        /**
         * 接驾阶段
         */
        WAIT_FOR_PICK,
        /**
         * 行程阶段
         */
        ON_TRIP,
    }

    public int currentOrderStage;

    public int leftEta;

    public int leftDistance;

    public int totalTime;

    public double currentCountDownPercent;

    public OrderStageInfo(int currentOrderStage) {
        this.currentOrderStage = currentOrderStage;
    }

    public static OrderStageInfo getOrderStageInfo(int orderStage, int leftEta, int distance) {
        OrderStageInfo orderStageInfo = new OrderStageInfo(orderStage);
        orderStageInfo.leftEta = leftEta;
        orderStageInfo.leftDistance = distance;
        return orderStageInfo;
    }

    public static OrderStageInfo getOrderStageInfo(int orderStage, int leftEta, int distance, Stage stage) {
        OrderStageInfo orderStageInfo = new OrderStageInfo(orderStage);
        orderStageInfo.leftEta = leftEta;
        orderStageInfo.leftDistance = distance;
        orderStageInfo.stage = stage;
        return orderStageInfo;
    }

    public static OrderStageInfo getDriverArrivedStageInfo(int orderStage, int totalTime, double countdownPercent) {
        OrderStageInfo orderStageInfo = new OrderStageInfo(orderStage);
        orderStageInfo.totalTime = totalTime;
        orderStageInfo.currentCountDownPercent = countdownPercent;
        return orderStageInfo;
    }

    public static OrderStageInfo getOnTripStageInfo(int orderStage) {
        return new OrderStageInfo(orderStage);
    }

    /**
     * Example for code 3: leftDistance 2350 and leftEta 75 give "2.4公里 1小时15分钟".
     */
    public String orderStageInfo() {
        switch (currentOrderStage) {
            case 3:
                return distanceAdapter(leftDistance) + " " + etaAdapter(leftEta);
            case 4:
                return "行程开始";
            case 5:
                return "司机已到达";
            case 6:
                return "司机迟到";
            case 7:
                return "您已迟到";
            default:
                return "";
        }
    }
    
    /**
     * Sixty units make one hour, so eta is in minutes. Zero shows as one minute. From 600 upward
     * the hours are truncated, so 725 gives "约12小时". Negative values fall to the last branch, so
     * -30 gives "约0小时".
     */
    private static String etaAdapter(int eta) {
        if (eta == 0) {
            return "1分钟";
        } else if (eta > 0 && eta < 60) {
            return eta + "分钟";
        } else if (eta >= 60 && eta < 600){
            int hours = eta / 60;
            int minutes = eta % 60;
            if (minutes > 0){
                return hours + "小时" + minutes + "分钟";
            }
            return hours + "小时";
        } else {
            return "约" + eta / 60 + "小时";
        }
    }

    /**
     * Below 10 km the result is rounded to one decimal km, half-up on tens of meters; single
     * meters are ignored. So 2350 gives 2.4, 2349 gives 2.3, 960 gives 1, and 30 gives 0.1. Values
     * of 10000 or more, and negative values, show truncated whole kilometres: 12900 gives "12公里".
     */
    private static String distanceAdapter(int distance) {
        // 这里的距离单位是m
        int kilometers = distance / 1000;
        int remainingMeters = distance % 1000;
        int remainingDecies = remainingMeters / 100;
        int remainingCentis = remainingMeters % 100;

        if (distance >= 0 && distance < 10000) {
            // remainingCentis / 10 is the tens-of-meters digit, and a digit of 5 or more rounds
            // the tenth up.
            if (remainingCentis / 10 >= 5) {
                remainingDecies++;
            }
            if (remainingDecies == 0) {
                if (kilometers == 0) {
                    return "0.1公里";
                } else {
                    return String.valueOf(kilometers) + "公里";
                }
            } else if (remainingDecies == 10) {
                kilometers = kilometers + 1;
                return String.valueOf(kilometers) + "公里";
            } else {
                return String.valueOf(kilometers) + "." + String.valueOf(remainingDecies) + "公里";
            }
        } else {
            return String.valueOf(kilometers) + "公里";
        }

    }

    /**
     * stage is not included in this output.
     */
    @Override
    public String toString() {
        return "OrderStageInfo{"
                + "currentOrderStage=" + currentOrderStage
                + ", leftEta=" + leftEta
                + ", leftDistance=" + leftDistance
                + ", totalTime=" + totalTime
                + ", currentCountDownPercent=" + currentCountDownPercent
                + '}';
    }
}
