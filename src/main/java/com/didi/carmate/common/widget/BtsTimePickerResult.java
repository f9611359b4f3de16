package com.didi.carmate.common.widget;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A departure time picked in a time picker, and how it was picked (type): TYPE_NOW for "leave
 * now" (立即出发), TYPE_RESERVE for a chosen time. The type is also the departure type that
 * requests send.
 */
public class BtsTimePickerResult implements Serializable {

    public static final int TYPE_NOW = 2;
    public static final int TYPE_RESERVE = 3;

    private final Calendar dateTime;
    public int type;

    /**
     * @param timeSeconds the time in seconds since the epoch
     * @param type        TYPE_NOW or TYPE_RESERVE
     */
    public BtsTimePickerResult(long timeSeconds, int type) {
        this.dateTime = Calendar.getInstance();
        this.dateTime.setTimeInMillis(timeSeconds * 1000L);
        this.type = type;
    }

    public Calendar getDateTime() {
        return dateTime;
    }

    public int getDepartType() {
        return type;
    }

    public boolean isTypeFast() {
        return type == TYPE_NOW;
    }

    /** 请求里的时间偏好：选了两个时间（时间段）为 1，否则 0 */
    public static int getPreferenceType4Req(BtsTimePickerResult first, BtsTimePickerResult second) {
        return first != null && second != null ? 1 : 0;
    }

    /** 请求里的偏好状态：第一个时间为立即出发时 1，否则 0 */
    public static int getPreferenceStatus4Req(BtsTimePickerResult first, BtsTimePickerResult second) {
        return first != null && first.isTypeFast() ? 1 : 0;
    }
}
