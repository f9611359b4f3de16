/*
 * Holds one route record as Gson maps it from JSON. It has an id, and start and end points that
 * each carry a name, a display name, a latitude and longitude, an address and a city id. It also
 * has a station count, a scheme string and a list of tags. Gson fills the fields by reflection
 * from the keys named in each SerializedName, so a key missing from the JSON leaves its field
 * null. In this code it is reached through BtsHomeSprDrvAreaItem.HomeFavor.getRouteInfo.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Final and free of logic: each accessor reads or writes one field directly, with no validation,
 * defaults or copying.
 */
public final class BtsHomeFavorRoute implements BtsGsonStruct {

   @SerializedName("route_id")
   private String routeId;
   @SerializedName("from_name")
   private String fromName;
   @SerializedName("to_name")
   private String toName;
   /**
    * Coordinates are kept as the raw JSON strings and never parsed here, so a caller that needs
    * numbers must convert them and handle null or malformed text itself.
    */
   @SerializedName("from_lat")
   private String fromLat;
   @SerializedName("from_lng")
   private String fromLng;
   @SerializedName("to_lat")
   private String toLat;
   @SerializedName("to_lng")
   private String toLng;
   @SerializedName("from_address")
   private String fromAddress;
   @SerializedName("to_address")
   private String toAddress;
   @SerializedName("from_city_id")
   private String fromCityId;
   @SerializedName("to_city_id")
   private String toCityId;
   /**
    * The display names are separate fields from from_name and to_name, and nothing here derives
    * one from the other.
    */
   @SerializedName("from_name_display")
   private String fromNameDisplay;
   @SerializedName("to_name_display")
   private String toNameDisplay;
   /**
    * Held as a String even though it names a count, so no numeric range is enforced.
    */
   @SerializedName("station_num")
   private String stationNum;
   @SerializedName("pub_scheme")
   private String pubScheme;
   /**
    * The wildcard type lets setTags accept a list of any BtsRichInfo subtype.
    */
   @SerializedName("tags")
   private List<? extends BtsRichInfo> tags;

   public final String getRouteId() {
      return this.routeId;
   }

   public final void setRouteId(String routeId) {
      this.routeId = routeId;
   }

   public final String getFromName() {
      return this.fromName;
   }

   public final void setFromName(String fromName) {
      this.fromName = fromName;
   }

   public final String getToName() {
      return this.toName;
   }

   public final void setToName(String toName) {
      this.toName = toName;
   }

   public final String getFromLat() {
      return this.fromLat;
   }

   public final void setFromLat(String fromLat) {
      this.fromLat = fromLat;
   }

   public final String getFromLng() {
      return this.fromLng;
   }

   public final void setFromLng(String fromLng) {
      this.fromLng = fromLng;
   }

   public final String getToLat() {
      return this.toLat;
   }

   public final void setToLat(String toLat) {
      this.toLat = toLat;
   }

   public final String getToLng() {
      return this.toLng;
   }

   public final void setToLng(String toLng) {
      this.toLng = toLng;
   }

   public final String getFromAddress() {
      return this.fromAddress;
   }

   public final void setFromAddress(String fromAddress) {
      this.fromAddress = fromAddress;
   }

   public final String getToAddress() {
      return this.toAddress;
   }

   public final void setToAddress(String toAddress) {
      this.toAddress = toAddress;
   }

   public final String getFromCityId() {
      return this.fromCityId;
   }

   public final void setFromCityId(String fromCityId) {
      this.fromCityId = fromCityId;
   }

   public final String getToCityId() {
      return this.toCityId;
   }

   public final void setToCityId(String toCityId) {
      this.toCityId = toCityId;
   }

   public final String getFromNameDisplay() {
      return this.fromNameDisplay;
   }

   public final void setFromNameDisplay(String fromNameDisplay) {
      this.fromNameDisplay = fromNameDisplay;
   }

   public final String getToNameDisplay() {
      return this.toNameDisplay;
   }

   public final void setToNameDisplay(String toNameDisplay) {
      this.toNameDisplay = toNameDisplay;
   }

   public final String getStationNum() {
      return this.stationNum;
   }

   public final void setStationNum(String stationNum) {
      this.stationNum = stationNum;
   }

   public final String getPubScheme() {
      return this.pubScheme;
   }

   public final void setPubScheme(String pubScheme) {
      this.pubScheme = pubScheme;
   }

   /**
    * Returns the stored list itself through an unchecked cast to List<BtsRichInfo>, or null when
    * no tags were set or deserialized.
    */
   public final List<BtsRichInfo> getTags() {
      return (List)this.tags;
   }

   public final void setTags(List<? extends BtsRichInfo> tags) {
      this.tags = tags;
   }
}
