/*
 * Stand-in for the departure/destination pin SDK's address result
 * (com.didi.sdk.map.common.base.model.CommonAddressResult): the place under the pin, the places
 * recommended around it, the text shown for it and the operation that produced it; plain data.
 */
package com.didi.sdk.map.common.base.model;

import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

public class CommonAddressResult {
    private RpcPoi address;
    private boolean recommend;
    private String displayName;
    private String operation;
    private ArrayList<RpcPoi> recommendDestinations;
    private int isShowPassengerGuide;
    private String absorb;

    public CommonAddressResult() {
    }

    public CommonAddressResult(RpcPoi address, boolean recommend, String displayName) {
        this.address = address;
        this.recommend = recommend;
        this.displayName = displayName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public ArrayList<RpcPoi> getRecommendDestinations() {
        return recommendDestinations;
    }

    public void setRecommendDestinations(ArrayList<RpcPoi> recommendDestinations) {
        this.recommendDestinations = recommendDestinations;
    }

    /** 1 when the page should show the passenger its first-use guide. */
    public int getIsShowPassengerGuide() {
        return isShowPassengerGuide;
    }

    public void setIsShowPassengerGuide(int isShowPassengerGuide) {
        this.isShowPassengerGuide = isShowPassengerGuide;
    }

    /** How the pin snapped to the place ("none" when it did not). */
    public String getAbsorb() {
        return absorb;
    }

    public void setAbsorb(String absorb) {
        this.absorb = absorb;
    }
}
