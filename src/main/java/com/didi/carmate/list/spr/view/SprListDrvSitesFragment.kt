/*
 * One station tab of the sites page, start or end, chosen by a bundle flag. onCreateView rebuilds
 * the item list from the arguments each time the view is created: the search entry first, then
 * that side's stations. The host then updates rows through addItem and removeItem. Both match
 * stations by point id and redraw the whole list. Taps go to the listener passed to the
 * constructor.
 */
package com.didi.carmate.list.spr.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.list.common.model.ListItemModel
import com.didi.carmate.list.spr.model.SearchDetail
import com.didi.carmate.list.spr.model.SprListDrvSiteItemPkgData
import com.didi.carmate.list.spr.model.SprListDrvSitesModel
import com.didi.carmate.list.spr.ui.widget.SprListDrvSitesContentView

/**
 * 站点页的一个页签（起点或终点）：顶部是搜索入口，下面是路线可加上或去掉的站点
 */
class SprListDrvSitesFragment(private val clickListener: SprListDrvSitesContentView.SiteItemClickListener? = null)
    : Fragment() {

    /**
     * Holds both the search entry and the station items. The adapter reads this list directly, so
     * every change to it needs a notify call.
     */
    private val items = ArrayList<ListItemModel>()
    private var isStartStation = false
    private val adapter = SitesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing bundle or flag means the end-station tab.
        isStartStation = arguments?.getBoolean("is_start_station_type_extra") ?: false
        val model = arguments?.getSerializable("station_detail_extra") as SprListDrvSitesModel?
        items.clear()
        // 两个页签共用一个model，搜索入口各自复制一份
        model?.searchDetail?.copy()?.let {
            it.isStartSite = isStartStation
            items.add(it)
        }
        // With no model, or no station list for this side, only the search entry is shown, if
        // there is one.
        val station = if (isStartStation) model?.startStations else model?.endStations
        station?.list?.forEach {
            val item = SprListDrvSiteItemPkgData.createSprListDrvSiteItemPkgData(it)
            item.isStartSite = isStartStation
            items.add(item)
        }
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    fun getItemList(): List<ListItemModel>? = items

    /**
     * Returns true on the start-station tab.
     */
    fun isItemSelected(): Boolean = isStartStation

    fun containsItem(data: SprListDrvSiteItemPkgData): Boolean = indexOf(data) >= 0

    /**
     * 已有的站点刷新加上/去掉的状态，新站点（搜索加上的）放到最后
     */
    fun addItem(data: SprListDrvSiteItemPkgData): Boolean {
        val index = indexOf(data)
        if (index >= 0) {
            items[index] = data
        } else {
            items.add(data)
        }
        adapter.notifyDataSetChanged()
        // Always true, whether the item was replaced or appended.
        return true
    }

    fun removeItem(data: SprListDrvSiteItemPkgData) {
        val index = indexOf(data)
        // A station not in the list is ignored, and no redraw happens.
        if (index >= 0) {
            items.removeAt(index)
            adapter.notifyDataSetChanged()
        }
    }

    private fun indexOf(data: SprListDrvSiteItemPkgData): Int = items.indexOfFirst {
        // Only station items are compared, so the search entry never matches. Two stations whose
        // point ids are both null count as equal, and the first such one is returned.
        it is SprListDrvSiteItemPkgData && it.siteItem?.poiId == data.siteItem?.poiId
    }

    private inner class SitesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = items[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context)
            row.gravity = Gravity.CENTER_VERTICAL
            // 16dp in pixels, e.g. 48 at density 3. The name takes the remaining width through its
            // weight of 1, and the action text sits at its natural width on the right.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(TextView(parent.context))
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as LinearLayout
            val name = row.getChildAt(0) as TextView
            val action = row.getChildAt(1) as TextView
            val item = items[position]
            // Rows are recycled, so the search row clears the action text and the action listener
            // left over from a station row.
            if (item is SearchDetail) {
                name.text = item.preWord?.message
                action.text = null
                row.setOnClickListener { clickListener?.onSearchDetailClick(item) }
                action.setOnClickListener(null)
            } else if (item is SprListDrvSiteItemPkgData) {
                name.text = item.siteItem?.name?.message
                // The action offers removal for a station already added, and adding otherwise.
                action.text = if (item.isSiteAdd()) "移除" else "添加"
                row.setOnClickListener {
                    // The flag tells the listener which part was tapped: false for the row, true
                    // for the action text. It is set before the callback, so the listener reads
                    // the current tap.
                    item.isAddOrRemoveClick = false
                    clickListener?.onSiteItemClick(item)
                }
                action.setOnClickListener {
                    item.isAddOrRemoveClick = true
                    clickListener?.onSiteItemClick(item)
                }
            }
        }
    }
}
