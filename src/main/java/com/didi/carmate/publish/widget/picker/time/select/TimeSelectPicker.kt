/*
 * Shows a departure-time dialog bounded by the model's start and end time and reports the pick to
 * the page. The dialog reference is the open state: a pick reports the time and then dismisses,
 * and dismiss clears the reference first so it sends onDismiss only once. dispatchResult just
 * closes the picker.
 */
package com.didi.carmate.publish.widget.picker.time.select

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.timepicker.BtsTimePickerDialog
import com.didi.carmate.common.widget.timepicker.TimePickerErrorCallback
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore

/**
 * Callbacks from this picker to its page; the picker itself calls timeChanged on a pick and
 * finishActivity on a dialog error.
 */
interface TimeSelectListener : TimePickerModel.Callback {
    fun timeChanged(time: BtsTimePickerResult?)
    fun timeRangeChanged(beginTime: BtsTimePickerResult?, endTime: BtsTimePickerResult?)
    fun finishActivity()
}

/** 时间以毫秒计；first 为页面首次弹出 */
class TimeSelectModel(val startTime: Long, val endTime: Long, val first: Boolean, val defaultTime: Long,
                      val minTime: Long, val maxTime: Long) {
    var title: String? = null
    var subtitle: String? = null
    var hint: String? = null
    var requestCode = 0
    var resultCode = 0
    var data: Intent? = null

    /** 选点页的返回 */
    constructor(requestCode: Int, resultCode: Int, data: Intent?) : this(0, 0, false, 0, 0, 0) {
        this.requestCode = requestCode
        this.resultCode = resultCode
        this.data = data
    }
}

/**
 * 出发时间picker：在 [startTime, endTime] 内选时间；没有可选时间时关闭页面
 */
class TimeSelectPicker(private val activity: FragmentActivity, private val listener: TimeSelectListener)
    : TimePickerModel<TimeSelectModel>() {

    private var dialog: BtsTimePickerDialog? = null

    fun setModel(model: TimeSelectModel) {
        val dialog = BtsTimePickerDialog(activity, TimePickerStore.create(model.startTime, model.endTime),
                object : TimePickerResultCallback {
                    override fun onTimePicked(result: BtsTimePickerResult) {
                        listener.timeChanged(result)
                        dismiss()
                    }
                })
        // Any error, whatever its number or message, finishes the activity.
        dialog.setErrorCallback(object : TimePickerErrorCallback() {
            override fun onError(errNo: Int, errMsg: String?) {
                listener.finishActivity()
            }
        })
        this.dialog = dialog
        dialog.show()
    }

    /** 选点页返回时收起 */
    fun dispatchResult(model: TimeSelectModel) {
        dismiss()
    }

    override fun isShowing(): Boolean = dialog != null

    override fun dismiss() {
        // Returns early when nothing is open, so dismissing twice or after a pick does nothing
        // more.
        val dialog = dialog ?: return
        this.dialog = null
        dialog.dismiss()
        listener.onDismiss(4)
    }
}
