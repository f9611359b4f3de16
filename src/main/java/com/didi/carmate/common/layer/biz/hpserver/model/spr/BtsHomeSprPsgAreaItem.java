/*
 * Extends BtsHomeSprAreaItem with only the suspense_list array, typed as
 * BtsHomePsgPendingInfoModel entries. getList returns that same list through an unchecked cast, or
 * null when the key is absent.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePsgPendingInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BtsHomeSprPsgAreaItem extends BtsHomeSprAreaItem {

   @SerializedName("suspense_list")
   private List<? extends BtsHomePsgPendingInfoModel> list;

   public final List<BtsHomePsgPendingInfoModel> getList() {
      return (List)this.list;
   }

   public final void setList(List<? extends BtsHomePsgPendingInfoModel> list) {
      this.list = list;
   }
}
