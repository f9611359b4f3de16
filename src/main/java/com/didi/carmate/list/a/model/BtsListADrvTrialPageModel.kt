/*
 * Gson-mapped model of a driver trial page, made of header content, typed list cards, alert infos
 * and H5 float beans. It joins the list framework by reporting type 32 and declaring itself a
 * list. Every constructor parameter has a default, so keys missing from the JSON leave null.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.list.common.model.BtsListBaseObject
import com.didi.theonebts.operation.model.BtsOpBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BtsListADrvTrialPageModel(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("register_banner")
    val registerBanner: RegisterBannerModel? = null,
    @SerializedName("list_title")
    val listTitle: BtsRichInfo? = null,
    @SerializedName("list")
    val list: List<ListCardModel>? = null,
    @SerializedName("invite_alert_info")
    val inviteBtnAlertInfo: BtsAlertInfo? = null,
    @SerializedName("stay_alert_info")
    val stayAlertInfo: BtsAlertInfo? = null,
    /**
     * H5浮窗
     */
    @SerializedName("h5_float")
    val h5Float: List<BtsOpBean>? = null
) : BtsListBaseObject() {

    /**
     * The fixed code 32 sets this model apart from the WeChat check model, which returns 33.
     */
    override fun getType(): Int = 32

    override fun isList(): Boolean = true

    class RegisterBannerModel : BtsListBannerInfoModel()

    /**
     * One list entry. Its type is compared with the TYPE_ codes below and defaults to 0, which
     * matches none of them.
     */
    data class ListCardModel(
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("card_info")
        val cardInfo: BtsListADrvItemInfo? = null,
        @SerializedName("h5")
        val h5: BtsListH5Model? = null,
        @SerializedName("opbanner")
        val opBanner: BtsListOpBannerModel? = null
    ) : BtsGsonStruct, Serializable {

        companion object {
            const val TYPE_PSG_CARD = 1
            const val TYPE_H5 = 2
            const val TYPE_OP_BANNER = 3
        }
    }
}
