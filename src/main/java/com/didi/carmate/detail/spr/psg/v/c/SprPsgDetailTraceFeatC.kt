/*
 * Sends analytics trace events for the passenger detail page. It hooks view listeners, user
 * actions, render and scroll callbacks, and sends each event through Logger.trace() or a
 * TraceViewModel reporter. Scroll callbacks keep touchStartTop, touching and cardStatus up to
 * date. Card, button, jump, swipe and evaluation-card events all carry cardStatus, so they report
 * the card position from the most recent onScroll. Raw order status codes from store2.status are
 * remapped to report values by mapOrderStatus or mapEvacOrderStatus before sending.
 */
package com.didi.carmate.detail.spr.psg.v.c

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.analysis.AnalysisCodes
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.trace.TraceCommonParams
import com.didi.carmate.common.r.TraceViewModel
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.cm.BtsOrderPriceView
import com.didi.carmate.detail.net.model.BtsUserInfoModel
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.detail.view.widget.comment.BtsCommentOptionLayout
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceEvent
import com.didi.carmate.microsys.services.trace.TraceEventImpl

class SprPsgDetailTraceFeatC(context: DetailContext) : SprPsgDetailFeatC(context) {
    /**
     * scrollView top saved when a drag begins; compared with the top at drag end to measure how
     * far the card moved.
     */
    private var touchStartTop: Int = 0
    /**
     * Makes only the first touch == 0 callback of a drag record touchStartTop; it is cleared only
     * in the touch == 1 && dragging branch of onScroll.
     */
    private var touching: Boolean = false
    /**
     * Starts at 2, the same value as CARD_STATE_NORMAL, and keeps it until the first onScroll.
     */
    private var cardStatus: Int = 2

    override fun onCreate2() {
        super.onCreate2()
        // Every emission of userInfo, observed with this as lifecycle owner, sends one card click
        // with driver content.
        vm.userInfo.observe(this, Observer<BtsUserInfoModel> {
            reportCardClick(CLICK_CONTENT_DRIVER)
        })
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The listeners are attached only if detailLayout exists at this point; if it is null,
        // none of these clicks are traced.
        detailLayout?.let { layout ->
            layout.setReverserClick {
                reportCardClick(CLICK_CONTENT_CANCEL)
            }
            layout.setPriceClickListener(BtsOrderPriceView.PriceDetailListener {
                reportCardClick(CLICK_CONTENT_PRICE)
            })
            layout.setSelectListener(BtsCommentOptionLayout.OptionSelectListener {
                // The selected option is reported as a click position through its toString()
                // value.
                reportEvacardClick(it.toString())
            })
            layout.setOnTripDetailClickListener {
                reportEvacardClick(EVAC_CLICK_POS_DETAIL)
            }
        }
    }

    override fun onUserAction(action: BtsUserAction) {
        super.onUserAction(action)
        // arrive_station sends a button click keyed by ckname, go_station and navigate_here send
        // start and end nav-card events carrying only the order id, and every other type sends a
        // jump click.
        when(action.type) {
            "arrive_station" -> {
                reportButtonClick(action.ckname)
            }
            "go_station" -> {
                reportTripEvent(EVENT_CK_START)
            }
            "navigate_here" -> {
                reportTripEvent(EVENT_CK_END)
            }
            else -> {
                reportJumpClick(action.type, action.ckname)
            }
        }
    }

    override fun onRender(model: SprPsgDetailModel?, isInit: Boolean) {
        super.onRender(model, isInit)
        // Runs on every render, the first and later ones alike, so both the TraceViewModel event
        // and the sw event repeat on each render.
        sendGoStationAction()

        updateBackAlpha()
    }

    private fun sendGoStationAction() {
        // Scoped to activity2, so the same TraceViewModel instance is shared by everything that
        // requests it from that activity.
        val traceVm = ViewModelProviders.of(activity2).get(TraceViewModel::class.java)
        val traceEvent: TraceEvent = TraceEventImpl()
        traceEvent.setFromSource(AnalysisCodes.parse(activity2.fromSource))
        traceEvent.setSource(AnalysisCodes.parse(store2.sourceInfo.source))
        traceEvent.setOrderId(store2.orderId)
        traceEvent.setDriverId(store2.driverId)
        traceEvent.setOrderStatus(store2.status.toString())
        traceVm.eventReporter.report(traceEvent)
    }
        override fun onScroll(scrollState: Int, offset: Int, range: Int, touch: Int, dragging: Boolean) {
            super.onScroll(scrollState, offset, range, touch, dragging)

            Logger.log().debug(tag2, "onDynamic = $scrollState $offset $range")

            // touch 0: a drag starts, 1: the drag has ended
            if (touch == 0 && !touching) {
                touching = true
                touchStartTop = scrollView?.top ?: 0

                Logger.log().debug(tag2, "touch = $touchStartTop")
            }

            if (touch == 1 && dragging) {
                // Example: a start top of 800 and an end top of 650 give deltah 150; on a
                // 1080-wide screen 150/1080 ≈ 0.139, which is above 0.10, so a swipe-down is sent.
                // The ratio uses screen width, not height.
                val deltah = touchStartTop - (scrollView?.top ?: 0)
                Logger.log().debug(tag2, "non touch = ${scrollView?.top ?: 0}")
                if (deltah > 0) {
                    val margin = deltah.toFloat() / ScreenUtils.getScreenWidth()
                    if (margin > 0.10f) {
                        // 大于10%
                        reportCardSwipeDown()
                    }
                }

                touching = false
            }

            // scrollState 1 at offset == range, or 2 with range 0, gives MIN; 2 at offset ==
            // range, or 3 with range 0, gives NORMAL; 3 at offset == range gives MAX; anything
            // else counts as DRAG. For example, state 2 with offset 300 and range 300 gives 2.
            cardStatus = if ((scrollState == 1 && offset == range)
                    || (scrollState == 2 && range == 0)) {
                CARD_STATE_MIN
            } else if ((scrollState == 2 && range == offset)
                    || (scrollState == 3 && range == 0)) {
                CARD_STATE_NORMAL
            } else if (scrollState == 3 && range == offset) {
                CARD_STATE_MAX
            } else {
                CARD_STATE_DRAG
            }
        }

    private fun updateBackAlpha() {
        // Sends the sw event with source, order id, mapped status and cancel code; the cancel code
        // is null when detailModel or finishCard is null.
        Logger.trace().newEvent(EVENT_SW).addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_FROM_SOURCE, store2.sourceInfo.source)
                .put(KEY_ORDER_ID, store2.orderId)
                .put(KEY_ORDER_STATUS, mapOrderStatus())
                .put(KEY_CANCEL_CODE, (store2.detailModel as SprPsgDetailModel?)?.finishCard?.cancelCode)
                .send()
    }

    private fun reportJumpClick(ckType: String?, ckName: String?) {
        val ev = Logger.trace().newEvent(EVENT_JUMP_CK)
                .addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_ORDER_ID, store2.orderId)
                .put(KEY_ORDER_STATUS, mapOrderStatus())
                .put(KEY_CK_TYPE, ckType)
                .put(KEY_CK_NAME, ckName)
                .put(KEY_CANCEL_CODE, (store2.detailModel as SprPsgDetailModel?)?.finishCard?.cancelCode)

        // cardStatus is read at send time, so it reflects the last scroll callback.
        ev.put(KEY_CARD_STATUS, cardStatus).send()
    }

    private fun reportButtonClick(clickName: String?) {
        val ev = Logger.trace().newEvent(EVENT_BUTTON_CK)
                .addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_ORDER_ID, store2.orderId)
                .put(KEY_ORDER_STATUS, mapOrderStatus())
                .put(KEY_CARD_STATUS, cardStatus)
        // The two known button captions become "1" and "2"; any other name, null included, is sent
        // as is.
        val buttonValue = when {
            clickName == BTN_NAME_IS_READY -> {
                "1"
            }
            clickName == BTN_NAME_ARRIVED -> {
                "2"
            }
            else -> {
                clickName
            }
        }

        ev.put(KEY_BUTTON, buttonValue).send()
    }

    private fun reportCardClick(clickContent: Int) {
        Logger.trace().newEvent(EVENT_CARD_CK)
                .addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_ORDER_ID, store2.orderId)
                .put(KEY_ORDER_STATUS, mapOrderStatus())
                .put(KEY_CARD_STATUS, cardStatus)
                .put(KEY_CLICK_CONTENT, clickContent)
                .send()
    }

    private fun reportCardSwipeDown() {
        Logger.trace().newEvent(EVENT_CARD_SD)
                .addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_ORDER_ID, store2.orderId)
                .put(KEY_ORDER_STATUS, mapOrderStatus())
                .put(KEY_CARD_STATUS, cardStatus)
                .send()
    }

    private fun reportTripEvent(event: String) {
        Logger.trace().newEvent(event)
                .addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_ORDER_ID, store2.orderId)
                .send()
    }

    private fun reportEvacardClick(pos: String) {
        Logger.trace().newEvent(EVENT_EVAC_CK)
                .addCommonParams(TraceCommonParams.of(activity2))
                .put(KEY_ORDER_ID, store2.orderId)
                .put(KEY_ORDER_STATUS, mapEvacOrderStatus())
                .put(KEY_CLICK_POS, pos)
                .put(KEY_CARD_STATUS, cardStatus)
                .send()
    }

    /**
     * Maps 257→1, 21→2, 22→3, 23→4 and 3, 4 or 6→6; every other status, 5 among them, becomes -1.
     */
    private fun mapOrderStatus(): Int {
        val status = store2.status
        return  when(status) {
            257 ->
                1
            21 ->
                2
            22 ->
                3
            23 ->
                4
            3, 4, 6 ->
                6
            else -> {
                -1
            }
        }
    }

    /**
     * Uses its own scale: 23→1 and 3, 4 or 6→2, else -1. Store status 23 is therefore reported as
     * 4 in card events but as 1 in evaluation-card events.
     */
    private fun mapEvacOrderStatus(): Int {
        val status = store2.status
        return when(status) {
            23 -> {
                1
            }
            3, 4, 6 -> {
                2
            }
            else -> {
                -1
            }
        }
    }

    companion object {

        /**
         * Event names passed to Logger.trace().newEvent; the KEY_ constants below are the
         * parameter names put on those events.
         */
        const val EVENT_CARD_CK = "beat_p_s_triping_card_ck"

        const val EVENT_CARD_SD = "beat_p_s_triping_card_sd"

        const val EVENT_BUTTON_CK = "beat_p_s_triping_button_ck"

        const val EVENT_JUMP_CK = "beat_p_s_triping_jg_ck"

        const val EVENT_SW = "beat_p_s_triping_sw"

        const val EVENT_CK_START = "beat_p_s_triping_start_navcard_ck"

        const val EVENT_CK_END = "beat_p_s_triping_end_navcard_ck"

        const val EVENT_EVAC_CK = "beat_p_s_nprf_evacard_ck"

        const val KEY_ORDER_ID = "order_id"

        const val KEY_BUTTON = "button"

        const val KEY_CK_NAME = "ck_name"

        const val KEY_CK_TYPE = "ck_type"

        const val KEY_CARD_STATUS = "card_status"

        const val KEY_ORDER_STATUS = "order_status"

        const val KEY_CANCEL_CODE = "cancel_code"

        const val KEY_FROM_SOURCE = "from_source"

        const val KEY_CLICK_CONTENT = "click_content"

        const val KEY_CLICK_POS = "click_pos"

        // 按钮文案

        const val BTN_NAME_IS_READY = "我已准时到达上车点"
        const val BTN_NAME_ARRIVED = "我已到达上车点"

        // 卡片位置

        const val CARD_STATE_MIN = 1

        const val CARD_STATE_NORMAL = 2

        const val CARD_STATE_DRAG = 4

        const val CARD_STATE_MAX = 3

        // card content

        const val CLICK_CONTENT_DRIVER = 1
        const val CLICK_CONTENT_CANCEL = 2

        const val CLICK_CONTENT_PRICE = 3

        // evac

        const val EVAC_CLICK_POS_DETAIL = "4"
    }
}
