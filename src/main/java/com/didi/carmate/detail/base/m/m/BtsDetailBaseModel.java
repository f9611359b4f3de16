/*
 * Base data model for the detail page, filled by Gson, with helpers that derive routing input from
 * mapInfo.mapPoints. getViaPts filters points and converts them into ViaPoint objects,
 * getSctxStart scans forward for the first p_start point, and getSctxEnd scans backward for the
 * last p_end point. All three handle a null mapInfo or null point list by returning an empty list
 * or null. isNewCarpool reads a string flag in mapInfo.sctxInfo.
 */
package com.didi.carmate.detail.base.m.m;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.common.widget.zhima.BtsZhimaInfo;
import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.common.map.adapter.didiadapter.converter.LatLngConverter;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didichuxing.map.maprouter.sdk.base.ViaPoint;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页基础数据
 */
public class BtsDetailBaseModel extends BtsBaseAlertInfoObject {

    //增加客开关
    @SerializedName("increase")
    public BtsAddPriceConfig addPriceConfig;

    @SerializedName("message_tips")
    public List<OrderNotice> noticeMsg;

    @SerializedName("ali_info")
    public BtsZhimaInfo zhimaInfo;

    @SerializedName("extra_params")
    public String extraParams;

    @SerializedName("map_info")
    public BtsMapInfo mapInfo;

    @SerializedName("guide_strive")
    public BtsOperateModel guideStrive;

    /**
     * Kept as a raw string from the server, not parsed into a boolean.
     */
    @SerializedName("refresh_operation")
    public String isNeedRequestOp;

    @SerializedName("h5_float")
    public List<BtsOpBean> opData;

    @SerializedName("user_ali_info")
    public BtsUserAliInfo userAliInfo;

    public List<ViaPoint> getViaPts() {//途径点
        // Always returns a new list, never null; 6 is only the initial capacity, not a limit.
        List<ViaPoint> viaPts = new ArrayList<>(6);
        if (this.mapInfo == null) {
            return viaPts;
        }
        // A null or empty point list returns the empty list.
        if (CollectionUtils.isEmpty(this.mapInfo.mapPoints)) {
            return viaPts;
        }

        List<MapPoint> mapPoints = this.mapInfo.mapPoints;
        for (MapPoint point : mapPoints) {
            // Keeps points whose via flag is exactly "1", except the d_end type. Example: [p_start
            // flag "1", p_down flag "1", d_end flag "1", p_up flag "0"] gives two via points, with
            // pointType 0 and 1.
            if ("1".equals(point.isSctxViaPt) && !"d_end".equals(point.type)) {
                ViaPoint viaPt = new ViaPoint();
                // -1L is the fallback passed to ColorUtils.toLong for the order id.
                viaPt.orderId = ColorUtils.toLong(point.orderId, -1L);
                // Pickup types (p_start, p_up) become 0 and drop-off types (p_end, p_down) become
                // 1; any other type keeps ViaPoint's default pointType.
                if ("p_start".equals(point.type) || "p_up".equals(point.type)) {
                    viaPt.pointType = 0;
                } else if ("p_end".equals(point.type) || "p_down".equals(point.type)) {
                    viaPt.pointType = 1;
                }
                viaPt.point = LatLngConverter.convert(point.getLatLng());
                viaPts.add(viaPt);
            }
        }
        return viaPts;
    }

    public LatLng getSctxStart() {
        if (this.mapInfo == null) {
            return null;
        }

        List<MapPoint> mapPoints = this.mapInfo.mapPoints;
        if (mapPoints == null) {
            return null;
        }

        for (MapPoint point : mapPoints) {
            // The first p_start in list order is returned and later ones are ignored. The point is
            // built from lat and lng directly, not from getLatLng.
            if ("p_start".equals(point.type)) {
                return new LatLng(point.lat, point.lng);
            }
        }
        return null;
    }

    public LatLng getSctxEnd() {
        if (this.mapInfo == null) {
            return null;
        }

        List<MapPoint> mapPoints = this.mapInfo.mapPoints;
        if (mapPoints == null) {
            return null;
        }

        // Scans from the end so the last p_end wins; for example, with p_end points at index 2 and
        // index 5, index 5 is returned.
        for (int i = mapPoints.size() - 1; i >= 0; i--) {
            MapPoint point = mapPoints.get(i);
            if ("p_end".equals(point.type)) {
                return new LatLng(point.lat, point.lng);
            }
        }
        return null;
    }

    public boolean isNewCarpool() {
        // Returns false when mapInfo or sctxInfo is null; only the exact string "1" counts as
        // true.
        return this.mapInfo != null && this.mapInfo.sctxInfo != null &&
                "1".equals(this.mapInfo.sctxInfo.carpoolFlag);
    }

}
