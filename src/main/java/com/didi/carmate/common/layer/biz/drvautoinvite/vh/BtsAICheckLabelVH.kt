/*
 * Shows a range setting item: the title, a row of distance labels rebuilt on each bind, an
 * edit-range button and an unfold button. Taps are reported through CheckLabelCallback with the
 * item's name and change nothing here; the owner updates the model and binds again. matches lets
 * the owner find the row to rebind when one named item changes.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.vh

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.R
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsCheckLabelSettingItem
import com.didi.carmate.common.utils.ResUtils
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo

/**
 * 范围配置项（起点/终点附近多远内邀请）：距离标签单选；选中自定义范围（"-1"）或点“编辑范围”打开地图编辑多边形。
 * 折叠（unfold_status 为 0）时只显示标题和“展开”。
 */
class BtsAICheckLabelVH(context: Context) : BtsAIBaseVH(context) {

    /**
     * Each method receives the item's name, or "" if the item had none.
     */
    interface CheckLabelCallback {
        fun onCheckChanged(name: String, polygonInfo: BtsMapPolygonInfo, distanceItem: BtsMapPolygonInfo.DistanceItem)

        fun onEditPolygonClick(name: String, polygonInfo: BtsMapPolygonInfo)

        fun onCheckUnfold(name: String)

        fun onLabelClick(name: String)

        fun onLabelDismiss(name: String)
    }

    var callback: CheckLabelCallback? = null

    private val labelsView = LinearLayout(context)
    private val editView = TextView(context)
    private val unfoldView = TextView(context)
    private var name: String? = null

    init {
        addView(labelsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editView.setTextColor(Color.parseColor("#0ABD8D"))
        editView.text = ResUtils.getString(R.string.bts_drv_auto_invite_edit_polygon)
        addView(editView)
        unfoldView.setTextColor(Color.parseColor("#999999"))
        unfoldView.text = ResUtils.getString(R.string.bts_drv_auto_invite_unfold)
        addView(unfoldView)
    }

    /**
     * Empty or null names never match, so a page-wide refresh with a null name matches no row.
     */
    fun matches(name: String?): Boolean = !TextUtils.isEmpty(name) && TextUtils.equals(name, this.name)

    fun bind(item: BtsCheckLabelSettingItem) {
        val itemName = item.name ?: ""
        name = item.name
        bindTitle(item.title)
        // Listeners are set on each bind, replacing earlier ones and capturing this item's name.
        titleView.setOnClickListener { callback?.onLabelClick(itemName) }
        val info = item.polygonInfo
        // Cleared first so that a rebind doesn't append a second set of labels.
        labelsView.removeAllViews()
        // unfold_status：1 展开，0 折叠，-1（NOT_SUPPORT_COLLAPSE）不可折叠
        val folded = item.unfoldStatus == 0
        unfoldView.visibility = if (folded) VISIBLE else GONE
        unfoldView.setOnClickListener { callback?.onCheckUnfold(itemName) }
        // Without polygon info, or when folded, no labels or edit button appear; the unfold button
        // shows only when folded.
        if (info == null || folded) {
            editView.visibility = GONE
            addDivider(item.isShowDivider())
            return
        }
        info.distanceList?.forEach { distance ->
            val view = label(distance.text, distance.isSelect())
            view.setOnClickListener {
                // A custom distance with no polygon yet opens the editor instead of selecting;
                // tapping the label that is already selected does nothing.
                if (distance.isCustomDistance() && info.polygonList.isNullOrEmpty()) {
                    // 还没有自定义范围：先去画
                    callback?.onEditPolygonClick(itemName, info)
                } else if (!distance.isSelect()) {
                    callback?.onCheckChanged(itemName, info, distance)
                }
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.rightMargin = dp(8)
            lp.topMargin = dp(8)
            labelsView.addView(view, lp)
        }
        // The edit button follows isShowMap, whichever distance is selected.
        editView.visibility = if (info.isShowMap()) VISIBLE else GONE
        editView.setOnClickListener { callback?.onEditPolygonClick(itemName, info) }
        // Added last, so the divider sits below the labels and buttons.
        addDivider(item.isShowDivider())
    }
}
