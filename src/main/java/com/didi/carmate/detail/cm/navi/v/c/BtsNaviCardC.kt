/*
 * A view controller that returns 0 as its layout id and finds the navigation card inside the view
 * it is given. It feeds the card from two activity-scoped view models: BtsNaviCardVm supplies the
 * detail model, visibility and alpha, while BtsNaviEtaVm supplies progress, info, start text,
 * status and the back icon bitmap. Each LiveData is observed with this controller as lifecycle
 * owner. The card reports navigation clicks back through NaviCardListener, and these are forwarded
 * to navigate. onCardDestroy releases the card view model.
 */
package com.didi.carmate.detail.cm.navi.v.c

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.mvvm.v.c.BtsBaseViewC
import com.didi.carmate.detail.R
import com.didi.carmate.detail.cm.navi.a.BtsNaviCardVm
import com.didi.carmate.detail.cm.navi.a.BtsNaviEtaVm
import com.didi.carmate.detail.cm.navi.v.BtsStatusNaviCard2
import com.didi.carmate.detail.cm.navi.v.NaviCardListener
import com.didi.carmate.detail.net.model.BtsDetailModelV3
import com.didi.carmate.microsys.Logger

class BtsNaviCardC(context: FragmentActivity, private val parentVG: ViewGroup) : BtsBaseViewC(context), NaviCardListener {

    /**
     * Assigned in onViewCreated; any access before then throws, so every user of it runs from an
     * observer registered after the assignment.
     */
    private lateinit var mStatusNaviCard: BtsStatusNaviCard2

    override fun getTag2() = "BtsNaviCardC"

    override fun getContainer(): ViewGroup {
        return parentVG
    }

    override fun getLayoutId() = 0


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // Must come before the observe calls, since each observer dereferences the lateinit card
        // and may run as soon as it is registered.
        mStatusNaviCard = view.findViewById(R.id.detail_navi_status_card)

        naviCardVm.detailModel.observe(this, Observer {
            bindModel(it)
        })
        naviCardVm.visible.observe(this, Observer {
            mStatusNaviCard.visibility = if (it) View.VISIBLE else View.GONE
        })
        naviCardVm.alpha.observe(this, Observer { alpha ->
            mStatusNaviCard.alpha = alpha
            // An alpha of exactly 0f disables navigation clicks while the card stays laid out; any
            // other value, such as 0.3f, enables them again.
            if (alpha == 0f) {
                mStatusNaviCard.setEnableNaviClick(false)
            } else {
                mStatusNaviCard.setEnableNaviClick(true)
            }
        })

        // Both view models come from the activity's provider, so every controller in the same
        // activity shares these instances.
        ViewModelProviders.of(getActivity()).get(BtsNaviEtaVm::class.java).apply {

            progress.observe(this@BtsNaviCardC, Observer {
                // The Pair and Triple values are unpacked by position into the card's setters.
                mStatusNaviCard.setProgress(it.first, it.second)
            })

            info.observe(this@BtsNaviCardC, Observer {
                mStatusNaviCard.setInfo(it.first, it.second, it.third)
            })

            startNaviText.observe(this@BtsNaviCardC, Observer {
                mStatusNaviCard.setText(it)
            })

            status.observe(this@BtsNaviCardC, Observer {
                mStatusNaviCard.setStatus(it.first, it.second)
            })

            backIcon.observe(this@BtsNaviCardC, Observer {
                mStatusNaviCard.setBitmap(it)
            })
        }

    }

    /**
     * A null model is skipped, so the card keeps whatever it last bound.
     */
    private fun bindModel(model: BtsDetailModelV3?) {

        model?.apply {
            mStatusNaviCard.bindModel(this, this@BtsNaviCardC)
        }
    }

    override fun onCardDestroy() {
        naviCardVm.release()
    }

    /**
     * Status changes reported by the card are deliberately ignored here.
     */
    override fun onStatusChanged(status: Int) {
    }

    override fun onNavigationClick() {
        Logger.logger().log(getTag2(), "onNavigationClick")
        naviCardVm.navigate()
    }

    /**
     * A getter rather than a stored field: each access asks the provider again and gets the same
     * activity-scoped instance, so no separate initialisation is needed.
     */
    private val naviCardVm: BtsNaviCardVm
        get() = ViewModelProviders.of(getActivity()).get(BtsNaviCardVm::class.java)

}
