/*
 * Gson-mapped server data for a common route's start and end points: city id, name, address and
 * coordinates, each kept as a string.
 */
package com.didi.theonebts.business.profile.user.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsCommonRouteInfo extends BtsBaseObject {
  // 常用行程起始城市id
  @SerializedName("from_city_id")
  public String fromCityID;
  @SerializedName("from_name")
  public String fromName;
  @SerializedName("from_address")
  public String fromAddress;

  /**
   * Coordinates stay strings, so callers must parse them before doing math on them.
   */
  @SerializedName("from_lat")
  public String fromLat;
  @SerializedName("from_lng")
  public String fromLng;

  // 常用行程终点城市id
  @SerializedName("to_city_id")
  public String toCityID;
  @SerializedName("to_name")
  public String toName;
  @SerializedName("to_address")
  public String toAddress;
  @SerializedName("to_lat")
  public String toLat;
  @SerializedName("to_lng")
  public String toLng;
}
