/*
 * Shows a two-card chooser for a "now" option and a "reserve" option, and reports the chosen time
 * through TimePickerCallback. Choosing the reserve card reveals a day/hour/minute picker and, when
 * preference text exists, a preference switch row that fades in or out. bindPickerInfo fills the
 * card texts and picks the starting card, and selectCard is the single place that changes cards;
 * it then refreshes the subtitle, the menu buttons and the preference row. The fields
 * selectedCard, initialState, pendingSelection and confirmed are shared state that the show, hide,
 * dismiss and confirm paths read and reset. confirmSelection builds the result, lets the callback
 * veto it, then hides the menu and drops the callback.
 */
package com.didi.carmate.common.widget.timepicker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.carmate.common.R
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.AnimatorUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.TimeUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsScaleCheckImageView
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.timepicker.callback.TimePickerCallback
import com.didi.carmate.common.widget.timepicker.view.TimePickerView
import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo
import com.didi.sdk.util.ClickUtils

/**
 * 闪降选择器
 */
@SuppressLint("ViewConstructor")
class BtsFlashTimePickerView(context: Context, private var callback: TimePickerCallback?,
                             private val flashListener: FlashStateListener?,
                             private val menu: DismissCallback)
    : FrameLayout(context), View.OnClickListener, TimePickerView {

    // 闪降立即卡片
    private lateinit var cardNowLayout: View
    private lateinit var cardNowIcon: ImageView
    private lateinit var cardNowTitle: TextView
    private lateinit var cardNowSubTip: TextView
    /**
     * Its isSelected flag is what onClick checks to ignore taps on the card that is already
     * chosen.
     */
    private lateinit var cardNowCheckBox: BtsScaleCheckImageView
    private lateinit var cardNowTag: TextView

    // 预约卡片title上移，subtitle下移有动画
    private lateinit var cardTimePickerContainer: FrameLayout
    /**
     * Holds the reserve subtitle and tip; animateCardTransition inserts bitmap copies at index 0
     * here during card switches.
     */
    private lateinit var cardReserveSubTitleContainer: FrameLayout
    // 闪降预约卡片
    private lateinit var cardReserveLayout: LinearLayout
    /**
     * The reserve card is chosen by tapping this title row or the reserve switch, not by tapping
     * the whole cardReserveLayout.
     */
    private lateinit var reserveTitleLayout: View
    private lateinit var cardReserveIcon: ImageView
    private lateinit var cardReserveTitle: TextView
    private lateinit var cardReserveTip: TextView
    /**
     * Shows menu.getSubtitle(), but only when pickerInfo.type is 0 and the reserve card is
     * selected (see updateReserveSubtitle).
     */
    private lateinit var cardReserveSubTitle: TextView
    private lateinit var cardReserveCheckBox: BtsScaleCheckImageView
    private lateinit var cardReserveTag: TextView

    // 闪降预约二级页
    override lateinit var timePicker: BtsDayHourMinuteTimePicker

    // 优先加入
    private lateinit var preferenceLayout: RelativeLayout
    /**
     * Its isSelected value is the live checked state of the preference; switchClick flips it.
     */
    private lateinit var preferenceSwitch: BtsScaleCheckImageView
    private lateinit var preferenceTitle: TextView

    // 是否已确认选择
    private var confirmed = false
    /**
     * Fade state of the preference row: 0 idle, 1 fading in, 2 fading out. animatePreference sets
     * it and resets it to 0 when an animation ends.
     */
    private var preferenceAnimState = 0
    /**
     * Kept so that starting a new fade first cancels the one still running.
     */
    private var preferenceAnimator: ObjectAnimator? = null
    // 闪降初始状态
    private var initialState = true
    private var preferenceInfo: BtsRichInfo? = null
    /**
     * Null until setPreference or a switch tap stores a value; readers treat null as false.
     */
    private var preferenceChecked: Boolean? = null
    /**
     * 1 means the now card and any other value means the reserve card; onHide and dismiss reset it
     * to 1 without touching the views.
     */
    private var selectedCard = 1
    /**
     * Set by onShow so that the next bindPickerInfo opens the reserve card. It stays true after
     * confirmSelection only when a type-0 reserve confirm is vetoed or has no callback.
     */
    private var pendingSelection = false
    private var pickerInfo: BtsTimePickerInfo? = null

    /**
     * Inflation must happen here, because every other method reads the lateinit view fields.
     */
    init {
        initViews()
    }

    /**
     * Reports !confirmed and the card read from the checkbox, which still shows the real card even
     * though selectedCard was just reset. An unconfirmed dismiss also fires onDismiss and drops
     * the callback, so later callback calls become no-ops.
     */
    override fun dismiss() {
        pendingSelection = false
        selectedCard = 1
        callback?.onCardChanged(!confirmed, if (cardNowCheckBox.isSelected) 1 else 2)
        callback?.onConfirmStateChanged(!confirmed)
        flashListener?.onFlashStateChanged(!confirmed)
        if (!confirmed) {
            callback?.onDismiss()
            callback = null
        }
    }

    /**
     * Inflates the layout into this view and looks up each child. The now card starts selected to
     * match selectedCard = 1, and both cards route their taps to onClick.
     */
    private fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(
                R.layout.bts_time_picker_menu_flash, this)
        cardNowLayout = rootView.findViewById(R.id.bts_flash_time_card_now)
        cardNowLayout.isSelected = true
        cardNowLayout.setOnClickListener(this)
        cardNowIcon = rootView.findViewById(R.id.bts_flash_time_card_now_icon)
        cardNowTitle = rootView.findViewById(R.id.bts_flash_time_card_now_title)
        cardNowSubTip = rootView.findViewById(R.id.bts_flash_time_card_now_tip)
        cardNowCheckBox = rootView.findViewById(R.id.bts_flash_time_card_now_switch)
        cardNowCheckBox.setOnClickListener(this)
        cardNowTag = rootView.findViewById(R.id.bts_flash_time_card_now_tag)

        cardReserveLayout = rootView.findViewById(R.id.bts_flash_time_card_reserve)
        cardReserveLayout.isSelected = false
        reserveTitleLayout = rootView.findViewById(R.id.bts_flash_reserve_title_layout)
        reserveTitleLayout.setOnClickListener(this)
        cardReserveIcon = rootView.findViewById(R.id.bts_flash_time_card_reserve_icon)
        cardReserveTitle = rootView.findViewById(R.id.bts_flash_time_card_reserve_title)
        cardReserveTip = rootView.findViewById(R.id.bts_flash_time_card_reserve_tip)
        cardReserveSubTitleContainer = rootView.findViewById(R.id.bts_flash_time_card_reserve_subtitle_container)
        cardReserveSubTitle = rootView.findViewById(R.id.bts_flash_time_card_reserve_subtitle)
        cardReserveCheckBox = rootView.findViewById(R.id.bts_flash_time_card_reserve_switch)
        cardReserveCheckBox.setOnClickListener(this)
        cardReserveTag = rootView.findViewById(R.id.bts_flash_time_card_reserve_tag)

        cardTimePickerContainer = rootView.findViewById(R.id.bts_flash_time_picker_container)
        timePicker = rootView.findViewById(R.id.bts_flash_time_picker)
        timePicker.setDrawSplitLine(true)

        preferenceLayout = rootView.findViewById(R.id.bts_flash_time_picker_preference)
        preferenceSwitch = rootView.findViewById(R.id.bts_flash_time_picker_preference_switch)
        preferenceTitle = rootView.findViewById(R.id.bts_flash_time_picker_preference_title)

        // Shared by the switch and its title, so tapping the text toggles too; with no callback
        // the tap does nothing. onPreferenceChecked hears the new value before the switch redraws,
        // and the value is stored in preferenceChecked so refreshPreference rebinds with it later.
        val switchClick = object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                callback?.run {
                    val checked = !preferenceSwitch.isSelected
                    onPreferenceChecked(checked)
                    preferenceSwitch.isSelected = checked
                    preferenceChecked = checked
                    onPreferenceSwitched(checked)
                }
            }
        }
        preferenceSwitch.setOnClickListener(switchClick)
        preferenceTitle.setOnClickListener(switchClick)
    }

    /**
     * Stores the info, binds texts, then selects a card without animation. Example: with
     * pendingSelection false, no preference checked, isDefaultPreference false and
     * flashAppointment.selected == 1, preferNow is false and card 2 opens; if flashAppointment is
     * null, card 1 opens.
     */
    override fun bindPickerInfo(pickerInfo: BtsTimePickerInfo) {
        this.pickerInfo = pickerInfo
        bindCards(pickerInfo)
        val cardPos = if (pendingSelection) {
            2
        } else {
            // callback must be non-null here whenever pendingSelection is false.
            val preferNow = if (callback!!.isPreferenceChecked()) {
                false
            } else {
                if (callback!!.isDefaultPreference()) true else {
                    val flashAppoint = pickerInfo.flashAppointment
                    flashAppoint == null || flashAppoint.selected != 1
                }
            }

            if (preferNow) 1 else 2
        }
        selectCard(cardPos, false)
    }

    /**
     * Server text wins when it is non-blank; otherwise a string resource fills the title, or the
     * sub-tip or tag view is hidden. Each bind also resets the menu buttons to the flash title
     * text.
     */
    private fun bindCards(info: BtsTimePickerInfo) {
        val secondaryText = ResUtils.getString(R.string.bts_time_picker_flash_title)
        menu.setButtons(secondaryText, null)
        // 立即降卡片
        if (!info.flashNow?.title?.message.isNullOrBlank()) {
            info.flashNow?.title?.bindView(cardNowTitle)
        } else {
            cardNowTitle.text = ResUtils.getString(R.string.bts_time_picker_flash_now)
        }
        if (!info.flashNow?.subTip?.message.isNullOrBlank()) {
            info.flashNow?.subTip?.bindView(cardNowSubTip)
        } else {
            cardNowSubTip.visibility = View.GONE
        }
        if (!info.flashNow?.tag.isNullOrBlank()) {
            cardNowTag.visibility = View.VISIBLE
            cardNowTag.text = info.flashNow?.tag
        } else {
            cardNowTag.visibility = View.GONE
        }

        // The reserve subTip is not bound here, because its visibility depends on the selected
        // card; selectCard handles it.
        if (!info.flashAppointment?.title?.message.isNullOrBlank()) {
            info.flashAppointment?.title?.bindView(cardReserveTitle)
        } else {
            cardReserveTitle.text = ResUtils.getString(R.string.bts_time_picker_flash_reserve_title)
        }
        if (!info.flashAppointment?.tag.isNullOrBlank()) {
            cardReserveTag.visibility = View.VISIBLE
            cardReserveTag.text = info.flashAppointment?.tag
        } else {
            cardReserveTag.visibility = View.GONE
        }
    }

    /**
     * Single place that changes the card: updates selection flags, icons, picker visibility and
     * reserve title style, then refreshes the subtitle, buttons and preference row, which all read
     * selectedCard.
     */
    private fun selectCard(type: Int, animate: Boolean) {
        selectedCard = type
        // 1 立即升降，2 预约升降
        if (type == 1) {
            cardNowCheckBox.isSelected = true
            cardNowLayout.isSelected = true
            cardReserveLayout.isSelected = false
            cardReserveCheckBox.isSelected = false
            cardTimePickerContainer.visibility = View.GONE

            // Returning to the now card means the preference row, when next shown on the reserve
            // card, appears without a fade.
            initialState = true
            // The chosen card uses its selectedIcon and the other card uses its plain icon; empty
            // URLs fall back to bundled drawables, the gray one for the unselected card.
            if (pickerInfo?.flashNow?.selectedIcon.isNullOrEmpty()) {
                cardNowIcon.setBackgroundResource(R.drawable.bts_flash_time_picker_now)
            } else {
                val imgLoader = ImageLoader2.get(context)
                imgLoader.load(pickerInfo?.flashNow?.selectedIcon, cardNowIcon)
            }
            if (pickerInfo?.flashAppointment?.icon.isNullOrEmpty()) {
                cardReserveIcon.setBackgroundResource(R.drawable.bts_flash_time_picker_reserve_gray)
            } else {
                val imgLoader = ImageLoader2.get(context)
                imgLoader.load(pickerInfo?.flashAppointment?.icon, cardReserveIcon)
            }
            // On the now card, the reserve container shows the appointment subTip in the tip view,
            // or collapses entirely when there is none.
            cardReserveSubTitle.visibility = View.GONE
            if (!pickerInfo?.flashAppointment?.subTip?.message.isNullOrBlank()) {
                cardReserveSubTitleContainer.visibility = View.VISIBLE
                pickerInfo?.flashAppointment?.subTip?.bindView(cardReserveTip)
            } else {
                cardReserveSubTitleContainer.visibility = View.GONE
                cardReserveTip.visibility = View.GONE
            }
            // Restores the large 16sp bold title and 20dp icon, undoing the compact type-0 style
            // that the reserve branch may have applied.
            cardReserveTitle.textSize = 16f
            cardReserveTitle.typeface = Typeface.DEFAULT_BOLD
            val iconLayoutParams = cardReserveIcon.layoutParams
            iconLayoutParams.width = ViewUtils.dp(context, 20f)
            iconLayoutParams.height = ViewUtils.dp(context, 20f)
            cardReserveIcon.layoutParams = iconLayoutParams
        } else {
            // Reserve selected: the picker is shown, the tip is hidden, and the subtitle takes its
            // place in the container.
            cardNowLayout.isSelected = false
            cardNowCheckBox.isSelected = false
            cardReserveLayout.isSelected = true
            cardReserveCheckBox.isSelected = true
            cardTimePickerContainer.visibility = View.VISIBLE
            cardReserveTip.visibility = View.GONE
            cardReserveSubTitleContainer.visibility = View.VISIBLE
            cardReserveSubTitle.visibility = View.VISIBLE
            if (pickerInfo?.flashNow?.icon.isNullOrEmpty()) {
                cardNowIcon.setBackgroundResource(R.drawable.bts_flash_time_picker_now_gray)
            } else {
                val imgLoader = ImageLoader2.get(context)
                imgLoader.load(pickerInfo?.flashNow?.icon, cardNowIcon)
            }
            if (pickerInfo?.flashAppointment?.selectedIcon.isNullOrEmpty()) {
                cardReserveIcon.setBackgroundResource(R.drawable.bts_flash_time_picker_reserve)
            } else {
                val imgLoader = ImageLoader2.get(context)
                imgLoader.load(pickerInfo?.flashAppointment?.selectedIcon, cardReserveIcon)
            }
            // Type 0 shrinks the reserve title to 12sp regular and the icon to 13dp while the
            // reserve card is selected; other types keep the large style.
            if (pickerInfo?.type == 0) {
                cardReserveTitle.textSize = 12f
                cardReserveTitle.typeface = Typeface.DEFAULT
                val iconLayoutParams = cardReserveIcon.layoutParams
                iconLayoutParams.width = ViewUtils.dp(context, 13f)
                iconLayoutParams.height = ViewUtils.dp(context, 13f)
                cardReserveIcon.layoutParams = iconLayoutParams
            } else {
                cardReserveTitle.textSize = 16f
                cardReserveTitle.typeface = Typeface.DEFAULT_BOLD
                val iconLayoutParams = cardReserveIcon.layoutParams
                iconLayoutParams.width = ViewUtils.dp(context, 20f)
                iconLayoutParams.height = ViewUtils.dp(context, 20f)
                cardReserveIcon.layoutParams = iconLayoutParams
            }

            // Only onClick passes animate = true, so the first layout from bindPickerInfo shows
            // without motion. The menu view and this view both replay the same enter animation.
            if (animate) {
                menu.getMenuView().startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.bts_pub_flash_picker_card_enter))
                startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.bts_pub_flash_picker_card_enter))

                // The extra title, icon and subtitle animators run only in the compact type-0
                // layout, using the same 300L argument as the picker animator.
                if (pickerInfo?.type == 0) {
                    AnimatorUtils.animate(cardReserveTitle, 0f, 0f, 1.25f, 0f, 1.25f, 0f,
                            0f, 0f, ViewUtils.dp(context, 25f).toFloat(), 0f, 300L).start()
                    AnimatorUtils.animate(cardReserveIcon, 0f, 0f, 1.5f, 1f, 1.5f, 1f,
                            0f, 0f, 0f, 0f, 300L).start()
                    AnimatorUtils.animate(cardReserveSubTitle, 0.5f, 1f, 0f, 0f, 0f, 0f,
                            0f, 0f, 0f, 0f, 300L).start()
                }
                AnimatorUtils.animate(timePicker, 0f, 1f, 0f, 0f, 0f, 0f,
                        0f, 0f, -ViewUtils.dp(context, 150f).toFloat(), 0f, 300L).start()
            }
        }
        // Runs for both branches after selectedCard and the views are updated, because these three
        // methods read that state.
        updateReserveSubtitle()
        updateConfirmButton()
        refreshPreference()
    }

    /**
     * May come before or after bindPickerInfo; the row only shows once the reserve card is
     * selected.
     */
    override fun setPreference(info: BtsRichInfo?, checked: Boolean) {
        preferenceInfo = info
        preferenceChecked = checked
        refreshPreference()
    }

    /**
     * Blank text: the row hides at once in the initial state or on the now card, and fades out on
     * the reserve card. Text on the reserve card: the first time it binds at once and clears
     * initialState; later it fades in and binds at fade start. The first branch already catches a
     * null preferenceInfo.
     */
    private fun refreshPreference() {
        when {
            preferenceInfo?.message.isNullOrBlank() -> {
                if (initialState) {
                    ViewUtils.hide(preferenceLayout)
                } else {
                    if (selectedCard == 2) {
                        animatePreference(false, null)
                    } else {
                        ViewUtils.hide(preferenceLayout)
                    }
                }
            }
            selectedCard == 2 -> {
                if (initialState) {
                    initialState = false
                    bindPreference(preferenceInfo!!, preferenceChecked ?: false)
                } else {
                    // If the row is already visible or fading in, animatePreference returns early
                    // and this listener never runs, so the row keeps its earlier binding.
                    animatePreference(true, object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            bindPreference(preferenceInfo!!, preferenceChecked ?: false)
                        }
                    })
                }
            }
            else -> ViewUtils.hide(preferenceLayout)
        }
    }

    /**
     * Has no effect in this view.
     */
    override fun onPreferenceUpdate(info: BtsRichInfo?, selectPos: Int) {
    }

    /**
     * 卡片切换动画
     * @param duration 动画时间
     * @param animate 切换方向
     */
    override fun animateCardTransition(duration: Int, animate: Boolean) {
        // Swaps the picker and subtitle using bitmap copies: each copy sits behind the real view
        // and animates away, while the real view animates in from an offset of 20dp (distance).
        // With animate true the copies get targetY = -distance; otherwise +distance for the picker
        // and 2 × distance for the subtitle.
        if (!menu.canAnimate()) {
            return
        }
        val distance = ViewUtils.dp(context, 20f)
        val pickerImage = AnimatorUtils.snapshot(timePicker)
        val cardReserveSubTitleImage = AnimatorUtils.snapshot(cardReserveSubTitle)
        // A null or recycled snapshot skips the copy, and only the real view animates.
        if (pickerImage != null && !pickerImage.isRecycled) {
            val iv = ImageView(context)
            iv.setImageBitmap(pickerImage)
            cardTimePickerContainer.addView(iv, 0)
            val targetY = if (animate) -distance.toFloat() else distance.toFloat()
            AnimatorUtils.animate(iv, 1f, 0f, 0f, 0f, 0f, 0f, 0f, targetY, 0f, 0f).setDuration(duration.toLong()).
                    apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                // The copy is removed only from onAnimationEnd.
                                cardTimePickerContainer.removeView(iv)
                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationStart(animation: Animator) {

                            }
                        })
                    }
                    .start()
        }

        if (cardReserveSubTitleImage != null && !cardReserveSubTitleImage.isRecycled) {
            val iv = ImageView(context)
            iv.setImageBitmap(cardReserveSubTitleImage)
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.START
            cardReserveSubTitleContainer.addView(iv, 0, layoutParams)
            // The real subtitle is hidden while its copy is added, then shown again after its own
            // animator starts below.
            cardReserveSubTitle.visibility = View.GONE
            val srcX = if (animate) 0f else distance.toFloat()
            val targetY = if (animate) -distance.toFloat() else 2 * distance.toFloat()
            AnimatorUtils.animate(iv, 1f, 0f, 0f, 0f, 0f, 0f, srcX, targetY, 0f, 0f).setDuration(duration.toLong())
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                cardReserveSubTitleContainer.removeView(iv)
                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationStart(animation: Animator) {

                            }
                        })
                    }
                    .start()
        }

        // 卡片切换动画
        if (animate) {
            AnimatorUtils.animate(timePicker, 0f, 1f, 0f, 0f, 0f, 0f, distance.toFloat(),
                    0f, 0f, 0f, duration.toLong()).start()
            // 卡片切换动画
            AnimatorUtils.animate(cardReserveSubTitle, 0f, 1f, 0f, 0f, 0f, 0f, distance.toFloat(),
                    0f, 0f, 0f, duration.toLong()).start()
            cardReserveSubTitle.visibility = View.VISIBLE
        } else {
            // 卡片切换动画
            AnimatorUtils.animate(timePicker, 0f, 1f, 0f, 0f, 0f, 0f, -distance.toFloat(),
                    0f, 0f, 0f, duration.toLong()).start()

            // 卡片切换动画
            AnimatorUtils.animate(cardReserveSubTitle, 0f, 1f, 0f, 0f, 0f, 0f, -distance.toFloat(),
                    0f, 0f, 0f, duration.toLong()).start()
            cardReserveSubTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Recomputes the subtitle and buttons without changing the card, for example after the menu's
     * subtitle text changes.
     */
    override fun refreshCards() {
        updateReserveSubtitle()
        updateConfirmButton()
    }

    /**
     * Type 0: the subtitle view shows the menu subtitle on the reserve card and is hidden on the
     * now card. Other types: the view is always hidden, and the menu subtitle is passed to
     * setButtons instead.
     */
    private fun updateReserveSubtitle() {
        if (pickerInfo?.type == 0) {
            cardReserveSubTitle.visibility = View.VISIBLE
            if (selectedCard == 1) {
                cardReserveSubTitle.visibility = View.GONE
            } else {
                cardReserveSubTitle.text = menu.getSubtitle()
            }
        } else {
            cardReserveSubTitle.visibility = View.GONE
            menu.setButtons(menu.getSubtitle(), null)
        }
    }

    /**
     * Makes the next bindPickerInfo open the reserve card.
     */
    override fun onShow() {
        pendingSelection = true
        callback?.onShow()
    }

    /**
     * Only resets state; the views keep their old card until the next selectCard.
     */
    override fun onHide() {
        pendingSelection = false
        selectedCard = 1
        callback?.onHide()
    }

    /**
     * With no primary text there is always one button: the flash confirm string on the now card,
     * or on the reserve card the tertiary text if non-blank, else the secondary text. With primary
     * text, the now card keeps one button and the reserve card gets three, using the primary and
     * secondary texts.
     */
    fun updateConfirmButton() {
        if (menu.getPrimaryText().isNullOrBlank()) {
            menu.setButtonCount(1)
            if (selectedCard == 1) {
                menu.setConfirmText(ResUtils.getString(R.string.bts_time_picker_flash_confirm))
            } else {
                if (!menu.getTertiaryText().isNullOrBlank()) {
                    menu.setConfirmText(menu.getTertiaryText())
                } else {
                    menu.setConfirmText(menu.getSecondaryText())
                }
            }
        } else {
            if (selectedCard == 1) {
                menu.setButtonCount(1)
                menu.setConfirmText(ResUtils.getString(R.string.bts_time_picker_flash_confirm))
            } else {
                menu.setButtonCount(3)
                menu.setConfirmTexts(menu.getPrimaryText(), menu.getSecondaryText())
            }
        }
    }

    /**
     * Taps on the card already selected return early, so selectCard and its animations run only on
     * a real change.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.bts_flash_time_card_now_switch || id == R.id.bts_flash_time_card_now) {
            if (cardNowCheckBox.isSelected) {
                return
            }
            selectCard(1, true)
            return
        }
        if (id == R.id.bts_flash_time_card_reserve_switch || id == R.id.bts_flash_reserve_title_layout) {
            if (cardReserveCheckBox.isSelected) {
                return
            }
            selectCard(2, true)
        }
    }

    /**
     * Shows the row at once and reports the checked state to the callback, so the callback hears
     * it on every bind, not only on taps.
     */
    private fun bindPreference(info: BtsRichInfo, checked: Boolean) {
        ViewUtils.show(preferenceLayout)
        info.bindView(preferenceTitle)
        preferenceSwitch.isSelected = checked
        callback?.onPreferenceChecked(checked)
    }

    /**
     * Ignores duplicate requests: show while fading in or already visible and idle, or hide while
     * fading out or already hidden and idle. Otherwise it runs a 200 ms alpha fade, 0→1 to show or
     * 1→0 to hide.
     */
    private fun animatePreference(show: Boolean, listener: Animator.AnimatorListener?) {
        var fromAlpha = 1f
        var toAlpha = 0f
        when (show) {
            true -> {
                if (preferenceAnimState == 1) {
                    return
                }
                if (preferenceAnimState == 0 && preferenceLayout.visibility == View.VISIBLE) {
                    return
                }

                preferenceAnimState = 1
                fromAlpha = 0f
                toAlpha = 1f
            }
            false -> {
                if (preferenceAnimState == 2) {
                    return
                }
                if (preferenceAnimState == 0 && preferenceLayout.visibility != View.VISIBLE) {
                    return
                }

                preferenceAnimState = 2
            }
        }

        // Cancelling a running animator also runs its end listener, which resets
        // preferenceAnimState to 0 and hides the row if it was fading out; the new animator's
        // start listener then shows the row again.
        preferenceAnimator?.cancel()
        preferenceAnimator = ObjectAnimator.ofFloat(preferenceLayout, "alpha",
                fromAlpha,
                toAlpha).setDuration(200)

        preferenceAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Made visible at start so a fade-in from alpha 0 can be seen; a fade-out hides
                // the row only at its end.
                ViewUtils.show(preferenceLayout)
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!show) {
                    ViewUtils.hide(preferenceLayout)
                }
                preferenceAnimState = 0
            }
        })
        preferenceAnimator?.start()
    }

    /**
     * Ignored on a fast double click or while the picker still has pending input.
     */
    override fun confirmSelection() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }

        // 正在输入中
        if (timePicker.hasPendingInput()) {
            return
        }
        val selectedPickerTime: BtsTimePickerResult
        if (selectedCard == 1) {
            // The now card confirms with whatever TimeUtils.timeOfDay(0) returns, tagged type 2.
            selectedPickerTime = BtsTimePickerResult(TimeUtils.timeOfDay(0), 2)
        } else {
            // Set before the veto check, so a vetoed type-0 reserve confirm leaves
            // pendingSelection true and the next bind reopens the reserve card.
            pendingSelection = pickerInfo != null && pickerInfo?.type == 0
            selectedPickerTime = timePicker.selectedTime
            selectedPickerTime.type = 3
            if (callback == null) {
                return
            }
            callback?.run {
                // Returning true from onBeforeConfirm keeps the panel open and skips onConfirm.
                if (onBeforeConfirm(selectedPickerTime)) {
                    return
                }
            }
        }

        // Marks the confirm as done, so dismiss reports it as confirmed, and resets initialState
        // so the preference row binds without a fade next time. onConfirm runs before onDismiss,
        // and then the callback is dropped.
        pendingSelection = false
        confirmed = true
        initialState = true
        menu.hideMenu()
        callback?.run {
            onConfirm(selectedPickerTime)
            onDismiss()
            callback = null
        }
    }

    companion object
}
