/*
 * Shows a passenger price panel that swaps a loading indicator for a price and animates it.
 * bindPriceInfo stores the data, stops loading and renders all texts with most views transparent;
 * 100 ms later animatePriceChange grows a strike-through line under an enlarged copy of the
 * estimate. After another 600 ms it moves that estimate and its line into the smaller info slot,
 * shifts their colour, fades in the final price and info texts, pulses the price and shows an
 * optional GIF. animToken is shared by showLoading, renderPriceInfo and both delayed steps, so any
 * newer call makes a pending step do nothing. Clicks open detailUrl and notify the PriceCallback.
 */
package com.didi.carmate.spr.publish.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.publish.R
import com.didi.carmate.spr.publish.psg.model.SprPubPsgPriceInfo
import com.didi.carmate.widget.util.MainThreadPoster
import com.didi.carmate.widget.ui.BtsDotLoadingView

class SprPubPsgPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    private val gifView: ImageView
    private val prefixView: TextView
    private val priceView: TextView
    private val suffixView: TextView
    private val loadingView: BtsDotLoadingView
    /**
     * Optional; while null, a click only opens the detail URL.
     */
    private var callback: PriceCallback? = null
    private val infoIconView: ImageView
    private val infoPrefixView: TextView
    private val infoContentView: TextView
    private val infoSuffixView: TextView
    private val deleteLineView: View
    private val deleteLineMaskView: View
    /**
     * Last data passed to bindPriceInfo, read by the click listener at click time, so it reflects
     * the newest bind.
     */
    private var priceInfo: SprPubPsgPriceInfo? = null
    /**
     * Generation counter: each delayed step captures it and runs only if no showLoading or later
     * render has incremented it since.
     */
    private var animToken = 0
    
    /**
     * The URL is opened only when non-empty, but the callback is told on every click, with a null
     * or empty URL as it stands.
     */
    private val clickListener = object : SafeClickListener() {
        override fun onSafeClick(view: View) {
            if (priceInfo?.detailUrl.isNullOrEmpty().not()) {
                Dispatcher.getInstance().openUrl(context, priceInfo?.detailUrl)
            }
            callback?.onDetailClick(priceInfo?.detailUrl)
        }
    }

    init {
        // Inflation must come first; every findViewById below depends on the inflated children.
        inflate(context, R.layout.spr_pub_psg_price_view, this)

        gifView = findViewById(R.id.spr_psg_price_gif)
        prefixView = findViewById(R.id.spr_psg_price_prefix)
        priceView = findViewById(R.id.spr_psg_price)
        suffixView = findViewById(R.id.spr_psg_price_suffix)
        infoIconView = findViewById(R.id.spr_psg_price_info_icon)
        infoPrefixView = findViewById(R.id.spr_psg_price_info_prefix)
        infoContentView = findViewById(R.id.spr_psg_price_info_content)
        infoSuffixView = findViewById(R.id.spr_psg_price_info_suffix)
        loadingView = findViewById(R.id.spr_psg_price_net_loading)
        deleteLineView = findViewById(R.id.spr_psg_price_delete_line)
        deleteLineMaskView = findViewById(R.id.spr_psg_price_delete_line_mask)
    }

    fun setCallback(cb: PriceCallback) {
        this.callback = cb
    }

    public fun showLoading(heightWithoutEmpty: Int) {
        // Incrementing invalidates any animation still waiting on its delay.
        animToken++
        ViewUtils.show(loadingView)
        loadingView.start()
        setContentVisibility(false)
    }

    /**
     * Only stops and hides the indicator; the content hidden by showLoading stays hidden until the
     * next bind.
     */
    public fun hideLoading(listener: OnClickListener) {
        loadingView.stop()
        ViewUtils.hide(loadingView)
    }

    private fun setContentVisibility(visible: Boolean) {
        if (visible) {
            ViewUtils.show(prefixView, priceView, suffixView, infoIconView, infoPrefixView, infoContentView, infoSuffixView, deleteLineView, gifView)
        } else {
            ViewUtils.hide(prefixView, priceView, suffixView, infoIconView, infoPrefixView, infoContentView, infoSuffixView, deleteLineView, gifView)
        }
    }

    public fun bindPriceInfo(data: SprPubPsgPriceInfo?) {
        priceInfo = data
        loadingView.stop()
        ViewUtils.hide(loadingView)
        // Null data still clears the indicator and replaces priceInfo, but leaves the content and
        // any earlier click listener as they were.
        if (null == data) return

        renderPriceInfo(data)

        setOnClickListener(clickListener)
    }

    private fun renderPriceInfo(info: SprPubPsgPriceInfo?) {
        if (info == null) return
        setContentVisibility(true)

        // These start transparent so the fade sets in animatePriceChange can reveal them; the
        // delete line stays opaque because it is revealed by growing instead.
        priceView.alpha = 0f
        suffixView.alpha = 0f
        infoIconView.alpha = 0f
        infoPrefixView.alpha = 0f
        infoSuffixView.alpha = 0f
        infoContentView.alpha = 0f
        deleteLineView.alpha = 1f
        
        prefixView.text = info.prefix ?: ""
        suffixView.text = info.suffix ?: ""
        priceView.text = info.estPrice ?: ""
        
        // The info slot first holds the estimate, which is later drawn enlarged over the price and
        // flown into place.
        infoContentView.text = info.estPrice ?: ""
        infoPrefixView.text = info.estPricePrefix ?: ""
        infoSuffixView.text = info.estPriceSuffix ?: ""
        // INVISIBLE keeps the line in layout so its size and position can be set before it is
        // shown.
        deleteLineView.visibility = View.INVISIBLE
        
        DensityUtils.hide(gifView)

        val params1 = deleteLineView.layoutParams
        // Width 1 matches the first value of the line-growth animator.
        params1.width = 1
        params1.height = DensityUtils.dp(2)
        deleteLineView.requestLayout()

        // The 100 ms delay lets the pending layout run before animatePriceChange reads view sizes
        // and positions.
        val token = ++animToken
        MainThreadPoster.post({
            if (token == animToken) animatePriceChange(info.price, info.gifUrl)
        }, 100)
    }

    // Moves the enlarged estimated price with its strike-through line to the info slot, then reveals the final price.
    private fun animatePriceChange(price: String?, gifUrl: String?) {
        // Same value the caller just checked; re-checked after the 600 ms delay below.
        val token = animToken
        val infoContentViewHeight = infoContentView.height
        val priceWidth: Int = priceView.width
        // Target width for the line's shrink, e.g. a 40 px mask gives 43.
        val maskLineWidth: Int = deleteLineMaskView.width + 3
        // The estimate starts 2.3 times larger over the price and shrinks to normal size in
        // aniSet1.
        val infoContentViewScale: Float = 2.3f
        infoContentView.setScaleX(infoContentViewScale)
        infoContentView.setScaleY(infoContentViewScale)
        // width / 3 is integer division, e.g. a price at x=100, width 100 starts the estimate at
        // x=133.
        val pricePointFrom = PointF(priceView.x + priceView.width / 3, priceView.y + priceView.height / 3)
        val pricePointTo = PointF(infoContentView.x, infoPrefixView.y)
        val deleteLinePointFrom = PointF(priceView.x, priceView.y + priceView.height / 3)
        val deleteLinePointTo = PointF(infoPrefixView.x, infoPrefixView.y)

        DensityUtils.show(deleteLineView)
        deleteLineView.x = deleteLinePointFrom.x
        // The offset uses the unscaled layout height, so the line sits half a text height below
        // the start point; the line animator repeats the same offset.
        deleteLineView.y = deleteLinePointFrom.y + infoContentViewHeight / 2
        // Runs for 600 ms, the same span as the delay before the other animations start.
        val anim = ValueAnimator.ofInt(1, priceWidth)
        anim.addUpdateListener { animatorInLine ->
            val params = deleteLineView.layoutParams
            params.width = animatorInLine.animatedValue as Int
            deleteLineView.layoutParams = params
            deleteLineView.requestLayout()
        }
        deleteLineView.setBackgroundColor(resources.getColor(R.color.bts_palette_text_major))
        infoContentView.setTextColor(resources.getColor(R.color.bts_palette_text_major))
        // Places the estimate at pricePointFrom so the later move starts without a jump.
        infoContentView.x = priceView.x + priceView.width / 3
        infoContentView.y = priceView.y + priceView.height / 3
        infoContentView.alpha = 1f
        anim.duration = 600
        anim.start()
        
        // An AnimatorSet's duration overrides its children's, so all five animators in it run for
        // 300 ms.
        val aniSet1 = AnimatorSet()
        aniSet1.duration = 300
        val aniScaleX = ObjectAnimator.ofFloat(infoContentView, "scaleX", infoContentViewScale, 1f)
        val aniScaleY = ObjectAnimator.ofFloat(infoContentView, "scaleY", infoContentViewScale, 1f)
        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), -14602701, -3486253) // TextView 颜色渐变
        colorAnimator.addUpdateListener { animation ->
            val color = animation.animatedValue as Int
            infoContentView.setTextColor(color)
        }
        val colorLineAnimator = ValueAnimator.ofObject(ArgbEvaluator(), -14602701, -3486253) // line颜色渐变
        // Started on its own, so its 700 ms holds, unlike colorAnimator inside aniSet1.
        colorLineAnimator.duration = 700
        colorLineAnimator.addUpdateListener { animation ->
            val color = animation.animatedValue as Int
            deleteLineView.setBackgroundColor(color)
        }
        // Shrinks the line from the full price width down to the mask width.
        val aniLineX = ValueAnimator.ofInt(priceWidth, maskLineWidth) // line宽度绽开
        aniLineX.addUpdateListener { animatorOutLine ->
            val params = deleteLineView.layoutParams
            params.width = animatorOutLine.animatedValue as Int
            deleteLineView.layoutParams = params
            deleteLineView.requestLayout()
        }
        val aniLineY = ValueAnimator.ofInt(DensityUtils.dp(2), 1) // line高度减小
        aniLineY.addUpdateListener { animatorV ->
            val params = deleteLineView.layoutParams
            params.height = animatorV.animatedValue as Int
            deleteLineView.layoutParams = params
            deleteLineView.requestLayout()
        }
        aniSet1.play(aniScaleX).with(aniScaleY).with(colorAnimator).with(aniLineX).with(aniLineY)

        // Flies the estimate from over the price to the info slot in 500 ms, alongside the shrink
        // in aniSet1.
        val priceViewAnimator = ValueAnimator()
        priceViewAnimator.setObjectValues(pricePointFrom, pricePointTo)
        priceViewAnimator.setEvaluator(PricePointEvaluator)
        priceViewAnimator.addUpdateListener { animatorPricePoint ->
            val point = animatorPricePoint.animatedValue as PointF
            infoContentView.x = point.x
            infoContentView.y = point.y
        }
        priceViewAnimator.duration = 500

        // Moves the line in step with the estimate over the same 500 ms.
        val deleteLineAnimator = ValueAnimator()
        deleteLineAnimator.setObjectValues(deleteLinePointFrom, deleteLinePointTo)
        deleteLineAnimator.setEvaluator(DeleteLinePointEvaluator)
        deleteLineAnimator.addUpdateListener { animatorLinePoint ->
            val point = animatorLinePoint.animatedValue as PointF
            deleteLineView.x = point.x
            deleteLineView.y = point.y + infoContentViewHeight / 2
        }
        deleteLineAnimator.duration = 500

        val aniSet2 = AnimatorSet()
        aniSet2.duration = 300
        // Fades in the price, suffix and info icon over 300 ms.
        val priceAnim = ObjectAnimator.ofFloat(priceView, "alpha", 0f, 1f)
        val suffixAnim = ObjectAnimator.ofFloat(suffixView, "alpha", 0f, 1f)
        val infoIconAnim = ObjectAnimator.ofFloat(infoIconView, "alpha", 0f, 1f)
        aniSet2.play(priceAnim).with(suffixAnim).with(infoIconAnim)

        // The final price is set while priceView is still transparent, so it appears only through
        // the fade in aniSet2.
        priceView.text = price ?: ""
        
        val scaleSet = AnimatorSet()
        scaleSet.duration = 400
        val priceScaleX = ObjectAnimator.ofFloat(priceView, "scaleX", 1f, 1.2f)
        val priceScaleY = ObjectAnimator.ofFloat(priceView, "scaleY", 1f, 1.2f)
        val priceScaleX1 = ObjectAnimator.ofFloat(priceView, "scaleX", 1.2f, 1f)
        val priceScaleY1 = ObjectAnimator.ofFloat(priceView, "scaleY", 1.2f, 1f)
        // Both before calls are relative to priceScaleX, so the price grows to 1.2 for 400 ms,
        // then returns to 1 for another 400 ms.
        scaleSet.play(priceScaleX).with(priceScaleY).before(priceScaleX1).before(priceScaleY1)
        
        // Fades in the info prefix and suffix around the arriving estimate.
        val textAnimSet = AnimatorSet()
        textAnimSet.duration = 200
        val priceAnim1 = ObjectAnimator.ofFloat(infoPrefixView, "alpha", 0f, 1f)
        val suffixAnim1 = ObjectAnimator.ofFloat(infoSuffixView, "alpha", 0f, 1f)
        textAnimSet.play(priceAnim1).with(suffixAnim1)
        
        postDelayed({
            // A newer render or loading call since this one drops the whole second phase.
            if (token != animToken) return@postDelayed
            priceViewAnimator.start()
            deleteLineAnimator.start()
            aniSet1.start()
            colorLineAnimator.start()
            aniSet2.start()
            scaleSet.start()
            // Not guarded by the token beyond this point; the GIF hides itself after its own
            // delay.
            loadGif(gifUrl)
            // The delay must be set before start to apply; the fade begins 200 ms later and ends
            // at 400 ms.
            textAnimSet.startDelay = 200
            textAnimSet.start()
        }, 600)
    }
    
    /**
     * Empty or null URLs keep the GIF hidden; otherwise it is shown, loaded with a single-loop
     * callback and hidden after 1500 ms whether or not loading has finished.
     */
    private fun loadGif(gifUrl: String?) {
        if (gifUrl.isNullOrEmpty()) {
            DensityUtils.hide(gifView)
        } else {
            DensityUtils.show(gifView)
            ImageLoader2.with(context).load(gifUrl, gifView, ImageLoadCallback())
            postDelayed({
                DensityUtils.hide(gifView)
            }, 1500)
        }
    }

    /**
     * Receives the bound detail URL on each click, which may be null or empty.
     */
    interface PriceCallback {
        public fun onDetailClick(detailUrl: String?)
    }
}
