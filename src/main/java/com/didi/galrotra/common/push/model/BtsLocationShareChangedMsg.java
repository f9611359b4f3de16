/*
 * Carries a location-sharing push message and decodes it in two steps. parseFromPb stores the
 * decoded protobuf request on the instance. parsePosData must then run to pick the peer entry for
 * a local id and copy its position, wait time and distance into the public fields.
 * parseFromOutJsonString instead builds a fresh instance from JSON. The Parcelable code writes and
 * reads the fields in one fixed order, ending with the inherited msgId.
 */
package com.didi.galrotra.common.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.common.push.protobuffer.CdntSvrDownReq;
import com.didi.galrotra.common.push.protobuffer.Coordinate;
import com.didi.galrotra.common.push.protobuffer.PeerCoordinateInfo;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;

public class BtsLocationShareChangedMsg extends BtsPushMsg implements Parcelable, BaseModel2 {

    @SerializedName("opt_type")
    public int optType;
    @SerializedName("sharing_id")
    public String sharingId;
    public String otherAvatarURL;
    public String otherNickName;
    public String userID;
    public String myAvatarURL;

    public LatLng pos;
    public float angle = 0;
    public int minLeft;
    public int distance;

    /**
     * Holds the decoded request between parseFromPb and parsePosData. parsePosData sets it back to
     * null once it succeeds.
     */
    CdntSvrDownReq cdntDown = null;

    static final long serialVersionUID = 1984487722323419887L;

    public BtsLocationShareChangedMsg() {
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] bytes) {
        Wire wire = new Wire();
        try {
            // Malformed bytes throw IOException here, and the method then returns null rather than
            // a half-filled message.
            cdntDown = wire.parseFrom(bytes, CdntSvrDownReq.class);
        } catch (IOException e) {
            LogUtils2.error(e);
            return null;
        }
        return this;
    }

    // Fills the position fields from the parsed entry whose local id matches localID.
    public BtsLocationShareChangedMsg parsePosData(String localID) {
        PeerCoordinateInfo coordinateInfo = null;

        // get PeerCoordinateInfo, which localId value equal to localID.
        List<PeerCoordinateInfo> infoList = Wire.get(cdntDown.peer_coordinate_infos, CdntSvrDownReq.DEFAULT_PEER_COORDINATE_INFOS);
        for (PeerCoordinateInfo item : infoList) {
            // A missing local_id becomes "", so a null localID never matches it, because
            // TextUtils.equals(null, "") is false.
            String itemID = Wire.get(item.local_id, "");
            if (TextUtils.equals(localID, itemID)) {
                coordinateInfo = item;
                break;
            }
        }
        if (coordinateInfo == null) {
            return null;
        }

        // parse data.
        Coordinate c = Wire.get(coordinateInfo.coordinate, null);
        if (c != null) {
            // y is passed before x, so y fills the first LatLng argument and x the second. When
            // the coordinate is absent, pos and angle keep their earlier values.
            pos = new LatLng(Wire.get(c.y, Coordinate.DEFAULT_Y), Wire.get(c.x, Coordinate.DEFAULT_X));
            // intValue drops any fraction before the value is stored back as a float, so 45.7
            // becomes 45.0.
            angle = Wire.get(c.angle, Coordinate.DEFAULT_ANGLE).intValue();
        }
        minLeft = Wire.get(coordinateInfo.wait_time, PeerCoordinateInfo.DEFAULT_WAIT_TIME);
        distance = Wire.get(coordinateInfo.distance, PeerCoordinateInfo.DEFAULT_DISTANCE);

        // dealloc cdntDown obj.
        cdntDown = null;
        return this;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String outJsonString) {
        // Returns a new instance built by Gson rather than this one, so cdntDown is not set on the
        // result.
        return JsonUtils.fromJson(outJsonString, BtsLocationShareChangedMsg.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optType);
        dest.writeString(sharingId);
        dest.writeString(otherAvatarURL);
        dest.writeString(otherNickName);
        dest.writeString(userID);
        dest.writeString(myAvatarURL);
        // The read constructor must read fields in exactly this order; reordering either side
        // shifts every later value.
        dest.writeParcelable(pos, flags);
        dest.writeFloat(angle);
        dest.writeInt(minLeft);
        dest.writeInt(distance);
        dest.writeString(msgId);
    }

    protected BtsLocationShareChangedMsg(Parcel in) {
        optType = in.readInt();
        sharingId = in.readString();
        otherAvatarURL = in.readString();
        otherNickName = in.readString();
        userID = in.readString();
        myAvatarURL = in.readString();
        pos = in.readParcelable(LatLng.class.getClassLoader());
        angle = in.readFloat();
        minLeft = in.readInt();
        distance = in.readInt();
        msgId = in.readString();
    }

    public static final Parcelable.Creator<BtsLocationShareChangedMsg> CREATOR
            = new Parcelable.Creator<BtsLocationShareChangedMsg>() {

        @Override
        public BtsLocationShareChangedMsg createFromParcel(Parcel source) {
            return new BtsLocationShareChangedMsg(source);
        }

        @Override
        public BtsLocationShareChangedMsg[] newArray(int size) {
            return new BtsLocationShareChangedMsg[size];
        }
    };
}
