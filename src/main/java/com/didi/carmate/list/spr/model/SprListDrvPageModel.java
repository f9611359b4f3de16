/*
 * Gson-mapped page data for the driver list screen: route, map, carpool, IM, tips, actions and
 * floating H5 operations, each stored as returned and read back through plain getters. Only a few
 * methods derive anything: two read the route status to classify timeouts, and one turns the
 * integer polling flag into a boolean. Nested objects may be null when the response omits them, so
 * the derived checks test for null before reading.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SprListDrvPageModel extends BtsBaseObject {

    @SerializedName("animation_url")
    private String animationUrl;

    @SerializedName("carpool_info")
    private CarPoolInfo carpoolInfo;

    @SerializedName("detail_scheme")
    private String detailScheme;

    @SerializedName("h5_float")
    private List<? extends BtsOpBean> h5Float;

    @SerializedName("im_info")
    private ListDrvIMInfo imInfo;

    /**
     * Primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("is_polling")
    private int isPolling;

    @SerializedName("map_info")
    private ListMapInfo mapInfo;

    @SerializedName("more_action")
    private ListMoreAction moreAction;

    /**
     * Filled from the JSON key "selection", not "new_selection".
     */
    @SerializedName("selection")
    private List<ListFeatureInfo> newSelection;

    @SerializedName("notice_tips")
    private List<ListDrvTip> noticeTips;

    private List<ListFeatureInfo> operations;

    /**
     * Source of the status read by isTimeoutOperations and isTimeoutCancel.
     */
    @SerializedName("route_info")
    private ListDRVRouteInfo routeInfo;

    @SerializedName("subtitle")
    private BtsRichInfo subTitle;

    @SerializedName("timeout_operations")
    private List<TimeOutOperations> timeoutOperations;

    @SerializedName("title")
    private String title;

    /**
     * Boxed and preset to 0, but the setter accepts null, so callers of the getter should allow
     * for null.
     */
    @SerializedName("panel_state")
    private Integer panelState = 0;

    public final ListDRVRouteInfo getRouteInfo() {
        return this.routeInfo;
    }

    public final void setRouteInfo(ListDRVRouteInfo listDRVRouteInfo) {
        this.routeInfo = listDRVRouteInfo;
    }

    public final List<ListDrvTip> getNoticeTips() {
        return this.noticeTips;
    }

    public final void setNoticeTips(List<ListDrvTip> list) {
        this.noticeTips = list;
    }

    public final Integer getPanelState() {
        return this.panelState;
    }

    public final void setPanelState(Integer panelState) {
        this.panelState = panelState;
    }

    public final ListMapInfo getMapInfo() {
        return this.mapInfo;
    }

    public final void setMapInfo(ListMapInfo listMapInfo) {
        this.mapInfo = listMapInfo;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final BtsRichInfo getSubTitle() {
        return this.subTitle;
    }

    public final void setSubTitle(BtsRichInfo btsRichInfo) {
        this.subTitle = btsRichInfo;
    }

    public final CarPoolInfo getCarpoolInfo() {
        return this.carpoolInfo;
    }

    public final void setCarpoolInfo(CarPoolInfo carPoolInfo) {
        this.carpoolInfo = carPoolInfo;
    }

    public final ListDrvIMInfo getImInfo() {
        return this.imInfo;
    }

    public final void setImInfo(ListDrvIMInfo listDrvIMInfo) {
        this.imInfo = listDrvIMInfo;
    }

    public final List<ListFeatureInfo> getNewSelection() {
        return this.newSelection;
    }

    public final void setNewSelection(List<ListFeatureInfo> list) {
        this.newSelection = list;
    }

    public final List<ListFeatureInfo> getOperations() {
        return this.operations;
    }

    public final void setOperations(List<ListFeatureInfo> list) {
        this.operations = list;
    }

    public final ListMoreAction getMoreAction() {
        return this.moreAction;
    }

    public final void setMoreAction(ListMoreAction listMoreAction) {
        this.moreAction = listMoreAction;
    }

    public final List<TimeOutOperations> getTimeoutOperations() {
        return this.timeoutOperations;
    }

    public final void setTimeoutOperations(List<TimeOutOperations> list) {
        this.timeoutOperations = list;
    }

    /**
     * Returns false only when the route status is exactly 1; a null route, a null status or any
     * other value, such as 3, returns true.
     */
    public final boolean isTimeoutOperations() {
        ListDRVRouteInfo listDRVRouteInfo = this.routeInfo;
        Integer status = null;
        if (listDRVRouteInfo != null) {
            status = listDRVRouteInfo.getStatus();
        }
        return status == null || status.intValue() != 1;
    }

    /**
     * Narrower than isTimeoutOperations: true only for status 3. Status 3 makes both methods true,
     * and status 1 makes both false.
     */
    public final boolean isTimeoutCancel() {
        ListDRVRouteInfo listDRVRouteInfo = this.routeInfo;
        Integer status = null;
        if (listDRVRouteInfo != null) {
            status = listDRVRouteInfo.getStatus();
        }
        return status != null && status.intValue() == 3;
    }

    /**
     * Returns the raw int; isPolling_2 gives the boolean form.
     */
    public final int isPolling() {
        return this.isPolling;
    }

    public final void setPolling(int isPolling) {
        this.isPolling = isPolling;
    }

    public final String getDetailScheme() {
        return this.detailScheme;
    }

    public final void setDetailScheme(String detailScheme) {
        this.detailScheme = detailScheme;
    }

    /**
     * Returns the stored list itself through an unchecked cast; its elements may be of a BtsOpBean
     * subtype, so treat it as read-only.
     */
    public final List<BtsOpBean> getH5Float() {
        return (List<BtsOpBean>) this.h5Float;
    }

    public final void setH5Float(List<? extends BtsOpBean> list) {
        this.h5Float = list;
    }

    public final String getAnimationUrl() {
        return this.animationUrl;
    }

    public final void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    /**
     * True only for 1; the default 0 from a missing key gives false.
     */
    public final boolean isPolling_2() {
        return this.isPolling == 1;
    }
}
