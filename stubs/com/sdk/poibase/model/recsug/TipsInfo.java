/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.recsug.TipsInfo: a tip line over the
 * suggestion list.
 */
package com.sdk.poibase.model.recsug;

import java.io.Serializable;

public class TipsInfo implements Serializable {
    public int type;
    public String content;
    public String content_color;
    public String background_color;
}
