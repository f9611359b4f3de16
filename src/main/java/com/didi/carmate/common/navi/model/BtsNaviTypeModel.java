package com.didi.carmate.common.navi.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One navigation app that a trip can be handed to: its package, the links that start a drive
 * (angle-bracket tokens such as {@code <to_lat>} are filled in when it starts), where to get it,
 * and how the choice is shown.
 */
public class BtsNaviTypeModel implements BtsGsonStruct, Serializable {

    @SerializedName("id")
    public int id;

    /** The app's package name. */
    @SerializedName("app_id")
    public String appId;

    /** The link for the driver's drive to the destination. */
    @SerializedName("direct_uri")
    public String directUri;

    /** The link for the passenger's route from start to destination. */
    @SerializedName("psg_direct_uri")
    public String psgDirectUri;

    /** The link of a route with the passenger's pick-up and drop-off. */
    @SerializedName("route_uri")
    public String routeUri;

    /** Where the app is downloaded when it is not installed. */
    @SerializedName("map_url")
    public String mapUrl;

    /** The app takes the route link (routeUri) as well as the drive link. */
    @SerializedName("route_support")
    public boolean routeSupport;

    @SerializedName("title")
    public String title;

    /** Shown first, with suggestText after its title. */
    @SerializedName("suggest")
    public boolean suggest;

    @SerializedName("suggest_text")
    public String suggestText;

    /** Shown after the title when the app is not installed. */
    @SerializedName("suggest_uninstall")
    public String suggestUninstall;
}
