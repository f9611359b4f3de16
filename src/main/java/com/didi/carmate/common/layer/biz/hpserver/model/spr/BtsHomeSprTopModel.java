/*
 * Gson model for a top section that extends BtsHomeAreaBase with a selected type, a list of top
 * entries and a weather type string. Each SprTopInfo entry pairs an Integer type with an
 * Atmosphere of four image or animation strings and a rich-text content. topList and weatherType
 * have getters only, so within this code they are filled only by deserialization.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeAreaBase;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BtsHomeSprTopModel extends BtsHomeAreaBase {

   /**
    * Boxed Integer, so a missing key stays null, and unboxing it to int without a null check
    * throws NullPointerException.
    */
   @SerializedName("selected_type")
   private Integer selectedType;
   @SerializedName("top_list")
   private List<SprTopInfo> topList;
   /**
    * Kept as a raw string and not mapped to any constant here.
    */
   @SerializedName("weather_type")
   private String weatherType;

   public final Integer getSelectedType() {
      return this.selectedType;
   }

   public final void setSelectedType(Integer selectedType) {
      this.selectedType = selectedType;
   }

   /**
    * Returns the deserialized list itself, or null when top_list was absent.
    */
   public final List<SprTopInfo> getTopList() {
      return this.topList;
   }

   public final String getWeatherType() {
      return this.weatherType;
   }

   public static final class SprTopInfo implements BtsGsonStruct {

      /**
       * Also boxed, and null when the entry has no type key.
       */
      @SerializedName("type")
      private Integer type;
      @SerializedName("atmosphere")
      private Atmosphere atmosphere;
      @SerializedName("top_content")
      private BtsRichInfo topContent;

      public final Integer getType() {
         return this.type;
      }

      public final void setType(Integer type) {
         this.type = type;
      }

      public final Atmosphere getAtmosphere() {
         return this.atmosphere;
      }

      public final void setAtmosphere(Atmosphere atmosphere) {
         this.atmosphere = atmosphere;
      }

      public final BtsRichInfo getTopContent() {
         return this.topContent;
      }

      public final void setTopContent(BtsRichInfo topContent) {
         this.topContent = topContent;
      }
   }

   /**
    * Each field is a plain string taken as-is from JSON, and none is checked or loaded here.
    */
   public static final class Atmosphere implements BtsGsonStruct {

      @SerializedName("bg_img")
      private String bgImg;
      @SerializedName("env_img")
      private String envImg;
      @SerializedName("animation")
      private String animation;
      @SerializedName("static_img")
      private String staticImg;

      public final String getBgImg() {
         return this.bgImg;
      }

      public final void setBgImg(String bgImg) {
         this.bgImg = bgImg;
      }

      public final String getEnvImg() {
         return this.envImg;
      }

      public final void setEnvImg(String envImg) {
         this.envImg = envImg;
      }

      public final String getAnimation() {
         return this.animation;
      }

      public final void setAnimation(String animation) {
         this.animation = animation;
      }

      public final String getStaticImg() {
         return this.staticImg;
      }

      public final void setStaticImg(String staticImg) {
         this.staticImg = staticImg;
      }
   }
}
