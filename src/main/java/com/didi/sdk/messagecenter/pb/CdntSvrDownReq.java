/*
 * Wire protobuf message that carries one repeated field of PeerCoordinateInfo entries under tag 1.
 * The public constructor stores the list through immutableCopyOf. Builder gathers the list, and
 * build() passes it to the private constructor, which also hands the builder to the base Message.
 * Equality and hashing depend only on that list.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrDownReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<PeerCoordinateInfo> DEFAULT_PEER_COORDINATE_INFOS = Collections.emptyList();

    @ProtoField(label = Message.Label.REPEATED, messageType = PeerCoordinateInfo.class, tag = 1)
    public final List<PeerCoordinateInfo> peer_coordinate_infos;

    public CdntSvrDownReq(List<PeerCoordinateInfo> peer_coordinate_infos) {
        this.peer_coordinate_infos = immutableCopyOf(peer_coordinate_infos);
    }

    private CdntSvrDownReq(Builder builder) {
        this(builder.peer_coordinate_infos);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CdntSvrDownReq)) return false;
        return equals(peer_coordinate_infos, ((CdntSvrDownReq) o).peer_coordinate_infos);
    }

    @Override
    public int hashCode() {
        // A cached 0 triggers recomputation. A null list hashes to 1, the same value
        // java.util.List gives an empty list, so the two collide without affecting equals.
        int result = hashCode;
        return result != 0 ? result : (hashCode = peer_coordinate_infos != null ? peer_coordinate_infos.hashCode() : 1);
    }

    public static final class Builder extends Message.Builder<CdntSvrDownReq> {

        public List<PeerCoordinateInfo> peer_coordinate_infos;

        public Builder() {
            super();
        }

        public Builder(CdntSvrDownReq message) {
            super(message);
            if (message == null) return;
            // A null source message leaves the list null.
            this.peer_coordinate_infos = copyOf(message.peer_coordinate_infos);
        }

        public Builder peer_coordinate_infos(List<PeerCoordinateInfo> peer_coordinate_infos) {
            // build() checks nothing, since the only field is REPEATED and may be empty.
            this.peer_coordinate_infos = checkForNulls(peer_coordinate_infos);
            return this;
        }

        @Override
        public CdntSvrDownReq build() {
            return new CdntSvrDownReq(this);
        }
    }
}
