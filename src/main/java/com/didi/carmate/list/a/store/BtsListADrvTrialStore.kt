/*
 * Requests a driver trial route list and turns the response into list items. parseParams reads the
 * route endpoints and extra params from the launching Intent and sets the trace source and role.
 * loadData should follow it, because it builds its request from those fields. On success, the
 * listener stores the floating H5 entries and two alert infos before passing the response on.
 * buildItems turns a page model into either an empty tip or a title, the cards from buildCards and
 * a footer. The items field keeps only the card entries of the last build, and getItemCount
 * reports their number.
 */
package com.didi.carmate.list.a.store

import android.content.Context
import android.content.Intent
import com.didi.galrotra.framework.AppContext
import com.didi.carmate.common.analysis.AnalysisCodes
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.list.R
import com.didi.carmate.list.a.item.CartItemViewModel
import com.didi.carmate.list.a.request.BtsListDrvTrialRequest
import com.didi.carmate.list.a.model.BtsListADrvTrialPageModel
import com.didi.carmate.list.common.item.EmptyTipsItem
import com.didi.carmate.list.common.item.FooterItem
import com.didi.carmate.list.common.item.TitleItem
import com.didi.carmate.list.common.model.BtsListBaseObject
import com.didi.carmate.list.common.model.ListItemModel
import com.didi.carmate.list.common.req.BtsListResponseListener
import com.didi.carmate.list.common.store.BtsBaseListStore
import com.didi.carmate.list.common.store.BtsListStore
import com.didi.carmate.microsys.Logger
import com.didi.carmate.common.utils.ColorUtils
import com.didi.sdk.util.collection.CollectionUtils
import com.didi.theonebts.operation.model.BtsOpBean

class BtsListADrvTrialStore(callback: BtsListStore.BtsStoreListener) : BtsBaseListStore("BtsListADrvTrialStore", callback) {

    private val TAG = "BtsListADrvTrialStore"
    /**
     * Holds only the entries produced by buildCards in the last buildItems call, never the title,
     * footer or empty tip.
     */
    private val items = ArrayList<ListItemModel>()
    /**
     * Set only in deliverSuccess, so it stays null until a response arrives; each later success
     * overwrites it, even with null.
     */
    var h5Float: List<BtsOpBean>? = null
        private set

    var stayAlertInfo: BtsAlertInfo? = null
        private set

    var inviteBtnAlertInfo: BtsAlertInfo? = null
        private set

    private var fromLat: String? = null
    private var fromLng: String? = null
    private var fromName: String? = null
    private var toLat: String? = null
    private var toLng: String? = null
    private var toName: String? = null
    private var extraParams: String? = null

    override fun getListTag(): String? {
        return null
    }

    override fun loadPage(route_id: String?) {

    }

    fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each extra is read as a string, and a missing one becomes null. With a null intent the
     * fields keep their earlier values and only the role type is set.
     */
    fun parseParams(context: Context?, intent: Intent?) {
        if (intent != null) {
            key = intent.getStringExtra("from_source")
            fromLat = intent.getStringExtra("from_lat")
            fromLng = intent.getStringExtra("from_lng")
            fromName = intent.getStringExtra("from_name")
            toLat = intent.getStringExtra("to_lat")
            toLng = intent.getStringExtra("to_lng")
            toName = intent.getStringExtra("to_name")
            extraParams = intent.getStringExtra("extra_params")

            // The trace source is derived from "from_source" and is set only when an intent is
            // given.
            trace.setSource(AnalysisCodes.toCode(key))
        }
        // The role type is set on every call, with or without an intent.
        trace.setRoleType(AnalysisCodes.toCode("331"))
        Logger.log().info(TAG, StringUtils2.concat("*******parseParams********", key))
    }

    override fun buildItems(obj: BtsListBaseObject?): List<ListItemModel> {
        // Cleared first so that a null object or a failed cast leaves getItemCount at zero.
        items.clear()
        val ret = ArrayList<ListItemModel>()
        if (obj == null) {
            return ret
        }
        try {
            // If the cast or any later step throws, the catch below logs it, and ret is returned
            // with whatever was added before the failure.
            val model = obj as BtsListADrvTrialPageModel
            // A null or empty list yields a single EmptyTipsItem, with no title and no footer.
            if (CollectionUtils.isEmpty(model.list)) {
                val emptyItem = EmptyTipsItem("331")
                emptyItem.tips = BtsRichInfo(ResUtils.getString(R.string.bts_driver_trial_route_no_data_h1))
                ret.add(emptyItem)
            } else {
                val listTitle = model.listTitle
                if (listTitle != null && !listTitle.isEmpty()) {
                    ret.add(TitleItem(model.listTitle))
                }
                // Card entries go into both ret and items; the title and footer go only into ret.
                buildCards(model.list, model.traceId).let {
                    ret.addAll(it)
                    items.addAll(it)
                }
                // The footer is appended even when buildCards returns nothing, for example when
                // every entry is null or of an unknown type.
                ret.add(FooterItem("331").apply {
                    richInfo = BtsRichInfo(ResUtils.getString(R.string.bts_list_drv_trial_list_footer)).apply {
                        msgFont = "28"
                        msgColor = ColorUtils.getColor(AppContext.get(), R.color.bts_palette_text_hint)
                    }
                    paddingTop = DensityUtils.dpToPx(16f)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log().error("类型转换错误：BtsListBaseObject can't cast to BtsListADrvTrialPageModel...")
        }
        return ret
    }

    /**
     * Dispatches on type: 1 wraps cardInfo in a CartItemViewModel, 2 adds h5 and 3 adds opBanner.
     * Null entries, other types and entries missing their payload are dropped. For example, types
     * [1, 4, 2 with h5 null] give one item.
     */
    private fun buildCards(list: List<BtsListADrvTrialPageModel.ListCardModel?>?, traceId: String?): List<ListItemModel> {
        val ret = ArrayList<ListItemModel>()
        if (list == null || list.isEmpty()) {
            return ret
        }
        list.forEach {
            if (it == null) {
                return@forEach
            }
            if (it.type == 1) {
                if (it.cardInfo != null) {
                    // Each card gets the page-level traceId and has its decoration turned off.
                    ret.add(CartItemViewModel(it.cardInfo).apply {
                        showDecoration = false
                        sType = "331"
                        this.traceId = traceId
                    })
                }
            } else if (it.type == 2) {
                if (it.h5 != null) {
                    ret.add(it.h5!!)
                }
            } else if (it.type == 3) {
                if (it.opBanner != null) {
                    ret.add(it.opBanner!!)
                }
            }
        }
        return ret
    }


    /**
     * If parseParams has not run, every route field in the request is null.
     */
    fun loadData() {
        val request = BtsListDrvTrialRequest(fromLat, fromLng, fromName, toLat, toLng, toName, extraParams)
        Logger.log().info(TAG, StringUtils2.concat("driver trial list loadData req:", request))

        val response = object : BtsListResponseListener<BtsListADrvTrialPageModel>(innerCallback) {

            // These values are stored before super.deliverSuccess, so anything reached through the
            // forwarded response already sees them.
            override fun deliverSuccess(response: BtsListADrvTrialPageModel) {
                h5Float = response.h5Float
                stayAlertInfo = response.stayAlertInfo
                inviteBtnAlertInfo = response.inviteBtnAlertInfo
                // A null list is logged as size 0.
                Logger.log().info(TAG, StringUtils2.concat("driver list req onRequestSuccess, listSize=", response.list?.size ?: 0))
                super.deliverSuccess(response)
            }
        }

        // The listener is cast to the callback type that send expects; the cast is unchecked and
        // its warning is suppressed.
        @Suppress("UNCHECKED_CAST")
        Logger.net().send(request, response as com.didi.carmate.microsys.services.net.INetCallback<com.didi.carmate.common.net.model.BtsBaseObject>)
    }

}
