/*
 * Implements a passenger/driver switch: a label shows the current type, and tapping it pops open a
 * two-tab chooser whose tabs grow and fade in, then shrink away once a tab is picked. Control runs
 * from the label click through playScaleAnimation to playShowAnimation, and from a tab click
 * through switchType to animateIconSwitch and playHideAnimation. currentType is the shared state
 * every animator factory reads to decide which tab is the current one and which is the other one.
 * The show path must run before the hide path, because playShowAnimation is what fills
 * itemViewSize with the measured sizes that both paths animate between.
 */
package com.didi.carmate.homepage.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.resources.AppResources
import com.didi.carmate.microsys.Logger

//  乘客车主切换View
class BtsHpPsngerDrvChangeView : ConstraintLayout {
    /**
     * Receives the new type only when a tab click really changes it, never when the same tab is
     * picked again.
     */
    interface OnTypeChangeListener {
        fun onTypeChanged(type: Int)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {

        // The property initializers declared below run before this constructor body, so the type
        // read here is not reset to 0 by the field's initializer.
        currentType = GlobalConfigVm.getInstance().getCurrentType()
        View.inflate(context, AppResources.layout.bts_hp_pub_psnger_drv_change_view, this)
        currentTypeView = findViewById(AppResources.id.current_type)
        chooseLayout = findViewById(AppResources.id.psnger_drv_choose_layout)
        psngerView = findViewById(AppResources.id.psnger_view)
        drvView = findViewById(AppResources.id.drv_view)
        psngerChangeAnimView = findViewById(AppResources.id.psnger_view_change_animation_view)
        drvChangeAnimView = findViewById(AppResources.id.drv_view_change_animation_view)
        // ObjectAnimator finds the "width" and "height" properties on these wrappers by name, so
        // the chooser and the tabs are sized through the wrappers rather than directly.
        layoutWrapper = ViewWrapper(chooseLayout!!)
        psngerWrapper = ViewWrapper(psngerView!!)
        drvWrapper = ViewWrapper(drvView!!)
        bindClickListeners()
    }

    private var listenerTab: OnTypeChangeListener? = null
    /**
     * When intercept(true) returns true, the click is swallowed before any animation, report or
     * type change happens.
     */
    private var clickListener: ClickInterceptor? = null

    private var currentType = 0
    // 上报使用
    private var reportEnabled = false

    private var currentTypeView: TextView? = null
    private var chooseLayout: ConstraintLayout? = null
    private var psngerView: TextView? = null
    private var drvView: TextView? = null
    private var psngerChangeAnimView: ImageView? = null
    private var drvChangeAnimView: ImageView? = null

    private var layoutWrapper: ViewWrapper? = null
    private var psngerWrapper: ViewWrapper? = null
    private var drvWrapper: ViewWrapper? = null

    // view 尺寸数据
    private val itemViewSize = ItemViewSize()

    private fun bindClickListeners() {
        // Tapping the label reports a click beat with fromSwitch false, then shrinks the label;
        // the chooser opens only when that shrink ends.
        currentTypeView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                if (clickListener?.intercept(true) == true) {
                    return
                }
                sendBeat(false)
                playScaleAnimation()
            }
        })
        drvView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                if (clickListener?.intercept(true) == true) {
                    return
                }
                switchType(TYPE_DRV)
            }
        })
        psngerView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                if (clickListener?.intercept(true) == true) {
                    return
                }
                switchType(TYPE_PSNGER)
            }
        })
    }

    /**
     * Any type other than TYPE_PSNGER shows the driver string, so an unexpected value such as 5
     * reads as driver.
     */
    private fun updateTypeText() {
        currentTypeView?.text = when (currentType) {
            TYPE_PSNGER -> ResUtils.getString(AppResources.string.bts_pub_tab_name_psnger_str)
            else -> ResUtils.getString(AppResources.string.bts_pub_tab_name_drv_str)
        }
    }

    /**
     * The beat is sent before currentType is assigned, so it reports the old type: going from 0 to
     * 1 reports n_status 2. After the assignment, setType finds the type unchanged, sends no
     * second beat and only refreshes the text.
     */
    fun setTypeWithReport(type: Int, enableReport: Boolean): BtsHpPsngerDrvChangeView {
        this.reportEnabled = enableReport
        sendBeat(true)
        currentType = type
        return setType(type)
    }

    /**
     * Here the beat follows the assignment, so changing from 0 to 1 reports n_status 3. Passing
     * the same type again only refreshes the label text.
     */
    fun setType(type: Int): BtsHpPsngerDrvChangeView {
        if (currentType != type) {
            currentType = type
            sendBeat(true)
        }
        updateTypeText()

        return this
    }

    fun setOnTypeChangeListener(listener: OnTypeChangeListener): BtsHpPsngerDrvChangeView {
        listenerTab = listener
        return this
    }

    /**
     * Scales the label from 1 to 0.6 on both axes over 150 ms. The end listener opens the chooser
     * and snaps the scale back to 1. Cancelling does nothing, so a cancelled shrink leaves the
     * label small.
     */
    private fun playScaleAnimation() {
        val scaleDownX = ObjectAnimator.ofFloat(currentTypeView!!, Property_ScaleX,
                DEFAULT_SCALE.toFloat(), 0.6f).setDuration(ScaleGoAnimDuration)
        val scaleDownY = ObjectAnimator.ofFloat(currentTypeView!!, Property_ScaleBackY,
                DEFAULT_SCALE.toFloat(), 0.6f).setDuration(ScaleGoAnimDuration)

        val scaleDown = AnimatorSet()
        scaleDown.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                playShowAnimation()
                currentTypeView?.scaleY = DEFAULT_SCALE.toFloat()
                currentTypeView?.scaleX = DEFAULT_SCALE.toFloat()
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })

        scaleDown.playTogether(scaleDownX, scaleDownY)
        scaleDown.start()
    }

    private fun animateIconSwitch(toType: Int) {
        // 32 dp is how far the new icon travels before it settles at translation 0.
        val d = 32

        // The passenger icon slides up from 32 dp below its place and the driver icon slides down
        // from 32 dp above it. Only the target icon is made visible before the 60 ms slide.
        val iconAnimator = if (toType == TYPE_PSNGER) {
            drvChangeAnimView?.visibility = View.INVISIBLE
            psngerChangeAnimView?.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(psngerChangeAnimView!!,
                    Property_TransY,
                    DensityUtils.dp2px(d).toFloat(),
                    0f)
        } else {
            drvChangeAnimView?.visibility = View.VISIBLE
            psngerChangeAnimView?.visibility = View.INVISIBLE
            ObjectAnimator.ofFloat(drvChangeAnimView!!,
                    Property_TransY,
                    (-DensityUtils.dp2px(d)).toFloat(),
                    0f)
        }
        iconAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // Tab selection follows the icon, so the selected state changes only after the 60
                // ms slide ends.
                updateTabSelection(toType)
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
        iconAnimator.setDuration(IconSwitchAnimDuration)
        iconAnimator.start()
    }

    /**
     * Picking the tab already shown sends no beat, plays no icon slide and does not call the
     * listener, but still refreshes the text and collapses the chooser.
     */
    private fun switchType(toType: Int) {
        if (currentType != toType) {
            // Sent before currentType changes, so the report carries the type being left.
            sendBeat(true)

            animateIconSwitch(toType)
            // This is set before playHideAnimation below builds its animators, so they treat
            // toType as the current tab and fade out the other one.
            currentType = toType
            listenerTab?.onTypeChanged(toType)
        }
        updateTypeText()
        playHideAnimation()
    }

    private fun updateTabSelection(type: Int) {
        if (type == TYPE_PSNGER) {
            psngerView?.isSelected = true
            drvView?.isSelected = false
        } else {
            psngerView?.isSelected = false
            drvView?.isSelected = true
        }
    }

    /**
     * At the start of a show, only the current tab and its icon are visible. The other tab stays
     * invisible until the fade-in animator reveals it.
     */
    private fun updateViewVisibility() {
        updateTabSelection(currentType)

        if (currentType == TYPE_PSNGER) {
            psngerView?.visibility = View.VISIBLE
            psngerChangeAnimView?.visibility = View.VISIBLE
            drvView?.visibility = View.INVISIBLE
            drvChangeAnimView?.visibility = View.INVISIBLE
        } else {
            psngerView?.visibility = View.INVISIBLE
            psngerChangeAnimView?.visibility = View.INVISIBLE
            drvView?.visibility = View.VISIBLE
            drvChangeAnimView?.visibility = View.VISIBLE
        }
        chooseLayout?.visibility = View.VISIBLE
    }

    /**
     * A nonzero cached passenger height marks the sizes as taken, so later calls keep the first
     * measurement. If the views have not been laid out yet and measure 0, the guard lets the next
     * call measure again.
     */
    private fun getItemViewSize() {
        if (itemViewSize.getPsngerHeight() != 0) {
            return
        }
        itemViewSize.setPsngerHeight(psngerView?.height ?: 0)
        itemViewSize.setPsngerWidth(psngerView?.width ?: 0)

        itemViewSize.setDrvHeight(drvView?.height ?: 0)
        itemViewSize.setDrvWidth(drvView?.width ?: 0)

        itemViewSize.setLayoutWidth(chooseLayout?.width ?: 0)
        itemViewSize.setLayoutHeight(chooseLayout?.height ?: 0)
    }

    /**
     * Show grows the current tab's wrapper from its cached width to its expanded width; hide runs
     * the same span in reverse. Any non-passenger type picks the driver tab.
     */
    private fun createWidthAnimator(isShow: Boolean): ObjectAnimator {
        return (if (isShow) {
            if (currentType == TYPE_PSNGER) {
                ObjectAnimator.ofInt(psngerWrapper!!,
                        AnimProperty_Width,
                        itemViewSize.getPsngerWidth(),
                        itemViewSize.getPsngerExpandedWidth())
            } else {
                ObjectAnimator.ofInt(drvWrapper!!,
                        AnimProperty_Width,
                        itemViewSize.getDrvWidth(),
                        itemViewSize.getDrvExpandedWidth())
            }
        } else {
            if (currentType == TYPE_PSNGER) {
                ObjectAnimator.ofInt(psngerWrapper!!,
                        AnimProperty_Width,
                        itemViewSize.getPsngerExpandedWidth(),
                        itemViewSize.getPsngerWidth())
            } else {
                ObjectAnimator.ofInt(drvWrapper!!,
                        AnimProperty_Width,
                        itemViewSize.getDrvExpandedWidth(),
                        itemViewSize.getDrvWidth())
            }
        }).apply {
            duration = ItemWidthAnimDuration
        }
    }

    /**
     * This uses ItemWidthAnimDuration (260 ms) by default; playHideAnimation replaces it with
     * ItemHeightAnimDuration (200 ms).
     */
    private fun createHeightAnimator(isShow: Boolean): ObjectAnimator {
        return (if (isShow) {
            if (currentType == TYPE_PSNGER) {
                ObjectAnimator.ofInt(psngerWrapper!!,
                        AnimProperty_Height,
                        itemViewSize.getPsngerHeight(),
                        itemViewSize.getPsngerExpandedHeight())
            } else {
                ObjectAnimator.ofInt(drvWrapper!!,
                        AnimProperty_Height,
                        itemViewSize.getDrvHeight(),
                        itemViewSize.getDrvExpandedHeight())
            }
        } else {
            if (currentType == TYPE_PSNGER) {
                ObjectAnimator.ofInt(psngerWrapper!!,
                        AnimProperty_Height,
                        itemViewSize.getPsngerExpandedHeight(),
                        itemViewSize.getPsngerHeight())
            } else {
                ObjectAnimator.ofInt(drvWrapper!!,
                        AnimProperty_Height,
                        itemViewSize.getDrvExpandedHeight(),
                        itemViewSize.getDrvHeight())
            }
        }).apply {
            duration = ItemWidthAnimDuration
        }
    }

    /**
     * 因为未被选中的item 是 不可见的，默认item 占满布局，然后通过alpha 动画因此不选中item
     */
    private fun createAlphaAnimator(isShow: Boolean): ObjectAnimator {
        // Fades the tab that is not current. On show, the start listener first gives that tab its
        // expanded size and makes it visible, then it fades from 0 to 1. On hide, it fades from 1
        // to 0 and the end listener makes it invisible. MIN_SCALE and DEFAULT_SCALE serve here as
        // alpha 0 and 1.
        return (if (isShow) {
            if (currentType == TYPE_PSNGER) {
                ObjectAnimator.ofFloat(drvView!!, Property_Alpha,
                        MIN_SCALE.toFloat(), DEFAULT_SCALE.toFloat())
            } else {
                ObjectAnimator.ofFloat(psngerView!!, Property_Alpha,
                        MIN_SCALE.toFloat(), DEFAULT_SCALE.toFloat())
            }
        } else {
            if (currentType == TYPE_PSNGER) {
                ObjectAnimator.ofFloat(drvView!!, Property_Alpha,
                        DEFAULT_SCALE.toFloat(), MIN_SCALE.toFloat())
            } else {
                ObjectAnimator.ofFloat(psngerView!!, Property_Alpha,
                        DEFAULT_SCALE.toFloat(), MIN_SCALE.toFloat())
            }
        }).apply {
            duration = ItemAlphaAnimDuration
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    if (isShow) {
                        return
                    }

                    if (currentType == TYPE_PSNGER) {
                        drvView?.visibility = View.INVISIBLE
                    } else {
                        psngerView?.visibility = View.INVISIBLE
                    }
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    if (!isShow) {
                        return
                    }

                    if (currentType == TYPE_PSNGER) {
                        drvView?.layoutParams?.width = itemViewSize.getDrvExpandedWidth()
                        drvView?.layoutParams?.height = itemViewSize.getDrvExpandedHeight()
                        drvView?.visibility = View.VISIBLE
                    } else {
                        psngerView?.layoutParams?.width = itemViewSize.getPsngerExpandedWidth()
                        psngerView?.layoutParams?.height = itemViewSize.getPsngerExpandedHeight()
                        psngerView?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * Animates the chooser layout's height through layoutWrapper, between its cached height and
     * its expanded height, over 260 ms either way.
     */
    private fun createCardHeightAnimator(isShow: Boolean): ObjectAnimator {
        return if (isShow) {
            ObjectAnimator.ofInt(layoutWrapper!!,
                    AnimProperty_Height,
                    itemViewSize.getLayoutHeight(),
                    itemViewSize.getLayoutExpandedHeight())
                    .setDuration(HeightCardAnimDuration)
        } else {
            ObjectAnimator.ofInt(layoutWrapper!!,
                    AnimProperty_Height,
                    itemViewSize.getLayoutExpandedHeight(),
                    itemViewSize.getLayoutHeight())
                    .setDuration(HeightCardAnimDuration)
        }
    }

    private fun playShowAnimation() {
        // Visibility is set first and sizes are cached next, because every animator built below
        // reads itemViewSize when it is created.
        updateViewVisibility()
        getItemViewSize()

        val itemWidthBigAnimator = createWidthAnimator(true)
        val itemHeightBigAnimator = createHeightAnimator(true)

        val commonWidthBigAnimator = ObjectAnimator.ofInt(layoutWrapper!!,
                AnimProperty_Width,
                itemViewSize.getLayoutWidth(),
                itemViewSize.getLayoutExpandedWidth())
                .setDuration(CommonWidthAnimDuration)

        val cardHeightAnimator = createCardHeightAnimator(true)

        val otherAlphaAnimator = createAlphaAnimator(true)

        val showAnimator = AnimatorSet()
        // Through AnimatorSet.Builder, the item height, card height and layout width all start
        // together with the item width. The other tab's fade starts when the 260 ms item width
        // animator ends.
        showAnimator.play(itemWidthBigAnimator)
                .with(itemHeightBigAnimator)
                .with(cardHeightAnimator)
                .with(commonWidthBigAnimator)
                .before(otherAlphaAnimator)
        // An interpolator set on the AnimatorSet applies to every child animator.
        showAnimator.interpolator = AccelerateDecelerateInterpolator()
        showAnimator.start()
    }

    private fun playHideAnimation() {
        // 180 ms overrides the 260 ms set by createWidthAnimator.
        val itemWidthSmallAnimator = createWidthAnimator(false).apply {
            duration = 180L
        }
        val itemHeightSmallAnimator = createHeightAnimator(false).setDuration(ItemHeightAnimDuration)

        val commonWidthSmallAnimator = ObjectAnimator.ofInt(layoutWrapper!!,
                AnimProperty_Width,
                itemViewSize.getLayoutExpandedWidth(),
                itemViewSize.getLayoutWidth())
                .setDuration(260L)

        val cardHeightAnimator = createCardHeightAnimator(false)
        cardHeightAnimator.setDuration(HeightCardAnimDuration)
        // When the card finishes collapsing at 260 ms, the chooser and the current tab are hidden.
        // Both tabs are reset to alpha 1 so neither stays faded for the next opening.
        cardHeightAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                chooseLayout?.visibility = View.INVISIBLE
                if (currentType == TYPE_PSNGER) {
                    psngerView?.visibility = View.INVISIBLE
                } else {
                    drvView?.visibility = View.INVISIBLE
                }

                psngerView?.alpha = DEFAULT_SCALE.toFloat()
                drvView?.alpha = DEFAULT_SCALE.toFloat()
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })

        val otherAlphaAnimator = createAlphaAnimator(false)
        val hideAnimator = AnimatorSet()
        hideAnimator.interpolator = AccelerateDecelerateInterpolator()
        // Because with() binds to the play() animator, the item height (200 ms), layout width (260
        // ms) and card height (260 ms) start together with the 40 ms fade. Only the item width
        // waits for the fade, running from 40 to 220 ms.
        hideAnimator.play(otherAlphaAnimator)
                .before(itemWidthSmallAnimator)
                .with(itemHeightSmallAnimator)
                .with(commonWidthSmallAnimator)
                .with(cardHeightAnimator)
        hideAnimator.start()
    }

    /**
     * 刷新切换展示type
     */
    fun refreshType() {
        // Acts only while the chooser is open. Calling switchType with the unchanged type
        // refreshes the text and collapses the chooser without a beat or a listener call.
        chooseLayout?.let {
            if (it.visibility == View.VISIBLE) {
                switchType(currentType)
            }
        }
    }

    private fun sendBeat(fromSwitch: Boolean) {
        if (!reportEnabled) {
            return
        }

        // fromSwitch true marks a type change and false marks a tap on the label.
        val beat = if (fromSwitch) {
            "beat_p_home_sfc_switch_sw"
        } else {
            "beat_p_home_sfc_switch_ck"
        }

        // n_status is 2 when currentType is 0 and 3 for any other value, read at the moment of the
        // call.
        Logger.trace().event(beat)
                .add("n_status", if (currentType == 0) 2 else 3) //2:切换乘客 3:切换车主
                .report()
    }

    /**
     * Replaces any earlier interceptor; all three click handlers ask it first.
     */
    fun setOnViewClick(iClick: ClickInterceptor) {
        clickListener = iClick
    }

    /**
     * Also used as alpha and scale bounds: 0 is fully transparent and 1 is the normal scale or
     * opacity.
     */
    private val MIN_SCALE = 0
    private val DEFAULT_SCALE = 1
    private val TYPE_DRV = 1
    /**
     * Only 0 is treated as passenger; every other value falls to the driver branches.
     */
    private val TYPE_PSNGER = 0

    /**
     * Opening takes 150 ms of label shrink, then 260 ms of expansion, then a 40 ms fade; closing
     * finishes when the 260 ms card collapse ends.
     */
    private val ScaleGoAnimDuration = 150L
    private val IconSwitchAnimDuration = 60L
    private val ItemWidthAnimDuration = 260L
    private val ItemAlphaAnimDuration = 40L
    private val ItemHeightAnimDuration = 200L

    private val CommonWidthAnimDuration = 210L
    private val HeightCardAnimDuration = 260L

    /**
     * ObjectAnimator turns these names into setter calls such as setScaleX or setTranslationY on
     * the target, so they must match real property names.
     */
    private val Property_ScaleX = "scaleX"
    private val Property_ScaleBackY = "scaleY"
    private val Property_Alpha = "alpha"
    private val Property_TransY = "translationY"
    /**
     * Resolved on the ViewWrapper targets, not on the views themselves.
     */
    private val AnimProperty_Width = "width"
    private val AnimProperty_Height = "height"
}
