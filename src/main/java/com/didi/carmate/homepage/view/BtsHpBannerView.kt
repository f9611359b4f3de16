/*
 * Fills a banner from a Banner model for a given role: a background image, a description text and
 * an entrance row made of an icon, a description and an arrow. The fields used on click are set
 * only by bind: the role, the interceptor and the banner. A click on any entrance view first
 * passes a fast-click guard and the ClickInterceptor. It then reports a trace event and dispatches
 * the entrance scheme, or falls back to the homepage route.
 */
package com.didi.carmate.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.resources.R
import com.didi.carmate.homepage.model.Banner
import com.didi.carmate.homepage.model.Entrance
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.ui.BtsArrowDrawableBuilder
import com.didi.sdk.util.ClickUtils
import java.util.HashMap

/**
 * ETC banner
 *
 */
class BtsHpBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {

    private val bgImage: ImageView
    private val bannerDesc: TextView
    private val entranceIcon: ImageView
    private val entranceDesc: TextView
    private val entranceArrow: ImageView

    /**
     * Role 1 selects the _drv background and text, and any other value selects the _psg ones. For
     * tracing, role 0 is reported as 1 and any other role as 2.
     */
    private var role: Int = 0
    private var banner: Banner? = null
    private var interceptor: ClickInterceptor? = null

    init {
        // Inflating with this view as root attaches the layout's children here, so this must run
        // before the findViewById calls below.
        View.inflate(context, R.layout.bts_hp_banner_layout, this)
        bgImage = findViewById(R.id.bts_hp_banner_bg)
        bannerDesc = findViewById(R.id.bts_hp_banner_desc)
        entranceIcon = findViewById(R.id.bts_hp_entrance_icon)
        entranceDesc = findViewById(R.id.bts_hp_entrance_desc)
        entranceArrow = findViewById(R.id.bts_hp_entrance_arrow)

        entranceIcon.setOnClickListener(this)
        entranceDesc.setOnClickListener(this)
        entranceArrow.setOnClickListener(this)

        // Gives the arrow a default drawable; bind replaces it only when entrance.arrow is
        // non-null.
        setupArrowIcon()
    }

    /**
     * A null banner takes both fallbacks, skips the entrance row and is stored as it is, so later
     * clicks open the fallback route.
     */
    fun bind(banner: Banner?, role: Int, trace: Boolean, iClick: ClickInterceptor) {
        this.interceptor = iClick
        this.role = role
        // A null banner makes the safe call yield null, which counts as empty. For example, a null
        // banner with role 1 gets bts_hp_banner_drv.
        if (banner?.pic.isNullOrEmpty()) {
            if (role == 1) {
                bgImage.setBackgroundResource(R.drawable.bts_hp_banner_drv)
            } else {
                bgImage.setBackgroundResource(R.drawable.bts_hp_banner_psg)
            }
        } else {
            ImageLoader2.getInstance(context).load(banner?.pic, bgImage)
        }
        if (banner?.desc?.message.isNullOrEmpty()) {
            if (role == 1) {
                bannerDesc.text = ResUtils.getString(R.string.bts_banner_desc_drv)
            } else {
                bannerDesc.text = ResUtils.getString(R.string.bts_banner_desc_psg)
            }
        } else {
            banner?.desc?.bindView(bannerDesc)
        }
        // When there is no entrance, nothing in the entrance row is touched, so it keeps what init
        // or an earlier bind set.
        banner?.entrance?.also { entrance ->
            entrance.icon?.also { icon ->
                ImageLoader2.getInstance(context).load(icon, entranceIcon)
            }
            entrance.arrow?.also { arrow ->
                ImageLoader2.getInstance(context).load(arrow, entranceArrow)
            }
            entrance.desc?.bindView(entranceDesc)
        }
        // Trace example: role 1 reports role 2.
        if (trace) {
            Logger.getTracer().newEvent("beat_p_home_sfc_etc_sw")
                    .add("role", if (role == 0) {
                        1
                    } else {
                        2
                    })
                    .report()
        }
        // This is stored last; onClick reads it to find the entrance scheme.
        this.banner = banner
    }

    private fun setupArrowIcon() {
        val drawable = BtsArrowDrawableBuilder(context)
                .setWidth(3.5f, true)
                .setHeight(3f, true)
                .setLineWidth(0.3f, true)
                .setColor(R.color.bts_color_EFEFEF)
                .build()
        entranceArrow.setImageDrawable(drawable)
    }

    override fun onClick(v: View?) {
        // A fast repeat click is dropped before the interceptor or the tracer are consulted.
        if (ClickUtils.isFastClick()) return
        // If the interceptor returns true, it consumes the click; with no interceptor (before
        // bind), the click goes ahead.
        if (interceptor?.interceptClick(false) == true) return

        Logger.getTracer().newEvent("beat_p_home_sfc_etc_ck")
                .add("role", if (role == 0) {
                    1
                } else {
                    2
                })
                .report()
        var scheme: String? = null
        banner?.also {
            it.entrance?.also {
                scheme = it.scheme
                // Only a null scheme falls through. Any non-null scheme, even an empty one, is
                // dispatched and ends the click.
                if (scheme != null) {
                    Dispatcher.getInstance().dispatch(context, scheme)
                    return
                }
            }
        }
        if (scheme.isNullOrEmpty()) {
            // This is reached with no banner, no entrance or a null scheme, and opens
            // /beatles_homepage with productid 259.
            val args = HashMap<String, Any>()
            args["productid"] = 259
            Dispatcher.getInstance().dispatchWithParams(context, "/beatles_homepage", args)
        }
    }
}
