/*
 * Shows a driver's start and end sites as up to two tabs, each backed by a SprListDrvSitesFragment
 * page. updateTabs builds the pager adapter and tabs on the first call and only swaps titles after
 * that. Item add, remove and lookup go through the adapter to the page for the item's site side.
 * Pages are found through weak references that exist only while the pager holds them. Each tab
 * title has the form "name count", which formatTabTitle writes and updateTabText reads back to
 * change the count by one.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter as m
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.R
import com.didi.carmate.list.common.model.ListItemModel
import com.didi.carmate.list.spr.model.SearchDetail
import com.didi.carmate.list.spr.model.SprListDrvSiteItemPkgData
import com.didi.carmate.list.spr.model.SprListDrvSitesModel
import com.didi.carmate.list.spr.view.SprListDrvSitesFragment
import com.didi.carmate.microsys.Logger
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

class SprListDrvSitesContentView : ConstraintLayout {
    var sprListSiteContentItemClick: SiteItemClickListener? = null
    private val topBarImageView: View?
    private val tabLayout: TabLayout
    private val viewPager: ViewPager


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.spr_list_drv_sites_content_layout, this, true)
        topBarImageView = findViewById(R.id.spr_common_dynamic_top_bar_imageView)
        tabLayout = findViewById(R.id.spr_drv_sites_tabLayout)
        viewPager = findViewById(R.id.spr_drv_sites_viewPager)
        topBarImageView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                sprListSiteContentItemClick?.onViewClick(v)
            }
        })
    }

    private fun formatTabTitle(title: String?, count: Int): String {
        // ("Start", 3) gives "Start 3", but ("Start", 0) or a negative count gives just "Start"; a
        // null title becomes "null".
        return if (count > 0) "$title $count" else title.toString()
    }

    /**
     * Later calls change only the titles; the model handed to the adapter on the first call stays
     * with it.
     */
    fun updateTabs(routeId:String?, data: SprListDrvSitesModel) {
        val titles = ArrayList<String>()
        data.startStations?.apply {
            titles.add(formatTabTitle(title, count))
        }
        data.endStations?.apply {
            titles.add(formatTabTitle(title, count))
        }

        val count = titles.size
        if (count == 0) return

        var pagerAdapter = viewPager.adapter
        if (pagerAdapter == null) {
            // Reported only when the adapter is first built.
            Logger.tracker().event("beat_d_station_sw").param("route_id", routeId).report()

            // With no FragmentActivity this is null, the pager stays without an adapter, and the
            // next call tries again.
            pagerAdapter = DensityUtils.getFragmentActivity(this)?.supportFragmentManager?.let {
                SitesPagerAdapter(
                    it,
                    1,
                    titles, data, sprListSiteContentItemClick
                )
            }
            viewPager.adapter = pagerAdapter
            tabLayout.setupWithViewPager(viewPager)

            // Added before the default tab is picked, so selecting tab 1 below reaches
            // onTabChanged. Picking tab 0, which is already selected, counts as a reselect, and
            // nothing is reported.
            tabLayout.addOnTabSelectedListener(TabSelectedListener(pagerAdapter))

            // An index outside the tabs gives a null tab, and nothing is selected.
            if (count > 1) {
                val defaultSelectedIndex = data.defaultSelectedIndex
                tabLayout.getTabAt(defaultSelectedIndex)?.select()
            }
        } else if (pagerAdapter is SitesPagerAdapter) {
            pagerAdapter.setTitles(titles)
        }
    }

    /**
     * 更新选项卡文字详情 -- 增减节点
     */
    private fun updateTabText(data: SprListDrvSiteItemPkgData) {
        // The start-site tab is at index 0; the end-site tab is at index 1, or 0 when it is the only tab.
        val index = if (data.isStartSite || tabLayout.tabCount < 2) 0 else 1
        // Parses the form formatTabTitle writes: the text before the first space is the name, the
        // rest is the count, and toInt throws if that part is not a whole number.
        val tab = tabLayout.getTabAt(index)
        val title = tab?.text ?: return

        var tabTitle = ""
        var tabCount = -1
        val firstSpaceIndex = title.indexOf(" ")
        if (firstSpaceIndex == -1) {//没有描述
            tabTitle = title.toString()
            // "Start" plus an add gives "Start 1"; a removal gives -1, which formats back to
            // "Start".
            tabCount = if (data.isSiteAdd()) 1 else -1
        } else {
            tabTitle = title.subSequence(0, firstSpaceIndex).toString()
            tabCount = title.subSequence(firstSpaceIndex + 1, title.length).toString()
                .toInt()
            // "Start 3" becomes "Start 4" on add or "Start 2" on removal; "Start 1" minus one
            // drops to 0 and shows as "Start".
            tabCount = if (data.isSiteAdd()) {
                tabCount + 1
            } else {
                tabCount - 1
            }
        }

        tabLayout.getTabAt(index)?.text = formatTabTitle(tabTitle, tabCount)
    }

    fun addItem(data: SprListDrvSiteItemPkgData) {
        // The cast throws until updateTabs has set the adapter. The tab count changes only when
        // the page accepted the item.
        if ((viewPager.adapter as SitesPagerAdapter).addItem(data)) {
            updateTabText(data)
        }
    }

    /**
     * Leaves the tab text as it is, unlike addItem.
     */
    fun removeItem(data: SprListDrvSiteItemPkgData) {
        (viewPager.adapter as SitesPagerAdapter).removeItem(data)
    }

    fun containsItem(data: SprListDrvSiteItemPkgData): Boolean {
        return (viewPager.adapter as SitesPagerAdapter).containsItem(data)
    }

    fun setTopBarVisible(visible: Boolean) {
        if (visible) {
            ViewUtils.show(topBarImageView)
        } else {
            // INVISIBLE keeps the bar's layout space; the check skips setting a value that is
            // already there.
            if (topBarImageView?.visibility != View.INVISIBLE) {
                topBarImageView?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Keeps a weak reference to each live page fragment by position, so site data can be routed to
     * the right page without holding fragments after the pager drops them.
     */
    private class SitesPagerAdapter : m {
        private var titles: ArrayList<String>? = null
        private val sitesModel: SprListDrvSitesModel?
        private val clickListener: SiteItemClickListener?
        private val fragmentRefs = SparseArray<WeakReference<Fragment?>>()


        constructor(
            fm: FragmentManager,
            behavior: Int,
            titles: ArrayList<String>,
            detail: SprListDrvSitesModel?,
            clickListener: SiteItemClickListener?
        ) : super(fm, behavior) {
            this.titles = titles
            this.sitesModel = detail
            this.clickListener = clickListener
        }

        fun getClickListener(): SiteItemClickListener? {
            return clickListener
        }

        override fun getItem(position: Int): Fragment {
            // Returns the live fragment for this position if one is still referenced; otherwise
            // builds a new one.
            fragmentRefs.get(position)?.get()?.let {
                return it
            }

            val fragment = SprListDrvSitesFragment(clickListener)
            val args = Bundle()
            // Page 0 is the start page only when start stations exist; with only end stations,
            // page 0 shows the end side.
            val start = sitesModel != null && sitesModel.startStations != null && position == 0
            args.putSerializable("station_detail_extra", sitesModel)
            args.putBoolean("is_start_station_type_extra", start)
            fragment.arguments = args
            return fragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass may hand back a fragment it already holds without calling getItem, so
            // the reference is recorded here rather than in getItem.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentRefs.put(position, WeakReference(fragment))
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            fragmentRefs.remove(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return titles?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles?.get(position)
        }

        fun setTitles(titles: ArrayList<String>) {
            this.titles = titles
            // Together with POSITION_NONE in getItemPosition, this makes the pager rebuild every
            // page, not just relabel tabs.
            notifyDataSetChanged()
        }

        fun getItems(position: Int): List<ListItemModel>? {
            return findFragmentAt(position)?.getItemList()
        }

        fun containsItem(data: SprListDrvSiteItemPkgData): Boolean {
            return findFragment(data)?.containsItem(data) ?: false
        }

        fun addItem(data: SprListDrvSiteItemPkgData): Boolean {
            return findFragment(data)?.addItem(data) ?: false
        }

        fun removeItem(data: SprListDrvSiteItemPkgData) {
            findFragment(data)?.removeItem(data)
        }

        fun isFragmentSelected(position: Int): Boolean {
            return findFragmentAt(position)?.isItemSelected() ?: false
        }

        private fun findFragment(data: SprListDrvSiteItemPkgData): SprListDrvSitesFragment? {
            if (fragmentRefs.size() == 0) return null
            // The same side rule as getItem: start items, or any item when there are no start
            // stations, go to page 0, and end items go to page 1. Returns null before pages exist
            // or after a page is collected.
            val wrap = fragmentRefs.get(if (data.isStartSite || sitesModel?.startStations == null) 0 else 1) ?: return null
            return wrap.get() as? SprListDrvSitesFragment
        }

        private fun findFragmentAt(position: Int): SprListDrvSitesFragment? {
            return fragmentRefs.get(position)?.get() as? SprListDrvSitesFragment
        }

        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    private class TabSelectedListener(private val adapter: SitesPagerAdapter?) :
        TabLayout.OnTabSelectedListener {

        /**
         * Tells the click listener whether the new tab's page has a selected item and what items
         * it holds, then logs the tab position; a null tab is treated as position 0.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            adapter?.apply {
                val position = tab?.position ?: 0
                val isSelected = isFragmentSelected(position)
                val items = getItems(position)
                val clickListener = getClickListener()
                clickListener?.onTabChanged(isSelected, items)

                Logger.tracker().event("beat_d_station_tab_ck").param("nearby_pos", position).report()

            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

    }

    fun clearTabListeners(vararg obj: Any) {
        // Removes every tab listener, including the one added in updateTabs and the one
        // setupWithViewPager registers, so tab taps no longer move the pager.
        tabLayout.clearOnTabSelectedListeners()
    }

    /**
     * updateTabs passes this listener to each page fragment; onViewClick comes from the top bar,
     * and onTabChanged comes from tab selection.
     */
    interface SiteItemClickListener {
        fun onViewClick(view: View?)

        fun onSiteItemClick(data: SprListDrvSiteItemPkgData)

        fun onSearchDetailClick(detail: SearchDetail?)

        fun onTabChanged(isSelected: Boolean, items: List<ListItemModel?>?)
    }

    companion object
}
