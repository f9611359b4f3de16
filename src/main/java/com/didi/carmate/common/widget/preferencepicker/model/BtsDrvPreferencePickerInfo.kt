/*
 * Gson-mapped payload for the driver preference picker: a plain title, a rich-text subtitle, the
 * content lists that build its sections, and the confirm button text.
 */
package com.didi.carmate.common.widget.preferencepicker.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class BtsDrvPreferencePickerInfo(
        @SerializedName("title")
        val title: String?,
        @SerializedName("sub_title")
        val subTitle: BtsRichInfo?,
        @SerializedName("content")
        val content: SprPubDrvPreferenceContentInfo?,
        @SerializedName("button_text")
        val buttonText: String?
) : BtsBaseObject()
