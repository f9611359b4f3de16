/*
 * Stand-in for the departure SDK's recommended pick-up point marker
 * (com.didi.sdk.map.mappoiselect.recommend.entity): the point's poi and name, whether it shows,
 * its spread circles and its label box. Map rendering is a plain stand-in here: the marker keeps
 * its state and draws nothing; a tap is passed on by performClick.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.sdk.poibase.model.RpcPoi;

public class RecommendDepartureMarker implements Square {

    public interface OnRDMarkClickListener {
        void onClick(RecommendDepartureMarker marker);
    }

    /** The label's width on the screen, in pixels, per character of the name. */
    private static final int LABEL_CHAR_PX = 24;

    private final IDepartureParamModel paramModel;
    private RpcPoi address;
    private String addressName;
    private OnRDMarkClickListener clickListener;
    private boolean showCircles;
    private boolean circlesShowing;
    private boolean showMarker;
    private boolean inCenter;
    private boolean flipped;
    private boolean labelHidden;
    private double latitude;
    private double longitude;
    private int screenX;

    public RecommendDepartureMarker(IDepartureParamModel paramModel) {
        this.paramModel = paramModel;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setRdMarkClickListener(OnRDMarkClickListener listener) {
        this.clickListener = listener;
    }

    /** A tap on the marker. */
    public void performClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public void setShowCircles(boolean showCircles) {
        this.showCircles = showCircles;
    }

    public void showMarker(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.showMarker = true;
        circlesShowing = showCircles;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void removeMarker() {
        showMarker = false;
        circlesShowing = false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Places the label on the screen; without a map projection it keeps its order by longitude. */
    public void updateScreenLocation() {
        screenX = (int) Math.round(longitude * 1000) % 100000;
    }

    public void showCircles(LatLng latLng) {
        circlesShowing = true;
    }

    public void removeCircles() {
        circlesShowing = false;
    }

    public void showTransientCircles() {
        circlesShowing = false;
    }

    public boolean isCirclesShowing() {
        return circlesShowing;
    }

    public void setInCenter(boolean inCenter) {
        this.inCenter = inCenter;
    }

    @Override
    public boolean isInCenter() {
        return inCenter;
    }

    @Override
    public int getLeft() {
        return flipped ? screenX - labelWidth() : screenX;
    }

    @Override
    public int getRight() {
        return flipped ? screenX : screenX + labelWidth();
    }

    private int labelWidth() {
        return (addressName == null ? 0 : addressName.length()) * LABEL_CHAR_PX;
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void setLabelHidden(boolean hidden) {
        this.labelHidden = hidden;
    }

    public boolean isLabelHidden() {
        return labelHidden;
    }
}
