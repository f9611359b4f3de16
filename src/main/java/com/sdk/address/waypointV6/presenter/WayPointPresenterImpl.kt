/*
 * Fetches recommendation and suggestion lists through a SelectAddressModel and pushes the outcome
 * into an AddressView. Each request shows the loading view and takes a new sequence number, and
 * its callbacks return early once that number is no longer the latest. A successful recommendation
 * may refresh home and company, hides the map-choose and wrong-report entries, and then fills the
 * list or shows a message. A successful sug shows tips, the list and the report entry, and shows
 * map choose when the param allows it. Failures become error messages.
 */
package com.sdk.address.waypointV6.presenter

import android.content.Context
import com.sdk.address.R
import com.sdk.address.address.view.AddressView
import com.sdk.address.address.model.ISelectAddressModel
import com.sdk.address.address.model.SelectAddressModel
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.NetUtil
import com.sdk.poibase.AddressLogger
import com.sdk.poibase.PoiParamConverter
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.recsug.RpcRecSug
import java.io.IOException

/**
 * 途经点页的 presenter：通过地址模型取推荐、sug，结果交给 AddressView（WayPointActivityV6）。
 * 只有最后一次请求的结果会被展示。
 */
class WayPointPresenterImpl(isGlobalRequest: Boolean, private val context: Context, private val view: AddressView) :
    WayPointAddressPresenter {

    /**
     * isGlobalRequest is used only to construct the model.
     */
    private val model: ISelectAddressModel = SelectAddressModel(context, isGlobalRequest)

    // 每次请求加一，回来的结果不是最后一次请求的就丢掉
    private var requestSeq = 0

    override fun requestRecommend(param: PoiSelectParam<*, *>) {
        // Pre-incrementing captures this call's number; for example, if recommend takes 3 and a
        // sug then takes 4, the late recommend callback sees 3 != 4 and returns without touching
        // the view.
        val seq = ++requestSeq
        val addressParam = PoiParamConverter.toAddressParam(param)
        view.showLoadingView()
        // Clears tips left by an earlier sug result before the recommendation list appears.
        view.setAddressSugTips(null)
        model.getRecommendPoiList(addressParam, object : ResultCallback<RpcRecSug>() {
            override fun success(result: RpcRecSug?) {
                if (seq != requestSeq) return
                // A null result or a non-zero errno counts as a server error, not as an empty
                // list.
                if (result == null || result.errno != 0) {
                    view.showErrorMessage(false, context.getString(R.string.poi_one_address_fastframe_server_error_rec))
                    return
                }
                // 家和公司只在展示常用地址时更新；没有返回的即未设置，显示“设置”提示
                if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
                    view.setHomeAddress(result.home_poi?.let { AddressConvertUtil.recsugToCommon(it) })
                    view.setCompanyAddress(result.company_poi?.let { AddressConvertUtil.recsugToCommon(it) })
                }
                view.setMapChooseVisible(false)
                view.setWrongReportVisible(false)
                // An empty list shows the no-result message, yet onPoiListLoaded below still
                // receives that same, possibly null, list.
                if (CollectionUtil.isEmpty(result.rec_poi_list)) {
                    view.showErrorMessage(false, context.getString(R.string.poi_one_address_error_search))
                } else {
                    view.setAddressList(true, result.getTrackParameter(), result.rec_poi_list)
                }
                view.onPoiListLoaded(result.rec_poi_list)
            }

            override fun failure(e: IOException?) {
                if (seq != requestSeq) return
                AddressLogger.log("WayPointPresenterImpl", "recommend failed: " + e)
                // A connectivity error anywhere in the cause chain gets the network message; any
                // other error, including a null exception, gets the server message.
                view.showErrorMessage(false, context.getString(
                    if (NetUtil.isNetException(e)) R.string.poi_one_address_error_net
                    else R.string.poi_one_address_fastframe_server_error_rec))
            }
        })
    }

    override fun requestSug(param: PoiSelectParam<*, *>, query: String?, isFromAddress: Boolean) {
        val seq = ++requestSeq
        val addressParam = PoiParamConverter.toAddressParam(param)
        // query is sent as given, even when null.
        addressParam.query = query
        // mansearch is the string 1 when the input came from the address box and 0 otherwise.
        addressParam.mansearch = if (isFromAddress) "1" else "0"
        view.showLoadingView()
        model.getSuggestPoiList(addressParam, object : ResultCallback<RpcRecSug>() {
            override fun success(result: RpcRecSug?) {
                if (seq != requestSeq) return
                // A null or empty result shows the empty view and leaves the tips and entries from
                // the previous result as they were.
                if (result == null || CollectionUtil.isEmpty(result.result)) {
                    view.showEmptyView()
                    return
                }
                view.setAddressSugTips(result.tips_info)
                // The tips layout is shown only when this result carries tips.
                view.setTipsLayoutViewShow(result.tips_info != null)
                view.setAddressList(false, result.getTrackParameter(), result.result)
                // sug 结果后面可以举报，终点还可以进地图选点
                view.setWrongReportVisible(true)
                view.setMapChooseVisible(param.isDispalyDestinationMapEntranceV6 && param.addressType == 2)
                view.onPoiListLoaded(result.result)
            }

            override fun failure(e: IOException?) {
                if (seq != requestSeq) return
                AddressLogger.log("WayPointPresenterImpl", "sug failed: " + e)
                // A sug failure shows the network message whatever the cause, and passes true
                // where the recommend failure passes false.
                view.showErrorMessage(true, context.getString(R.string.poi_one_address_error_net))
            }
        })
    }
}
