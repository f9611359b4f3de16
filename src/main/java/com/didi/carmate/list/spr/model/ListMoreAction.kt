/*
 * Groups a rich-text title with the action entries read from the user_actions key, either of which
 * may be null.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class ListMoreAction(var title: BtsRichInfo?,
                          @SerializedName("user_actions")
                          var userActions: List<ListMoreActionDetail>?
) :
        BtsGsonStruct
