/*
 * Builds the passenger-side picker widgets and relays what the user picks back to a
 * PsgPickerViewModel. The base view calls the create methods for each picker event, and each one
 * pairs a widget with a model taken from the event's title, subtitle, hint and values. This class
 * is also the listener for those widgets, so time, address, number and remark selections return
 * here and go on to the view model. Activity results are passed to an open time picker, and picker
 * results are reported by request code. The only state kept here is firstTime, which is shared
 * across time-picker builds.
 */
package com.didi.carmate.spr.publish.psg

import android.content.Intent
import android.util.SparseIntArray
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.map.sug.SugLauncher
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.numpicker.NumPickerCallback
import com.didi.carmate.common.widget.remarkpicker.BtsRemarkPickerInfo
import com.didi.carmate.common.widget.remarkpicker.RemarkModel
import com.didi.carmate.common.widget.remarkpicker.RemarkPicker
import com.didi.carmate.common.widget.remarkpicker.RemarkPickerContract
import com.didi.carmate.common.widget.remarkpicker.RemarkUtils
import com.didi.carmate.common.widget.timepicker.TimePickerListener
import com.didi.carmate.common.widget.timepicker.model.AddressTimeModel
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel as PickerModel
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore
import com.didi.carmate.microsys.services.trace.TraceService
import com.didi.carmate.publish.trace.PublishReporter
import com.didi.carmate.publish.widget.picker.time.select.TimeSelectListener
import com.didi.carmate.publish.widget.picker.time.select.TimeSelectModel
import com.didi.carmate.publish.widget.picker.time.select.TimeSelectPicker
import com.didi.carmate.publish.widget.picker.info.InfoModel
import com.didi.carmate.publish.widget.picker.info.InfoPicker
import com.didi.carmate.publish.widget.picker.addresstime.AddressTimePicker
import com.didi.carmate.spr.publish.psg.PsgPickerViewModel.PickerEvent
import com.didi.carmate.spr.publish.psg.SprPubPsgBasePickerView as SprPubBasePickerView

internal class SprPubPsgPickerView(act: FragmentActivity, private val pickerVM: PsgPickerViewModel)
    : SprPubBasePickerView(act, pickerVM), RemarkPickerContract.RemarkPickerListener, // 备注 选择器 Listener
    TimeSelectListener, InfoPicker.InfoPickerListener, AddressTimePicker.AddressTimeListener {

    // 传给时间选择模型的首次标记，每次构建后重置
    private var firstTime = true

    /**
     * A null event counts as type 0, so it is never intercepted; interception needs a held picker,
     * a pickerId other than -1 and an event type of exactly 1.
     */
    override fun shouldIntercept(event: PickerEvent?): Boolean {
        val type = event?.type ?: 0
        return null != picker && pickerId != -1 && type == 1
    }

    override fun onNumberMapChanged(numberMap: SparseIntArray, flag: Boolean) {
        // 这里不需要处理
    }

    /**
     * No seat picker is built here, so the result is always null.
     */
    override fun createSeatPicker(data: PickerEvent.SeatEvent): PickerModel<*>? {
        // 这里不需要处理
        return null
    }

    override fun createTimePicker(data: PickerEvent.TimePickerEvent): PickerModel<*> {
        val timePicker = TimeSelectPicker(act, this)
        // firstTime is read before it is cleared, so only the first time model built by this view
        // gets true and every later one gets false.
        val model = TimeSelectModel(
                    data.startTime, data.endTime, firstTime,
                    data.defaultTime, data.minTime, data.maxTime)
        model.title = data.title
        model.subtitle = data.subtitle
        model.hint = data.hint
        // 构建一次
        firstTime = false
        timePicker.setModel(model)
        return timePicker
    }

    override fun createAddressTimePicker(data: PickerEvent.AddressTimeEvent): PickerModel<*> {
        // The store is built from the event's start and end times. The listener reads the current
        // count live from the base view, takes the trace service from the event and gives a fixed
        // page id.
        val timePicker = AddressTimePicker(act, TimePickerStore.create(data.startTime, data.endTime), this)
        timePicker.setListener(object : TimePickerListener() {
            override fun getCurrentCount(): Int {
                return this@SprPubPsgPickerView.currentCount
            }

            override fun getTraceService(): TraceService {
                return data.traceService
            }

            override fun getPageId(): String {
                return "100408"
            }
        })
        val model = AddressTimeModel(data.startAddress, data.endAddress)
        model.title = data.title
        model.subtitle = data.subtitle
        model.hint = data.hint
        timePicker.setModel(model)
        return timePicker
    }

    override fun createInfoPicker(data: PickerEvent.InfoEvent): PickerModel<*> {
        val infoPicker = InfoPicker(act, 100, this)
        // The model's range, current value, step, title text and unit all come from the event, and
        // the callback only supplies the event's trace service.
        val model = InfoModel(data.minValue, data.maxValue, data.currentValue,
                    data.stepValue, data.titleText, data.unit)
        infoPicker.setCallback(object : NumPickerCallback() {
            override fun getTraceService(): TraceService {
                return data.traceService
            }
        })
        model.title = data.title
        model.subtitle = data.subtitle
        model.hint = data.hint
        infoPicker.setModel(model)
        return infoPicker
    }

    override fun createRemarkPicker(data: PickerEvent.RemarkEvent): PickerModel<*> {
        val remarkPicker = RemarkPicker(act, this)
        val model = RemarkModel()
        model.choices = data.choices
        model.selected = data.selected
        // The Info arguments are positional; the required boolean is turned into 1 or 0, for
        // example required=true gives 1.
        model.info = RemarkModel.Info(data.remarkTitle, data.remarkSubtitle, data.maxCount,
                data.minCount, data.defaultValue, data.placeholder,
                if (data.required) 1 else 0, null, null, "110", null)
        model.title = data.title
        model.subtitle = data.subtitle
        model.hint = data.hint
        remarkPicker.setModel(model)
        return remarkPicker
    }

    override fun launchSug(sugLauncher: SugLauncher) {
        sugLauncher.setActivity(act).launch()
    }

    override fun finishActivity() {
        act.finish()
    }

    override fun timeRangeChanged(beginTime: BtsTimePickerResult?, endTime: BtsTimePickerResult?) {
        // A null begin time drops the whole update, but a null end time is still passed on
        // together with a non-null begin time.
        if (null != beginTime) {
            pickerVM.setTimeRange(beginTime, endTime)
        }
    }

    override fun timeChanged(time: BtsTimePickerResult?) {
        // A null time is ignored, so the view model keeps its previous value.
        if (null != time) {
            pickerVM.setTime(time)
        }
    }

    override fun onDismiss(type: Int) {
        super<SprPubBasePickerView>.onDismiss(type)
    }

    override fun remarkSelected(choices: ArrayMap<String, BtsRemarkPickerInfo.BtsRemarkChoice>?,
                                other: ArrayMap<String, BtsRemarkPickerInfo.BtsRemarkChoice>?,
                                tagRich: BtsRichInfo?, actList: BtsRichInfo?, talkNone: BtsRichInfo?,
                                actNone: BtsRichInfo?, needNotice: String?) {
        // When choices is null the callback does nothing; otherwise the choice values are copied
        // into a list and sent with tagRich.
        if (null != choices) {
            val selected = ArrayList(choices.values)
            pickerVM.setRemarks(selected, tagRich)

            val remarkText = RemarkUtils.format(selected)

            // The same selection is formatted twice, once with the default formatter and once with
            // a null second argument, and the view model gets both texts together.
            val contentlessText = RemarkUtils.format(selected, null)
            pickerVM.setRemarkText(remarkText, contentlessText)
        }
    }

    override fun numberChanged(type: Int, numberMap: SparseIntArray, flag: Boolean) {
        pickerVM.setNumber(type, numberMap, flag)
    }

    override fun addressSelect(id: Int, address: Address?) {
        // A null address is ignored. Id 1 counts as the start address, so the third argument is
        // false for id 1 and true for any other id; for example, id 2 gives true.
        if (null != address) {
            val isStartAddress = id == 1
            pickerVM.setAddress(address, id, !isStartAddress)
            // Only id 2 also opens the suggestion screen, seeded with the chosen address's POI
            // info.
            if (id == 2) {
                SugLauncher.open(act, address.rpcPoiBaseInfo)
            }
        }
    }

    override fun onPickerResult(requestCode: Int, resultCode: Int, event: PickerEvent?) {
        // The base handling always runs first; after that, request code 4 is reported as a
        // time-picker result and 6 as a number-picker result.
        super<SprPubBasePickerView>.onPickerResult(requestCode, resultCode, event)
        if (4 == requestCode) {
            PublishReporter.reportTimePickerResult(resultCode, event?.traceService)
        } else if (6 == requestCode) {
            PublishReporter.reportNumberPickerResult(resultCode, event?.traceService)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only these four request codes are passed on, and every other activity result is dropped
        // here.
        if (103 == requestCode
                || 10001 == requestCode
                || 10002 == requestCode
                || 1000 == requestCode) {
            // dispatch Activity result.
            dispatchActivityResult(requestCode, resultCode, data)
        }
    }

    private fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val timePicker = picker
        // The result is applied only while the held picker is a TimeSelectPicker and pickerId is 1
        // or 2. The raw code, result and intent are wrapped in a TimeSelectModel for the picker.
        if (timePicker is TimeSelectPicker && (pickerId == 1 || pickerId == 2)) {
            val model = TimeSelectModel(requestCode, resultCode, data)
            timePicker.dispatchResult(model)
            return
        }
    }

    companion object
}
