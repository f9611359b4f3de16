/*
 * Stand-in for the map SDK's boarding guidance (com.didi.map.model.AboardInfo): how to reach a
 * special pick-up point (type, title, icon, description, guidance text).
 */
package com.didi.map.model;

import java.io.Serializable;

public class AboardInfo implements Serializable {
    public int type;
    public String title;
    public String icon;
    public String description;
    public String guidance;
}
