/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.startpoint.StartBottomCardInfo: the card
 * under the pick-up map.
 */
package com.sdk.poibase.model.startpoint;

import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

public class StartBottomCardInfo implements Serializable {
    public ContentAndColor cardTop;
    public ContentAndColor cardBottom;
}
