/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.RpcPoiExtendInfo: what the backend adds to
 * a place for the pick-up and drop-off pages (bubble and card texts).
 */
package com.sdk.poibase.model;

import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.io.Serializable;

public class RpcPoiExtendInfo implements Serializable {
    public String bubble_desc;
    public String start_bottom_side_desc;
    public String start_right_side_desc;
    public int enableEnterConfirmDropOffPage;
    public StartBubbleInfo startBubbleInfo;
    public StartBubbleInfo dropOffBubbleInfo;
    public StartBottomCardInfo startBottonCardInfo;
    public StartBottomCardInfo dropOffCardInfo;
    public ContentAndColor startConfirmButtonInfo;
    /** The business district around the place and how many places it holds. */
    public String business_district;
    public int count;
}
