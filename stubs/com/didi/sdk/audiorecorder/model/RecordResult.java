/*
 * Stand-in for the audio-recording SDK's record (com.didi.sdk.audiorecorder.model.RecordResult):
 * one recorded audio file of a trip, kept in the record_result table. Two records are the same
 * record when they start at the same time and have the same file.
 */
package com.didi.sdk.audiorecorder.model;

import android.text.TextUtils;

public class RecordResult {

    private long startRecordTime;
    private long endRecordTime;
    private String audioFilePath;
    private String orderIds;
    private String businessId;
    private int clientType;

    public long getStartRecordTime() {
        return startRecordTime;
    }

    public void setStartRecordTime(long startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public long getEndRecordTime() {
        return endRecordTime;
    }

    public void setEndRecordTime(long endRecordTime) {
        this.endRecordTime = endRecordTime;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecordResult)) {
            return false;
        }
        RecordResult other = (RecordResult) o;
        return startRecordTime == other.startRecordTime && TextUtils.equals(audioFilePath, other.audioFilePath);
    }

    @Override
    public int hashCode() {
        return (int) (startRecordTime ^ (startRecordTime >>> 32)) * 31 + (audioFilePath != null ? audioFilePath.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RecordResult{start=" + startRecordTime + ", end=" + endRecordTime + ", file=" + audioFilePath
                + ", orderIds=" + orderIds + ", businessId=" + businessId + ", clientType=" + clientType + "}";
    }
}
