/*
 * Immutable Wire protobuf message wrapping a single repeated list of PeerCoordinateInfo entries.
 * The public constructor stores the list through immutableCopyOf. Builder fills the list either
 * from its setter, which rejects null elements, or from an existing message. There is no required
 * field, so build() goes straight to the private constructor.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrDownReq extends Message {

    public static final List<PeerCoordinateInfo> DEFAULT_PEER_COORDINATE_INFOS = Collections.emptyList();

    @ProtoField(tag = 1, messageType = PeerCoordinateInfo.class, label = Label.REPEATED)
    public final List<PeerCoordinateInfo> peer_coordinate_infos;

    public CdntSvrDownReq(List<PeerCoordinateInfo> peer_coordinate_infos) {
        this.peer_coordinate_infos = immutableCopyOf(peer_coordinate_infos);
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private CdntSvrDownReq(Builder builder) {
        this(builder.peer_coordinate_infos);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CdntSvrDownReq)) return false;
        // List equality is element by element in order, so the same entries in a different order
        // make unequal messages.
        return equals(peer_coordinate_infos, ((CdntSvrDownReq) obj).peer_coordinate_infos);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A null list and an empty list both hash to 1, because the List contract defines an empty
        // list's hashCode as 1; the result is cached in Message's hashCode field.
        return result != 0 ? result : (hashCode = peer_coordinate_infos != null ? peer_coordinate_infos.hashCode() : 1);
    }

    public static final class Builder extends Message.Builder<CdntSvrDownReq> {

        public List<PeerCoordinateInfo> peer_coordinate_infos;

        public Builder() {
            // hotpatch class reference, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder(CdntSvrDownReq message) {
            super(message);
            if (message == null) return;
            this.peer_coordinate_infos = copyOf(message.peer_coordinate_infos);
        }

        public Builder peer_coordinate_infos(List<PeerCoordinateInfo> peer_coordinate_infos) {
            // checkForNulls rejects a list that contains a null element.
            this.peer_coordinate_infos = checkForNulls(peer_coordinate_infos);
            return this;
        }

        @Override
        public CdntSvrDownReq build() {
            // No checkRequiredFields call is made, because the only field is REPEATED and a
            // repeated field cannot be required.
            return new CdntSvrDownReq(this);
        }
    }
}
