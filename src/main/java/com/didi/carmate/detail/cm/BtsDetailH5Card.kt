/*
 * Displays a web page inside a card view. The card sizes a BtsWebView from the model's aspect
 * ratio and overlays a view that reports touches. On creation it registers itself with the hosting
 * FragmentActivity's lifecycle, so create, resume, pause and destroy are forwarded to the web
 * view, and resume requests the stored URL again. bind must run before anything loads. It records
 * the role used in reports, installs a page callback that hides the whole card on load error,
 * resizes only when dimensions change, then stores the URL, loads it and reports an exposure.
 */
package com.didi.carmate.detail.cm

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.utils.CollectionUtil
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.biz.BizLifecycle
import com.didi.carmate.detail.net.model.BtsDetailH5Model
import com.didi.carmate.framework.web.BtsWebView
import com.didi.carmate.hybrid.FlexBox
import com.didi.carmate.microsys.Logger
import com.didi.carmate.webkit.PageCallback

/**
 * # Detail H5 Card
 */
class BtsDetailH5Card @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), BizLifecycle {

    private val webView: BtsWebView
    private val clickView: View
    private var h5Url: String? = null
    /**
     * 不同钱h5尺寸可能不同,需要对h5进行重设
     * */
    private var h5Width: Int = 0
    private var h5Height: Int = 0
    private var role: Int = 0

    init {
        inflate(context, DetailResources.Layout.bts_detail_h5_view, this)

        webView = findViewById(DetailResources.Id.bts_detail_h5_web_view)
        clickView = findViewById(DetailResources.Id.bts_detail_h5_click_view)

        // Without a FragmentActivity behind the context, no lifecycle events arrive, so the web
        // view never receives its create, resume, pause or destroy calls from here.
        if (CollectionUtil.findActivity(context) is FragmentActivity) {
            val owner = CollectionUtil.findActivity(context) as FragmentActivity
            owner.lifecycle.addObserver(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    /** 另一版本的名字: 同 bind. */
    fun bindCard(data: BtsDetailH5Model?, role: Int) = bind(data, role)

    fun bind(data: BtsDetailH5Model?, role: Int) {
        this.role = role
        // Null data still updates the role but leaves visibility, URL and size as they were.
        if (data == null) {
            return
        }

        visibility = View.VISIBLE
        webView.apply {
            showLoading()
            setNormalCallback(object : PageCallback() {

                override fun onPageFinished(box: FlexBox, url: String) {
                    hideLoading()
                    Logger.log().info("BtsDetailH5Card","onPageFinished -->")
                }

                override fun onPageError(box: FlexBox, errorType: Int, errorCode: Int,
                                         toast: String?): Boolean {
                    Logger.log().error("BtsDetailH5Card","onPageError -->" + errorCode + ";" + toast)
                    this@BtsDetailH5Card.visibility = View.GONE
                    return true
                }
            })
        }
        // Returning false lets the touch pass through to views underneath; only ACTION_DOWN
        // reports type 1.
        clickView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onReport(1, data.mkId)
            }
            false
        }

        // Resizing happens only when dimensions differ from the last applied ones; the initial
        // zeros make the first real bind resize.
        if (isSizeChanged(data)) {
            val w = h5HolderWidth
            webView.apply {
                layoutParams.width = w
                // Height keeps the model's aspect ratio, for example 100 * 1035 / 345 = 300; a
                // zero model width skips this to avoid division by zero.
                if (data.h5Width != 0) layoutParams.height = data.h5Height * w / data.h5Width
            }
            h5Width = data.h5Width
            h5Height = data.h5Height
        }

        h5Url = data.h5Url
        loadUrl()
        onReport(2, data.mkId)
    }

    private fun isSizeChanged(data: BtsDetailH5Model?) =
            data == null || data.h5Height != h5Height || data.h5Width != h5Width

    /**
     * Screen width minus 18dp and the card's horizontal padding.
     */
    private val h5HolderWidth: Int
        get() = ScreenUtils.getScreenWidth() - ViewUtils.dp2px(context, 18f) - paddingLeft - paddingRight

    /**
     * Loading is posted to the view's queue so it runs after the pending layout change, and it
     * does nothing until a URL has been bound.
     */
    private fun loadUrl() {
        h5Url?.let {
            post {
                Logger.log().info("BtsDetailH5Card","loadUrl --> $h5Url")
                webView.loadUrlIfChanged(it, 1, true)
            }
        }
    }

    // 点击/展现上报
    private fun onReport(type: Int, mkId: String?) {
        Logger.trace().event("beat_x_yung").add("type", type).add("mk_id", mkId).add("role", role).report()
    }

    override fun onCreate() {
        webView.onCreate()
    }

    override fun onStart() {

    }

    override fun onResume() {
        webView.onResume()
        // Resume asks the web view to load the stored URL again through loadUrlIfChanged.
        loadUrl()
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onStop() {

    }

    override fun onDestroy() {
        webView.onDestroy()
    }

    companion object
}
