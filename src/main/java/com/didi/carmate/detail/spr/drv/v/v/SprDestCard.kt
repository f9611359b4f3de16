/*
 * Extends the shared destination card with an extra by-way row. bindOneMore fills the inherited
 * destination cards first, then shows or collapses the row depending on whether the extra model
 * carries a button action.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.detail.R
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.drv.v.v.BtsDestCard
import com.didi.carmate.detail.net.model.BtsDetailModelV3
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel

class SprDestCard @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0)
    : BtsDestCard(context, attrs, defStyleAttr) {

    /**
     * Looked up during this subclass's construction, after the BtsDestCard constructor has run, so
     * the view with id dest_byway_card must already be in the hierarchy by then.
     */
    private var bywayCard: SprDestBywayCard = findViewById(R.id.dest_byway_card)

    fun bindOneMore(info: BtsDetailDriverModel.BtsDestInfo?,
                    navi: BtsDetailDriverModel.BtsDestNavi?,
                    route: BtsDetailDriverModel.BtsDestRoute?,
                    orderInfo: BtsDetailModelV3.RouteInfo?,
                    more: SprDrvDetailModel.SprOneMore?) {
        super.bindDestCards(info, navi, route, orderInfo)
        val bywayOneMoreBtn = more?.bywayOneMoreBtn
        if (bywayOneMoreBtn != null) {

            bywayCard.visibility = View.VISIBLE
            bywayCard.bind(bywayOneMoreBtn)

        } else {
            // GONE rather than INVISIBLE, so a null more model or button removes the row's space
            // entirely.
            bywayCard.visibility = View.GONE

        }


    }

}
