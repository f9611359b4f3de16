/*
 * Immutable Wire protobuf message for a driver order route response. It carries a status code and
 * error text, route ids and geometries, an engine payload, link infos, OD points and debug data. A
 * message is made either through the public constructor or through the nested Builder, whose build
 * checks required fields and then passes its values to the private constructor. equals compares
 * all fourteen fields, and hashCode computes a value once and caches it.
 */
package com.didi.map.sctxcommonlib.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * 返回司机订单切面/路线
 */
public final class DriverOrderRouteRes extends Message {
    /**
     * The DEFAULT_ constants hold empty strings, zeros, empty lists and empty bytes; the
     * constructor does not apply them, so a field passed as null stays null.
     */
    public static final String DEFAULT_DEBUGMSG = "";
    public static final String DEFAULT_MSG = "";
    public static final Integer DEFAULT_RET = 0;
    public static final List<Long> DEFAULT_ROUTEIDS = Collections.emptyList();
    public static final List<DiffGeoPoints> DEFAULT_ROUTEGEOS = Collections.emptyList();
    public static final ByteString DEFAULT_ROUTEENGINERESPACK = ByteString.EMPTY;
    public static final Integer DEFAULT_CURDSTROUTEGEOINDEX = 0;
    public static final Long DEFAULT_LOGID = 0L;
    public static final List<RouteInfo> DEFAULT_LINKINFOS = Collections.emptyList();
    public static final Integer DEFAULT_NAVIFLAG = 0;
    public static final ByteString DEFAULT_MOCKTRAJ = ByteString.EMPTY;
    public static final Long DEFAULT_ROUTEDBID = 0L;
    public static final List<OdPoint> DEFAULT_ODPOINTS = Collections.emptyList();

    /**
     * 状态码
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;
    /**
     * 有错误时的报错提示
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String msg;
    /**
     * Tags 3 to 14 are optional or repeated; only tags 1 and 2 are REQUIRED.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT64, label = Message.Label.REPEATED)
    public final List<Long> routeIds;
    @ProtoField(tag = 4, messageType = DiffGeoPoints.class, label = Message.Label.REPEATED)
    public final List<DiffGeoPoints> routeGeos;
    @ProtoField(tag = 5, type = Message.Datatype.BYTES)
    public final ByteString routeEngineResPack;
    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer curDstRouteGeoIndex;
    /**
     * 日志串码
     */
    @ProtoField(tag = 7, type = Message.Datatype.UINT64)
    public final Long logId;
    @ProtoField(tag = 8, messageType = RouteInfo.class, label = Message.Label.REPEATED)
    public final List<RouteInfo> linkInfos;
    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer naviFlag;
    /**
     * No type or label is given here, so the annotation's defaults apply to this nested message
     * field.
     */
    @ProtoField(tag = 10)
    public final DynamicRouteRes dynamicRouteRes;
    /**
     * 模拟的轨迹
     */
    @ProtoField(tag = 11, type = Message.Datatype.BYTES)
    public final ByteString mocktraj;
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public final String debugMsg;
    /**
     * UINT64 is held in a signed Long, so values above Long.MAX_VALUE read as negative numbers.
     */
    @ProtoField(tag = 13, type = Message.Datatype.UINT64)
    public final Long routeDbId;
    @ProtoField(tag = 14, messageType = OdPoint.class, label = Message.Label.REPEATED)
    public final List<OdPoint> odPoints;

    public DriverOrderRouteRes(Integer ret, String msg, List<Long> routeIds, List<DiffGeoPoints> routeGeos, ByteString routeEngineResPack, Integer curDstRouteGeoIndex, Long logId, List<RouteInfo> linkInfos, Integer naviFlag, DynamicRouteRes dynamicRouteRes, ByteString mocktraj, String debugMsg, Long routeDbId, List<OdPoint> odPoints) {
        this.ret = ret;
        this.msg = msg;
        // The four list fields go through the base class's immutableCopyOf, while numbers,
        // strings, ByteStrings and the nested message are stored as given.
        this.routeIds = immutableCopyOf(routeIds);
        this.routeGeos = immutableCopyOf(routeGeos);
        this.routeEngineResPack = routeEngineResPack;
        this.curDstRouteGeoIndex = curDstRouteGeoIndex;
        this.logId = logId;
        this.linkInfos = immutableCopyOf(linkInfos);
        this.naviFlag = naviFlag;
        this.dynamicRouteRes = dynamicRouteRes;
        this.mocktraj = mocktraj;
        this.debugMsg = debugMsg;
        this.routeDbId = routeDbId;
        this.odPoints = immutableCopyOf(odPoints);
    }

    /**
     * Delegates every field to the public constructor first, then hands the builder to the Message
     * base class through setBuilder.
     */
    private DriverOrderRouteRes(Builder builder) {
        this(builder.ret, builder.msg, builder.routeIds, builder.routeGeos, builder.routeEngineResPack, builder.curDstRouteGeoIndex, builder.logId, builder.linkInfos, builder.naviFlag, builder.dynamicRouteRes, builder.mocktraj, builder.debugMsg, builder.routeDbId, builder.odPoints);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // An identity match short-circuits; the instanceof test then turns away null and any other
        // type.
        if (other == this) return true;
        if (!(other instanceof DriverOrderRouteRes)) return false;
        DriverOrderRouteRes o = (DriverOrderRouteRes) other;
        // Fields are compared in tag order with the base class's two-argument equals helper, and
        // the first mismatch ends the check.
        return equals(ret, o.ret)
                && equals(msg, o.msg)
                && equals(routeIds, o.routeIds)
                && equals(routeGeos, o.routeGeos)
                && equals(routeEngineResPack, o.routeEngineResPack)
                && equals(curDstRouteGeoIndex, o.curDstRouteGeoIndex)
                && equals(logId, o.logId)
                && equals(linkInfos, o.linkInfos)
                && equals(naviFlag, o.naviFlag)
                && equals(dynamicRouteRes, o.dynamicRouteRes)
                && equals(mocktraj, o.mocktraj)
                && equals(debugMsg, o.debugMsg)
                && equals(routeDbId, o.routeDbId)
                && equals(odPoints, o.odPoints);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field holds 0 until the value is first computed. Because every
        // field is final, the cached value stays valid. A result that is itself 0 is simply
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            // A null list adds 1, which is the same as an empty List's hashCode. So null and empty
            // lists hash alike. For example, with ret 0 and every other field null, the running
            // value goes 0, 0, 1, 38, and so on.
            result = result * 37 + (routeIds != null ? routeIds.hashCode() : 1);
            result = result * 37 + (routeGeos != null ? routeGeos.hashCode() : 1);
            result = result * 37 + (routeEngineResPack != null ? routeEngineResPack.hashCode() : 0);
            result = result * 37 + (curDstRouteGeoIndex != null ? curDstRouteGeoIndex.hashCode() : 0);
            result = result * 37 + (logId != null ? logId.hashCode() : 0);
            result = result * 37 + (linkInfos != null ? linkInfos.hashCode() : 1);
            result = result * 37 + (naviFlag != null ? naviFlag.hashCode() : 0);
            result = result * 37 + (dynamicRouteRes != null ? dynamicRouteRes.hashCode() : 0);
            result = result * 37 + (mocktraj != null ? mocktraj.hashCode() : 0);
            result = result * 37 + (debugMsg != null ? debugMsg.hashCode() : 0);
            result = result * 37 + (routeDbId != null ? routeDbId.hashCode() : 0);
            result = result * 37 + (odPoints != null ? odPoints.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart of the message, with public fields and chained setters that each return
     * this.
     */
    public static final class Builder extends Message.Builder<DriverOrderRouteRes> {

        public Integer ret;
        public String msg;
        public List<Long> routeIds;
        public List<DiffGeoPoints> routeGeos;
        public ByteString routeEngineResPack;
        public Integer curDstRouteGeoIndex;
        public Long logId;
        public List<RouteInfo> linkInfos;
        public Integer naviFlag;
        public DynamicRouteRes dynamicRouteRes;
        public ByteString mocktraj;
        public String debugMsg;
        public Long routeDbId;
        public List<OdPoint> odPoints;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message, so that a caller can change some fields and
         * build a new message.
         */
        public Builder(DriverOrderRouteRes message) {
            super(message);
            // super(message) runs first; with a null message every field is left null.
            if (message == null) return;
            this.ret = message.ret;
            this.msg = message.msg;
            // Lists are taken through copyOf, while the other fields share the message's
            // references.
            this.routeIds = copyOf(message.routeIds);
            this.routeGeos = copyOf(message.routeGeos);
            this.routeEngineResPack = message.routeEngineResPack;
            this.curDstRouteGeoIndex = message.curDstRouteGeoIndex;
            this.logId = message.logId;
            this.linkInfos = copyOf(message.linkInfos);
            this.naviFlag = message.naviFlag;
            this.dynamicRouteRes = message.dynamicRouteRes;
            this.mocktraj = message.mocktraj;
            this.debugMsg = message.debugMsg;
            this.routeDbId = message.routeDbId;
            this.odPoints = copyOf(message.odPoints);
        }

        /**
         * 状态码
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 有错误时的报错提示
         */
        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder routeIds(List<Long> routeIds) {
            // The list setters pass their argument through checkForNulls, unlike the scalar
            // setters, which store values as given.
            this.routeIds = checkForNulls(routeIds);
            return this;
        }

        public Builder routeGeos(List<DiffGeoPoints> routeGeos) {
            this.routeGeos = checkForNulls(routeGeos);
            return this;
        }

        public Builder routeEngineResPack(ByteString routeEngineResPack) {
            this.routeEngineResPack = routeEngineResPack;
            return this;
        }

        public Builder curDstRouteGeoIndex(Integer curDstRouteGeoIndex) {
            this.curDstRouteGeoIndex = curDstRouteGeoIndex;
            return this;
        }

        /**
         * 日志串码
         */
        public Builder logId(Long logId) {
            this.logId = logId;
            return this;
        }

        public Builder linkInfos(List<RouteInfo> linkInfos) {
            this.linkInfos = checkForNulls(linkInfos);
            return this;
        }

        public Builder naviFlag(Integer naviFlag) {
            this.naviFlag = naviFlag;
            return this;
        }

        public Builder dynamicRouteRes(DynamicRouteRes dynamicRouteRes) {
            this.dynamicRouteRes = dynamicRouteRes;
            return this;
        }

        /**
         * 模拟的轨迹
         */
        public Builder mocktraj(ByteString mocktraj) {
            this.mocktraj = mocktraj;
            return this;
        }

        public Builder debugMsg(String debugMsg) {
            this.debugMsg = debugMsg;
            return this;
        }

        public Builder routeDbId(Long routeDbId) {
            this.routeDbId = routeDbId;
            return this;
        }

        public Builder odPoints(List<OdPoint> odPoints) {
            this.odPoints = checkForNulls(odPoints);
            return this;
        }

        @Override
        public DriverOrderRouteRes build() {
            // ret and msg are labelled REQUIRED, and checkRequiredFields runs before the message
            // is created, so it sees the builder's current values.
            checkRequiredFields();
            return new DriverOrderRouteRes(this);
        }
    }
}
