/*
 * The view inflates a layout with a title, three option text views and a description, then binds a
 * map of choices to the options by key. Each option view's tag holds its choice, and both the
 * click handler and updateSelected read it from there. A click toggles the tapped choice's num
 * between 1 and 0, resets every other choice with num 1 and passes each changed choice to the
 * callback. It then sets each option's selected state from num. Call setChoices after
 * construction.
 */
package com.didi.carmate.common.widget.remarkpicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.core.content.res.ResourcesCompat

import com.didi.carmate.common.R
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.remarkpicker.BtsRemarkPickerInfo

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android inflation and
 * code use.
 */
class BtsTollFeeLayout @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null,
                         val defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var titleTv: AppCompatTextView
    private lateinit var way1Tv: AppCompatTextView
    private lateinit var way2Tv: AppCompatTextView
    private lateinit var way3Tv: AppCompatTextView
    private lateinit var descTv: AppCompatTextView

    init {
        // Inflating into this view must come before the findViewById calls, because the lookups
        // search this view's children and would find nothing before it.
        View.inflate(context, R.layout.bts_pub_psg_toll_fee_way_layout, this)
        titleTv = findViewById(R.id.toll_fee_title_tv)
        way1Tv = findViewById<AppCompatTextView>(R.id.toll_fee_way_1_tv)
        way2Tv = findViewById<AppCompatTextView>(R.id.toll_fee_way_2_tv)
        way3Tv = findViewById<AppCompatTextView>(R.id.toll_fee_way_3_tv)
        descTv = findViewById<AppCompatTextView>(R.id.toll_fee_desc_tv)
    }

    /**
     * Only the keys "driver", "passenger" and "divide" are bound, and any other key is ignored;
     * for example "divide" goes to the middle view with the divide selector.
     */
    fun setChoices(choices: ArrayMap<String, BtsRemarkPickerInfo.BtsRemarkChoice>, info: BtsRichInfo?,
                   callback: (BtsRemarkPickerInfo.BtsRemarkChoice) -> Unit) {
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                v?.let {
                    // The choice comes from the tag set in bindChoice, so a view with no tag does
                    // nothing when clicked.
                    val choice = v.tag as BtsRemarkPickerInfo.BtsRemarkChoice?
                    choice?.let { choice ->
                        descTv.text = ""
                        choice.desc?.bindView(descTv)
                        // For example, tapping a choice with num 1 sets it to 0 and clears the
                        // description, while num 0 becomes 1 and shows the description.
                        if (choice.num == 1) {
                            choice.num = 0
                            descTv.text = ""
                        } else {
                            choice.num = 1
                            descTv.visibility = VISIBLE
                        }
                        // Only one way can be selected: deselect the others
                        choices.values.forEach {
                            // Tapping "passenger" while "driver" has num 1 sets driver to 0 and
                            // reports it before the tapped choice is reported.
                            if (it.tag != choice.tag) {
                                if (it.num == 1) {
                                    it.num = 0
                                    callback(it)
                                }
                            }
                        }
                        callback(choice)
                        // This runs after every num change, so all three options show a selected
                        // state that matches their num.
                        refreshSelection()
                    }
                }
            }
        }

        choices.entries.forEach { entrySet ->
            when (entrySet.key) {
                "driver" -> {
                    bindChoice(entrySet.value, way3Tv, R.drawable.bts_pub_psg_toll_fee_drv_selector_bg, clickListener)
                }
                "passenger" -> {
                    bindChoice(entrySet.value, way1Tv, R.drawable.bts_pub_psg_toll_fee_psg_selector_bg, clickListener)
                }
                "divide" -> {
                    bindChoice(entrySet.value, way2Tv, R.drawable.bts_pub_psg_toll_fee_divide_selector_bg, clickListener)
                }
            }
        }

        setTitle(info?.message)
    }

    private fun refreshSelection() {
        updateSelected(way1Tv)
        updateSelected(way2Tv)
        updateSelected(way3Tv)
    }

    private fun updateSelected(view: AppCompatTextView) {
        val choice = view.tag as BtsRemarkPickerInfo.BtsRemarkChoice?
        choice?.let {
            // A view whose tag holds no choice keeps its previous selected state.
            view.isSelected = choice.num == 1
        }
    }

    private fun bindChoice(choice: BtsRemarkPickerInfo.BtsRemarkChoice, tv: AppCompatTextView,
                           resId: Int, listener: View.OnClickListener) {
        tv.tag = choice
        tv.text = choice.text
        tv.visibility = View.VISIBLE
        tv.setOnClickListener(listener)
        // Only a choice that starts with num 1 fills the description; when several do, the one
        // bound last in map order decides the text.
        if (choice.num == 1) {
            choice.desc?.let {
                it.bindView(descTv)
                this@BtsTollFeeLayout.visibility = View.VISIBLE
            } ?: run {
                descTv.text = ""
            }
        }

        updateSelected(tv)

        // The selector drawable draws from the isSelected value set just above.
        tv.background = ResourcesCompat.getDrawable(resources, resId, null)
    }

    fun setTitle(title: String?) {
        if (title == null) {
            titleTv.visibility = View.GONE
        } else {
            titleTv.text = title
            titleTv.visibility = View.VISIBLE
        }
    }

    companion object
}
