/*
 * Shows the image, title and description of an invalid order for a driver, taken from a
 * BtsPreDriverDetailModel.
 */
package com.didi.carmate.detail.pre.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.detail.R
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel

/**
 * 司机失效订单详情页信息卡片view
 */
class BtsPreDrvOrderInvalidView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var ivInvalidImage: ImageView
    private lateinit var tvInvalidTitle: TextView
    private lateinit var tvInvalidDesc: TextView

    /**
     * initViews runs at construction, so the lateinit views are set before bind can be called.
     */
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.bts_pre_drv_order_invalid_layout, this)
        ivInvalidImage = findViewById(R.id.invalid_image)
        tvInvalidTitle = findViewById(R.id.invalid_title)
        tvInvalidDesc = findViewById(R.id.invalid_desc)
    }

    fun bind(detailModel: BtsPreDriverDetailModel) {
        // Without invalidInfo nothing is changed; a null title or desc likewise leaves that text
        // as it was, while the image URL is passed to the loader as given.
        val invalidInfo = detailModel.invalidInfo ?: return
        val invalidImageUrl = invalidInfo.invalidImage
        ImageLoader2.with(context).load(invalidImageUrl, ivInvalidImage)

        invalidInfo.title?.bindView(tvInvalidTitle)
        invalidInfo.desc?.bindView(tvInvalidDesc)
    }
}
