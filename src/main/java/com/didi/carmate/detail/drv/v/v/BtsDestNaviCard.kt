/*
 * Shows a tappable card with a destination navigation text and a right-hand arrow, and on tap
 * opens a dialog for choosing a navigation app. initView inflates the layout and decorates the
 * text when the view is built. bindNavi then fills in the text, builds the destination point from
 * the model's poi and installs the click handler. Choosing a menu entry runs navigateWithLocation,
 * which either routes to the model's url or starts an external navigation from the current
 * location. The dialog is then dismissed and the optional outside listeners are notified.
 */
package com.didi.carmate.detail.drv.v.v

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.location.BtsLocationManager
import com.didi.galrotra.common.navi.NaviLauncher
import com.didi.carmate.common.navi.NaviSelectDialog
import com.didi.carmate.common.navi.model.BtsNaviTypeModel
import com.didi.galrotra.common.navi.model.NaviPoint
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.widget.ui.DrawableBuilder as ShapeBuilder
import com.didi.common.map.model.LatLng
import com.didi.drouter.api.DRouter

/**
 * Des: 车主详情页导航卡片
 *
 */
class BtsDestNaviCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var mNaviIcon: View
    lateinit var mNaviText: TextView
    /**
     * Optional hook called on every card tap, right after the dialog is shown; null means no extra
     * handling.
     */
    var mNaviClickListener: View.OnClickListener? = null
    /**
     * Receives menu clicks and menu events forwarded from the dialog, after the card's own
     * navigation step has run.
     */
    var mNaviMenuClick: NaviSelectDialog.NaviSelectListener? = null

    init {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.bts_detail_dest_navi_card, this)
        mNaviIcon = findViewById(R.id.navi_icon)
        mNaviText = findViewById(R.id.navi_to_dest)
        // The arrow is drawn at 6 by 11 and its bounds are set to its minimum size, because
        // setCompoundDrawables uses the drawable's existing bounds instead of measuring it.
        val arrowDrawable: Drawable = ShapeBuilder(context).width(6f)
            .height(11f).color(R.color.bts_color_172C37).build()
        arrowDrawable.setBounds(0, 0, arrowDrawable.minimumWidth, arrowDrawable.minimumHeight)
        mNaviText.setCompoundDrawables(null, null, arrowDrawable, null)
    }

    fun bindNavi(navi: BtsDetailDriverModel.BtsDestNavi?) {
        // A null model leaves the text and the click handler from any earlier bind in place.
        if (null == navi) {
            return
        }
        TextViewUtils.setText(mNaviText, navi.navText)
        // The point is built once per bind and captured by the click handler; without a poi it
        // stays empty and is passed on as is.
        val point = NaviPoint()
        navi.poi?.apply {
            point.latLng = LatLng(lat, lng)
            point.title = name
        }
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val ctx = context as Activity
                val dialog = NaviSelectDialog(ctx)
                // autoDismiss(false) keeps the dialog open after a pick, so onMenuClick must
                // dismiss it itself after starting navigation.
                dialog.showTitle(true).showCancel(true).showDivider(true)
                    .autoDismiss(false).checkInstalled(true)
                    .setMenuListener(object : NaviSelectDialog.NaviSelectListener() {
                        override fun onMenuClick(model: BtsNaviTypeModel, index: Int): Boolean {
                            navigateWithLocation(navi, model, point)
                            dialog.dismiss()
                            mNaviMenuClick?.onMenuClick(model, index)
                            return true
                        }

                        override fun onMenuEvent(index: Int) {
                            super.onMenuEvent(index)
                            mNaviMenuClick?.onMenuEvent(index)
                        }
                    }).show()
                // The outside click hook runs as soon as show() returns, before the user has
                // picked any menu entry.
                mNaviClickListener?.onClick(v)
            }
        })
    }

    /**
     * 根据定位导航
     */
    private fun navigateWithLocation(
        navi: BtsDetailDriverModel.BtsDestNavi,
        modle: BtsNaviTypeModel, point: NaviPoint
    ) {
        val locService = BtsLocationManager.getInstance(context)
        // With no location fix only the router path launches; the navi app path launches
        // nothing.
        val location = locService.location
        // startPoint stays empty when there is no location fix.
        val startPoint = NaviPoint()
        if (location != null) {
            startPoint.latLng = LatLng(location.latitude, location.longitude)
        }
        // Entries whose appId equals this fixed id open navi.url through DRouter and need no
        // location. Every other app goes through NaviLauncher, with the current position as start
        // and the poi as end.
        if ("com.xiaojukeji.map" == modle.appId) {
            DRouter.build(navi.url)
                    .start(context)
        } else if (location != null) {
            NaviLauncher.create(context)
                    .launchNavi(modle, startPoint, point, null, null)
        }
    }
}
