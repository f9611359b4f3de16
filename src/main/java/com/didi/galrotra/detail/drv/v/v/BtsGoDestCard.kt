/*
 * Draws a ride progress track with a car icon and a floating user card that move along it, and
 * animates the step to the next stop. onMeasure computes trackWidth, which updateLayout uses to
 * turn a progress fraction into goLine's width and the car's and card's horizontal offset.
 * bindData sets the static state: it caches progress, undoes what bindDataAnimated changed,
 * positions the views and starts an endless bob on the user card. bindDataAnimated fades out the
 * card and center icon and slides the line and car over 200 ms, then plays the Lottie animation,
 * whose end reaches finishListener and the caller's listener.
 */
package com.didi.galrotra.detail.drv.v.v

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.drv.v.v.BtsGoDestUserInfoCard

class BtsGoDestCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val centerIcon: ImageView
    private val carIcon: ImageView
    private val userInfoCard: BtsGoDestUserInfoCard
    private val goLine: View
    private val unGoLine: View
    private val startIcon: View
    private val endIcon: View
    private val lottieView: LottieAnimationView
    private val lineLayout: View

    // 缓存上一次 bind 的 pass 值
    private var progress = 0F
    /**
     * Set from data.carpoolStage in bindData, even when the card list is empty.
     */
    var currentStage: Int? = null

    /**
     * Space between startIcon and endIcon after padding; it is 0 until the first measure.
     */
    private var trackWidth = 0
    var finishListener: Animator.AnimatorListener? = null
    /**
     * Kept so the endless bob can be cancelled on rebind or detach and restarted on reattach.
     */
    private var userCardAnimator: ObjectAnimator? = null

    init {
        View.inflate(context, DetailResources.Layout.bts_go_dest_card, this)
        centerIcon = findViewById(DetailResources.Id.bts_go_dest_center_icon)
        carIcon = findViewById(DetailResources.Id.bts_go_dest_car_icon)
        userInfoCard = findViewById(DetailResources.Id.bts_go_dest_user_info_card)
        goLine = findViewById(DetailResources.Id.bts_go_dest_go_line)
        unGoLine = findViewById(DetailResources.Id.bts_go_dest_un_go_line)
        startIcon = findViewById(DetailResources.Id.bts_go_dest_start_icon)
        endIcon = findViewById(DetailResources.Id.bts_go_dest_end_icon)
        lottieView = findViewById(DetailResources.Id.bts_go_dest_lottie)
        lineLayout = findViewById(DetailResources.Id.bts_go_dest_line_layout)

        LottieUtils.setAnimation(lottieView, "bts_go_first_dest_success.json")
        // Stays registered for the view's whole life, so every Lottie end reaches whichever
        // finishListener is set at that moment.
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                finishListener?.onAnimationEnd(animation)
            }
        })

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Layout is redone only when the track width changes, and then the cached progress is
        // applied again so the line fits the new width.
        if (trackWidth != w - startIcon.measuredWidth - endIcon.measuredWidth - paddingLeft - paddingRight) {
            trackWidth =
                w - startIcon.measuredWidth - endIcon.measuredWidth - paddingLeft - paddingRight
            updateLayout(progress, true)
        }
    }

    private fun updateLayout(pass: Float, withCard: Boolean) {
        val layoutParams = goLine.layoutParams
        // The mapping bends around centerIcon near the middle of the track. With trackWidth 300
        // and centerIcon 20, transTh is 160: pass 0.25 takes the first branch, 0.25*280 = 70; pass
        // 0.5 takes the second, 150; pass 0.75 takes the third, 0.25*280+160 = 230; pass 1 gives
        // 300.
        val transTh = (trackWidth + centerIcon.measuredWidth) / 2
        val lineWidth = when {
            trackWidth * pass < (trackWidth - centerIcon.measuredWidth) / 2 -> (pass * (trackWidth - centerIcon.measuredWidth)).toInt()
            trackWidth * pass < transTh -> (pass * trackWidth).toInt()
            trackWidth * pass < trackWidth -> ((pass - 0.5f) * (trackWidth - centerIcon.measuredWidth)).toInt() + transTh
            else -> (pass * trackWidth).toInt()
        }
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.width = lineWidth
            goLine.layoutParams = layoutParams
        }

        // Centers carIcon on the line's end, shifted right by startIcon's width; the card gets the
        // same offset so it stays over the car. bindDataAnimated passes false because the car then
        // has its own animator.
        if (withCard) {
            carIcon.translationX =
                (lineWidth - carIcon.measuredWidth / 2 + startIcon.measuredWidth).toFloat()
            userInfoCard.translationX =
                (lineWidth - carIcon.measuredWidth / 2 + startIcon.measuredWidth).toFloat()
        }
    }

    /**
     * 静态绑定
     */
    fun bindData(data: BtsDetailDriverModel) {
        currentStage = data.carpoolStage
        data.cards.let {
            // With no cards the method returns before any layout work, so only currentStage
            // changes.
            if (it.isNullOrEmpty()) return
            val pass = (data.carpoolStage - 1).toFloat()
            // Puts the car in the middle of its segment: each of n cards owns 1/n of the track,
            // plus half a segment. With 2 cards, stage 1 gives 0.25 and stage 2 gives 0.75.
            progress = pass / it!!.size + 1F / (it.size * 2)

            // resetLayout reads progress, so progress must be assigned first.
            resetLayout()
            updateLayout(progress, true)

            it.forEach { info ->
                if (info.isCurrent == 1) {
                    if (info.userInfo == null) {
                        userInfoCard.visibility = View.GONE
                        // Skips only this card. If no card is flagged current, the user card's
                        // visibility stays as it was.
                        return@forEach
                    }
                    userInfoCard.visibility = View.VISIBLE
                    userInfoCard.bindUserInfo(info!!.userInfo!!)
                }
            }

            animateUserCard()
        }
    }

    /**
     * Undoes what bindDataAnimated changes: the Lottie view goes back to hidden at its start
     * offset, the user card is anchored to carIcon again at full opacity, and the center icon is
     * restored.
     */
    private fun resetLayout() {
        // reset lottie
        lottieView.alpha = 0F
        lottieView.translationY = 0F

        // reset card
        val layoutParams = userInfoCard.layoutParams as LayoutParams
        layoutParams.leftToLeft = carIcon.id
        layoutParams.rightToRight = carIcon.id
        layoutParams.leftMargin = 0
        userInfoCard.layoutParams = layoutParams
        userInfoCard.alpha = 1F

        // reset center icon
        centerIcon.apply {
            alpha = 1F
            val cLp = this.layoutParams
            when {
                // Past the middle, the center icon shows bts_go_dest_start and is centered
                // vertically on carIcon; otherwise it shows bts_go_dest_end with its bottom on
                // lineLayout.
                progress > 0.5F -> {
                    this.setImageResource(DetailResources.Drawable.bts_go_dest_start)
                    if (cLp is LayoutParams) {
                        cLp.topToTop = carIcon.id
                        cLp.bottomToBottom = carIcon.id
                        this.layoutParams = cLp
                    }
                }
                else -> {
                    this.setImageResource(DetailResources.Drawable.bts_go_dest_end)
                    if (cLp is LayoutParams) {
                        cLp.topToTop = LayoutParams.UNSET
                        cLp.bottomToBottom = lineLayout.id
                        this.layoutParams = cLp
                    }
                }
            }
        }
    }

    private fun animateUserCard() {
        // Measures first so measuredHeight is known even before layout; the bob travels 10% of
        // that height, for example 12px for a 120px card.
        ViewUtils.measureView(userInfoCard)
        userCardAnimator?.cancel()
        val animator =
            ObjectAnimator.ofFloat(
                userInfoCard,
                "translationY",
                userInfoCard.measuredHeight * 0.1f,
                0f
            )
        animator.duration = 300
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.start()
        userCardAnimator = animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The bob is infinite and is cancelled on detach, so it is started again here when the
        // view returns.
        userCardAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        userCardAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 动态绑定
     */
    fun bindDataAnimated(data: BtsDetailDriverModel, listener: Animator.AnimatorListener?) {
        data.cards.let {


            if (it.isNullOrEmpty()) return
            val toPass = (data.carpoolStage - 1).toFloat()
            // Unlike bindData, the target is the start of the stage's segment, with no
            // half-segment added: 2 cards at stage 2 give 0.5. The field progress is the start
            // value and is not reassigned here.
            val progress = toPass / it!!.size

            // One-shot: forwards only the next Lottie end to the caller, then removes itself.
            lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    listener?.onAnimationEnd(animation)
                    lottieView.removeAnimatorListener(this)
                }
            })

            // 透明度：卡片 - 1->0，指示图标 - 0->1
            // 图标：图标 1->0，lottie 动画位置变化至图标位置
            // 进度条：手动移动动画
            val set = AnimatorSet()
            val uCLP = userInfoCard.layoutParams
            val cLp = carIcon.layoutParams
            // Anchors the card to the parent's left instead of carIcon, with a margin that puts
            // its center at carIcon's left margin plus half carIcon's width, so carIcon's
            // constraints no longer move it.
            if (uCLP is LayoutParams) {
                uCLP.leftToLeft = LayoutParams.PARENT_ID
                uCLP.rightToRight = LayoutParams.UNSET
                if (cLp is ViewGroup.MarginLayoutParams) {
                    uCLP.leftMargin =
                        cLp.leftMargin - (userInfoCard.measuredWidth - carIcon.measuredWidth) / 2
                }
            }
            userInfoCard.layoutParams = uCLP

            val transparentAnimator = ObjectAnimator.ofFloat(userInfoCard, "alpha", 1F, 0F)
            val progressAnimator = ValueAnimator.ofFloat(this.progress, progress)
            progressAnimator.addUpdateListener {
                updateLayout(it.animatedValue as Float, false)
            }
            // The car's target offset is linear in progress, with the same centering and startIcon
            // shift that updateLayout uses.
            val translateX = progress * trackWidth - carIcon.measuredWidth / 2F + startIcon
                .measuredWidth
            val carTranslateX = ObjectAnimator.ofFloat(carIcon, "translationX", translateX)

            val centerIconAlpha = ObjectAnimator.ofFloat(centerIcon, "alpha", 1F, 0F)
            // Lifts the Lottie view by the center icon's height, less half of the Lottie view's
            // own height.
            val lottieTSY =
                ObjectAnimator.ofFloat(
                    lottieView,
                    "translationY",
                    -centerIcon.measuredHeight.toFloat() + lottieView.measuredHeight / 2f
                )
            val lottieAlpha = ObjectAnimator.ofFloat(lottieView, "alpha", 0F, 1F)

            set.playTogether(
                transparentAnimator,
                progressAnimator,
                carTranslateX,
                centerIconAlpha,
                lottieTSY,
                lottieAlpha
            )

            // All six animations run together over 200 ms. lottieView.playAnimation() runs only after the
            // whole set ends.
            set.duration = 200
            set.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    lottieView.playAnimation()
                }
            })
            set.start()
        }
    }

    companion object

}
