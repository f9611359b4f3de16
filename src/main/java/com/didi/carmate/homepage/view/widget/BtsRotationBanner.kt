/*
 * Cycles home-page banner rows through a ViewFlipper, one row per model entry, and reports
 * flip-start, show, stay and click events to an optional listener. bindData must run before
 * startFlipping. It rebuilds one RotationItem per banner and resets the index state, which
 * startFlipping and the out-animation listener then advance in step with the flipper's own flips.
 * currentIndex points at the banner to report next, and lastIndex at the one last reported, which
 * clicks use. Each RotationItem lays out an icon, a one-line description and a fixed-width price
 * column, with CircleSpan dots and an arrow span for route banners.
 */
package com.didi.carmate.homepage.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRotationBannerModel
import com.didi.carmate.common.richinfo.RichInfoText
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.widget.RouteArrowSpan
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.resources.R
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.util.MainThreadPoster

class BtsRotationBanner : ViewFlipper {

    /**
     * Number of rows added by the last bindData. Zero makes startFlipping return early and
     * disables clicks.
     */
    private var viewCount: Int = 0
    /**
     * Index of the banner whose onBannerShow fires at the next out-animation end. It wraps to 0
     * after the last row.
     */
    private var currentIndex: Int = 0
    /**
     * Index of the banner most recently reported as shown; the click listener reads it.
     */
    private var lastIndex: Int = 0
    /**
     * Assigned only when bindData gets a non-null list. viewCount > 0 implies it has been set,
     * which the click guard relies on.
     */
    private lateinit var rotationBannerList: List<BtsHomeRotationBannerModel.RotationBanner>
    private var rotationEvent: RotationListener? = null
    /**
     * True until the first startFlipping after bindData has advanced past index 0.
     */
    private var firstRotation: Boolean = true

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        // Flip every 3000 ms.
        flipInterval = 3000
        setOnClickListener {
            // viewCount > 0 guarantees rotationBannerList is initialised; the range check keeps
            // lastIndex inside the list.
            if (viewCount > 0 && rotationBannerList.size > lastIndex && lastIndex >= 0) {
                rotationEvent?.onBannerClick(rotationBannerList[lastIndex])
            }
        }
    }

    /**
     * 设置轮播事件回调
     */
    fun setRotationEvent(rotationEvent: RotationListener?) {
        this.rotationEvent = rotationEvent
    }

    /**
     * 绑定轮播内容
     */
    fun bindData(model: BtsHomeRotationBannerModel?) {
        Logger.instance().debug(TAG, "bindData")
        // Flipping is stopped before the children are removed, so the flipper is not running while
        // the rows are rebuilt.
        if (isFlipping) {
            stopFlipping()
        }
        removeAllViews()
        viewCount = 0
        currentIndex = 0
        lastIndex = 0
        firstRotation = true
        // Index state is already reset here, so a null model leaves an empty banner on which
        // startFlipping only logs and returns.
        if (model?.rotationBannerList == null) {
            Logger.instance().error(TAG, "data is null.")
            return
        }
        rotationBannerList = model.rotationBannerList!!
        // One RotationItem per entry, in list order, so child index i matches
        // rotationBannerList[i].
        for (i in 0 until rotationBannerList.size) {
            val rotationBanner = model.rotationBannerList!![i]
            val itemView = RotationItem(context)
            itemView.bindBanner(rotationBanner)
            addView(itemView)
            viewCount++
        }
        // The out animation set here is the one startFlipping attaches its listener to.
        setInAnimation(context, R.anim.bts_home_rotation_banner_in)
        setOutAnimation(context, R.anim.bts_home_rotation_banner_out)
    }

    /**
     * The banner is captured when the runnable is posted. After 1000 ms it is reported only if a
     * listener is set and the banner is still flipping or has a single row, so stopping a
     * multi-row banner within that second drops the stay callback.
     */
    private fun notifyBannerDelayed(banner: BtsHomeRotationBannerModel.RotationBanner) {
        //此处做一个延时，当停留超过一定时间再回调
        MainThreadPoster.postDelayed(object : Runnable {
            override fun run() {
                if (null != rotationEvent
                        && (isFlipping || viewCount == 1)) {
                    rotationEvent?.onBannerStay(banner)
                }
            }
        }, 1000)
    }

    override fun startFlipping() {
        if (viewCount <= 0) {
            Logger.instance().error(TAG, "view is null")
            return
        }
        if (rotationEvent != null) {
            //回调轮播开始
            rotationEvent?.onFlipStart()
            //回调轮播展示
            rotationEvent?.onBannerShow(rotationBannerList[currentIndex])
            // With one row nothing flips, so the stay callback is posted right away; currentIndex
            // stays 0.
            if (viewCount == 1) {
                notifyBannerDelayed(rotationBannerList[currentIndex])
            } else {
                // Index 0 was just reported, so the next out-animation end should report index 1.
                lastIndex = currentIndex
                // Only the first call after bindData with more than one view advances the index,
                // since onBannerShow above already reported index 0; bindData resets this flag.
                if (firstRotation) {
                    currentIndex++
                    firstRotation = false
                }
            }
        } else if (viewCount > 1 && firstRotation) {
            currentIndex++
            firstRotation = false
        }

        // super.startFlipping runs only with two or more rows; a single row stays static.
        if (viewCount > 1) {
            super.startFlipping()
            //轮播到index的回调放在轮播动画播放完后
            // 当前轮播到最后一个时，重置index
            outAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                // Trace with 3 rows after startFlipping: the first end reports 1 (last=1,
                // current=2), the next reports 2, posts a stay and wraps (last=2, current=0), and
                // the one after reports 0 again.
                override fun onAnimationEnd(animation: Animation) {
                    //轮播
                    if (currentIndex == viewCount - 1) {
                        if (rotationEvent != null) {
                            //当前是最后一个，回调展示后从第一个重新开始
                            rotationEvent?.onBannerShow(rotationBannerList[currentIndex])
                            notifyBannerDelayed(rotationBannerList[currentIndex])
                        }
                        lastIndex = currentIndex
                        currentIndex = 0
                    } else {
                        if (rotationEvent != null) {
                            rotationEvent?.onBannerShow(rotationBannerList[currentIndex])
                        }
                        lastIndex = currentIndex
                        currentIndex++
                    }
                }
            })
        } else {
            Logger.instance().info(TAG, "only one view,do not need rotation")
        }
    }

    /**
     * Replaces the spanned character with a filled 6 dp oval in the given color.
     */
    private class CircleSpan(private val color: Int) : DynamicDrawableSpan() {

        override fun getDrawable(): Drawable {

            val shapeDrawable = ShapeDrawable(OvalShape())
            shapeDrawable.intrinsicWidth = ScreenUtils.dp(6f)
            shapeDrawable.intrinsicHeight = ScreenUtils.dp(6f)
            val paint = shapeDrawable.paint
            paint.color = color
            shapeDrawable.setBounds(0, 0, shapeDrawable.intrinsicWidth, shapeDrawable.intrinsicHeight)
            return shapeDrawable
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                          x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {

            val circleDrawable = drawable

            val fontMetricsInt = paint.fontMetricsInt

            // The text's vertical middle, (ascent + descent) / 2 + baseline, minus half the oval
            // height. Example: y=40, ascent=-30, descent=8 gives (8+80-30)/2 = 29; a 12 px oval
            // gives 29-6 = 23.
            val transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - circleDrawable.bounds.bottom / 2
            canvas.save()
            //位移起始尽量移到要绘制的TextView文字Y轴的中间位置开始绘制，这样看起来在水平线上的视觉效果和文字更加契合
            canvas.translate(x, transY.toFloat())
            circleDrawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * One banner row: an optional icon, a weighted single-line description, then a 70 dp
     * right-aligned price column.
     */
    class RotationItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : LinearLayout(context, attrs, defStyleAttr) {

        private lateinit var leftImageView: ImageView
        private lateinit var leftView: TextView
        private lateinit var rightView: TextView

        /**
         * Children are created and added in init, so bindBanner can use the lateinit views
         * directly.
         */
        init {
            orientation = LinearLayout.HORIZONTAL
            addChildViews()
        }

        private fun addChildViews() {
            leftImageView = getLeftImageView()
            leftView = getLeftView()
            rightView = getRightView()
            addView(leftImageView)
            addView(leftView)
            addView(rightView)
        }

        /**
         * Only types 1 and 2 bind anything; for any other type the row keeps its empty text and
         * the visible, empty icon.
         */
        fun bindBanner(banner: BtsHomeRotationBannerModel.RotationBanner?) {
            if (null == banner) {
                Logger.instance().error(TAG, "rotationBanner is null")
                return
            }
            // Route layout is: start dot, from name, arrow, end dot, to name. Each marker is a
            // placeholder "A" that a span draws over.
            if (banner.type == 1) {
                //路线类型，左侧不需要显示图标
                leftImageView.visibility = View.GONE
                val leftSb = SpannableStringBuilder()
                // Without both names, no route text is built and only otherInfo, if present, is
                // shown.
                if (banner.route?.fromName != null && banner.route?.toName != null) {
                    leftSb.append("A").append("  ") //A用于占位
                    leftSb.append(banner.route!!.fromName!!.let { from ->
                        if (from.length > 10) {
                            from.substring(0, 10) + "…"
                        } else {
                            from
                        }
                    }).append("  ")
                    // Example with fromName "Home": "A  " ends at 3, "Home" at 7, "  " at 9, so
                    // the arrow is at 9, and the end dot at 12 after another "A  ".
                    val start = leftSb.length
                    leftSb.append("A").append("  ") //A用于占位
                    val endStart = leftSb.length
                    leftSb.append("A").append("  ")   //A用于占位
                            .append(banner.route!!.toName)
                    leftSb.setSpan(CircleSpan(Color.parseColor("#11B67B")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    leftSb.setSpan(RouteArrowSpan(context, R.drawable.bts_home_route_arrow, ScreenUtils.dp(12f), ScreenUtils.dp(12f)), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    leftSb.setSpan(CircleSpan(Color.parseColor("#FF7D62")), endStart, endStart + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                if (banner.otherInfo != null) {
                    leftSb.append("  ").append(banner.otherInfo)
                }
                leftView.text = leftSb
                // Price is bound by the model itself; the right view keeps its previous text when
                // price is null.
                banner.price?.bindView(rightView)
            } else if (banner.type == 2) {
                // Icon type: the image is loaded only when an icon is present, and info is
                // rendered as rich text.
                leftImageView.visibility = View.VISIBLE
                val leftSb = SpannableStringBuilder()
                banner.icon?.let {
                    ImageLoader2.get(context).load(it, leftImageView)
                }
                banner.info?.let {
                    leftSb.append(RichInfoText(it))
                }
                if (banner.otherInfo != null) {
                    leftSb.append("  ").append(banner.otherInfo)
                }
                leftView.text = leftSb
                banner.price?.bindView(rightView)
            }
        }

        private fun getLeftImageView(): ImageView {
            val leftParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dp(16f))
            leftParams.rightMargin = ScreenUtils.dp(6f)
            leftParams.gravity = Gravity.CENTER_VERTICAL
            return ImageView(context).apply { layoutParams = leftParams }
        }

        private fun getLeftView(): TextView {
            // Weight 1 gives this view the width left after the icon and the fixed price column.
            val leftParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            return TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                ellipsize = TextUtils.TruncateAt.END
                setLines(1)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(Color.parseColor("#FFFFFF"))
                layoutParams = leftParams
            }
        }

        private fun getRightView(): TextView {
            // Fixed 70 dp width keeps the price column aligned across rows; longer text is
            // ellipsized.
            val rightViewWidthDpi = ScreenUtils.dp(70f)
            val rightParams = LinearLayout.LayoutParams(rightViewWidthDpi, ViewGroup.LayoutParams.MATCH_PARENT)

            return TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                ellipsize = TextUtils.TruncateAt.END
                setLines(1)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(Color.parseColor("#FFFFFF"))
                layoutParams = rightParams
            }
        }
    }

    /**
     * Callbacks from BtsRotationBanner: onFlipStart and the first onBannerShow come from
     * startFlipping, later shows come from out-animation ends, stays come 1000 ms after posting,
     * and clicks report the last shown banner.
     */
    interface RotationListener {
        fun onFlipStart()

        fun onBannerShow(rotationBanner: BtsHomeRotationBannerModel.RotationBanner)

        fun onBannerStay(rotationBanner: BtsHomeRotationBannerModel.RotationBanner)

        fun onBannerClick(rotationBanner: BtsHomeRotationBannerModel.RotationBanner)
    }

    companion object {
        private const val TAG = "BtsRotationBanner"
    }
}
