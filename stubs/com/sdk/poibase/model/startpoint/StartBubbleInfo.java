/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.startpoint.StartBubbleInfo: the bubble
 * over the pick-up pin.
 */
package com.sdk.poibase.model.startpoint;

import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

public class StartBubbleInfo implements Serializable {
    public ContentAndColor bubbleTop;
    public ContentAndColor bubbleBottom;
    public String bubbleIcon;
}
