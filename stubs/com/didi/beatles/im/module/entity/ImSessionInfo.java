/*
 * Stand-in for the IM SDK's session descriptor (com.didi.beatles.im.module.entity.ImSessionInfo),
 * handed between screens as a Parcelable extra.
 */
package com.didi.beatles.im.module.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImSessionInfo implements Parcelable {
    private long sessionId;

    public ImSessionInfo() {
    }

    public ImSessionInfo(long sessionId) {
        this.sessionId = sessionId;
    }

    protected ImSessionInfo(Parcel in) {
        sessionId = in.readLong();
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImSessionInfo> CREATOR = new Creator<ImSessionInfo>() {
        @Override
        public ImSessionInfo createFromParcel(Parcel in) {
            return new ImSessionInfo(in);
        }

        @Override
        public ImSessionInfo[] newArray(int size) {
            return new ImSessionInfo[size];
        }
    };
}
