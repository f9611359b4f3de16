/*
 * A top notice banner: bindData stores the notice and fills in its message and icon, or hides the
 * whole view when there is no message. A tap anywhere on the view opens the stored notice's url
 * through the Dispatcher, ignoring fast repeat taps.
 */
package com.didi.carmate.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.homepage.model.BtsHpPubTopNotice
import com.didi.carmate.resources.R
import com.didi.sdk.util.ClickUtils

class BtsHpNoticeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val iconView: ImageView
    private val arrowView: View
    private val titleView: TextView

    /**
     * Kept so that onClick can read the url of the most recent bind.
     */
    private var notice: BtsHpPubTopNotice? = null

    init {
        inflate(context, R.layout.bts_hp_pub_notice_layout, this)
        iconView = findViewById(R.id.bts_hp_pub_notice_icon)
        arrowView = findViewById(R.id.bts_hp_pub_notice_arrow)
        titleView = findViewById(R.id.bts_hp_pub_notice_title)
        setOnClickListener(this)
    }

    fun bindData(data: BtsHpPubTopNotice) {
        notice = data
        val title = data.content?.message
        // Without a message, the view is hidden and neither the text nor the icon is bound; the
        // notice is still stored for clicks.
        if (title == null) {
            ViewUtils.hide(this)
            return
        }
        data.content?.bindView(titleView)
        data.content?.icon?.run {
            ImageLoader2.with(context).load(this, iconView)
        }

    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        // Nothing opens when there is no notice or its url is null.
        notice?.url?.run {
            Dispatcher.getInstance().open(context, this)
        }
    }
}
