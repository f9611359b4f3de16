/*
 * Stand-in for the maker's push manager: one push message (com.didi.sdk.push.manager.DPushBody),
 * its raw payload and the id of the campaign that sent it (0 when none).
 */
package com.didi.sdk.push.manager;

public class DPushBody {

    private byte[] data;
    private long activityId;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getActivityId() {
        return activityId;
    }
}
