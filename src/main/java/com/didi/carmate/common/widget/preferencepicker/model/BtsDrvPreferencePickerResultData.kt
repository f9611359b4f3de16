/*
 * Holds the driver preference chosen in the picker and turns it into a request value and a display
 * string. getTravelMark returns the server-supplied value unchanged until valueSelected is set,
 * then builds a JSON object from the grade and the selected labels. format chooses between a hint,
 * the server text, or the prefix, grade and suffix joined together, and adds an ellipsis when
 * labels or a note exist.
 */
package com.didi.carmate.common.widget.preferencepicker.model

import android.text.TextUtils
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.model.BtsBasePickerObject
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel
import com.didi.carmate.dreambox.core.utils.DBUtils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class BtsDrvPreferencePickerResultData : BtsBasePickerObject() {
    var showPrefix: String? = null

    var showSuffix: String? = null

    @SerializedName("text")
    var text: String? = null
        private set

    @SerializedName("value")
    var valuePreference: String? = null
        private set

    /**
     * 司机偏好标签档位结果
     */
    var valueSelected: String? = null

    /**
     * 司机偏好选中项Label数据
     */
    var labelList = ArrayList<BtsAACheckLabel.CheckLabelItem>()

    /**
     * Example: valueSelected "3" with label values a and b gives
     * {"super_driver_grade":"3","super_driver_note":"a-b"}; with no labels the note is an empty
     * string.
     */
    fun getTravelMark(): String? {
        if (valueSelected == null) {
            return valuePreference
        }
        val travelMark = JsonObject()
        valueSelected?.apply {
            travelMark.addProperty(SUPER_DRIVER_GRADE, this)
        }
        val labelStr = StringBuilder()
        // Hyphens go between values only, so one label gives just its value with no separator.
        for (i in labelList.indices) {
            if (i != 0) {
                labelStr.append("-")
            }
            labelStr.append(labelList[i].value)
        }
        travelMark.addProperty(SUPER_DRIVER_NOTE, labelStr.toString())
        return travelMark.toString()
    }

    companion object DisplayTextFormatter {
        const val SUPER_DRIVER_GRADE = "super_driver_grade"
        const val SUPER_DRIVER_NOTE = "super_driver_note"

        fun format(data: BtsDrvPreferencePickerResultData?): String? {
            return if (data == null) {
                ResUtils.getString(ResIds.StringRes.spr_pub_area_hint_driver_preference)
            } else when {
                data.valueSelected == null -> {
                    when {
                        data.text == null -> {
                            ResUtils.getString(ResIds.StringRes.spr_pub_area_hint_driver_preference)
                        }
                        else -> {
                            // Reached only when text is present; valuePreference is parsed as JSON
                            // holding super_driver_note, and a non-empty note adds an ellipsis to
                            // text.
                            val preferenceNote =
                                    DBUtils.fromJson(data.valuePreference).get(SUPER_DRIVER_NOTE)
                            if (TextUtils.isEmpty(preferenceNote.asString)) {
                                data.text
                            } else {
                                data.text + "..."
                            }
                        }
                    }
                }
                else -> {
                    // Example: prefix "Level ", grade "3" and suffix "" give "Level 3", and "Level
                    // 3..." once any label is selected.
                    var text = data.showPrefix + data.valueSelected + data.showSuffix
                    if (data.labelList.size > 0) {
                        text += "..."
                    }
                    text
                }
            }
        }
    }
}
