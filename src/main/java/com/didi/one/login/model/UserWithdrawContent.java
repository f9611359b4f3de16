/*
 * Holds one title and explanation pair and can be passed between components as a Parcelable. The
 * Parcel constructor reads title, then content, in the order writeToParcel writes them; swapping
 * either side would exchange the two strings.
 */
package com.didi.one.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item the server lists when an account can't be cancelled yet: a title and its explanation.
 */
public class UserWithdrawContent implements Parcelable {
    public String title;
    public String content;

    public UserWithdrawContent() {
    }

    protected UserWithdrawContent(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the framework uses to rebuild items, for example a list of them
     * placed in an Intent or a Bundle.
     */
    public static final Creator<UserWithdrawContent> CREATOR = new Creator<UserWithdrawContent>() {
        @Override
        public UserWithdrawContent createFromParcel(Parcel in) {
            return new UserWithdrawContent(in);
        }

        @Override
        public UserWithdrawContent[] newArray(int size) {
            return new UserWithdrawContent[size];
        }
    };
}
