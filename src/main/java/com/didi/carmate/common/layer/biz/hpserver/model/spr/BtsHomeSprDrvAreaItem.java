/*
 * Extends BtsHomeSprAreaItem with three optional JSON sections: a favorites_route block, a title
 * for the suspense list, and the suspense list of BtsHomeDrvPendingInfoModel entries. The nested
 * HomeTitle and HomeFavor types are plain Gson structs, and HomeFavor holds a BtsHomeFavorRoute,
 * so one deserialization pass fills the whole tree. Each section stays null when its key is
 * missing.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeDrvPendingInfoModel;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BtsHomeSprDrvAreaItem extends BtsHomeSprAreaItem {

   @SerializedName("favorites_route")
   private HomeFavor favor;
   @SerializedName("suspense_list_title")
   private HomeTitle listTitle;
   /**
    * Declared with a wildcard so setList accepts a list of any BtsHomeDrvPendingInfoModel subtype.
    */
   @SerializedName("suspense_list")
   private List<? extends BtsHomeDrvPendingInfoModel> list;

   public final HomeTitle getListTitle() {
      return this.listTitle;
   }

   public final void setListTitle(HomeTitle listTitle) {
      this.listTitle = listTitle;
   }

   /**
    * Hands back the stored list itself through an unchecked cast, or null when suspense_list was
    * absent.
    */
   public final List<BtsHomeDrvPendingInfoModel> getList() {
      return (List)this.list;
   }

   public final void setList(List<? extends BtsHomeDrvPendingInfoModel> list) {
      this.list = list;
   }

   public final HomeFavor getFavor() {
      return this.favor;
   }

   public final void setFavor(HomeFavor favor) {
      this.favor = favor;
   }

   /**
    * Header for the suspense list: rich-text content plus three URL strings, none of which is
    * checked or resolved here.
    */
   public static final class HomeTitle implements BtsGsonStruct {

      @SerializedName("content")
      private BtsRichInfo content;
      @SerializedName("icon_url")
      private String iconUrl;
      @SerializedName("arrow_url")
      private String arrowUrl;
      @SerializedName("target_url")
      private String targetUrl;

      public final String getIconUrl() {
         return this.iconUrl;
      }

      public final void setIconUrl(String iconUrl) {
         this.iconUrl = iconUrl;
      }

      public final BtsRichInfo getContent() {
         return this.content;
      }

      public final void setContent(BtsRichInfo content) {
         this.content = content;
      }

      public final String getArrowUrl() {
         return this.arrowUrl;
      }

      public final void setArrowUrl(String arrowUrl) {
         this.arrowUrl = arrowUrl;
      }

      public final String getTargetUrl() {
         return this.targetUrl;
      }

      public final void setTargetUrl(String targetUrl) {
         this.targetUrl = targetUrl;
      }
   }

   /**
    * Groups the favorites_route block: a rich-text title, a rich-text more entry and the route
    * itself.
    */
   public static final class HomeFavor implements BtsGsonStruct {

      @SerializedName("title")
      private BtsRichInfo title;
      @SerializedName("more")
      private BtsRichInfo more;
      /**
       * The nested object is parsed into BtsHomeFavorRoute by the same Gson pass.
       */
      @SerializedName("route_info")
      private BtsHomeFavorRoute routeInfo;

      public final BtsRichInfo getTitle() {
         return this.title;
      }

      public final void setTitle(BtsRichInfo title) {
         this.title = title;
      }

      public final BtsRichInfo getMore() {
         return this.more;
      }

      public final void setMore(BtsRichInfo more) {
         this.more = more;
      }

      public final BtsHomeFavorRoute getRouteInfo() {
         return this.routeInfo;
      }

      public final void setRouteInfo(BtsHomeFavorRoute routeInfo) {
         this.routeInfo = routeInfo;
      }
   }
}
