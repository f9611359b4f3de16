/*
 * Holds a list of WorkParams and moves it through a Parcel as a typed list, rebuilt with
 * WorkParams.CREATOR. @Keep on the class and the field marks them to be kept when code shrinking
 * runs.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.didi.hotpatch.Hack;

import java.util.List;

@Keep
public class SetParams implements Parcelable {
    @Keep
    private List<WorkParams> workParams;

    public List<WorkParams> getWorkParams() {
        return workParams;
    }

    public void setWorkParams(List<WorkParams> workParams) {
        this.workParams = workParams;
    }

    @Override
    public String toString() {
        // The output relies on the list's own toString, and through it on WorkParams.toString.
        return "SetParams{" +
                "workParams=" + workParams +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list and read back with createTypedArrayList, so the element type
        // must stay WorkParams on both sides.
        dest.writeTypedList(this.workParams);
    }

    public SetParams() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected SetParams(Parcel in) {
        this.workParams = in.createTypedArrayList(WorkParams.CREATOR);
    }

    public static final Creator<SetParams> CREATOR = new Creator<SetParams>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public SetParams createFromParcel(Parcel source) {
            return new SetParams(source);
        }

        @Override
        public SetParams[] newArray(int size) {
            return new SetParams[size];
        }
    };
}
