/*
 * Draws one row of the navigation menu, an icon, a title and a description inside a
 * ConstraintLayout, and fills them from an ItemType. Construction inflates the views and fixes the
 * row size. bindItem then applies the type's icon, title, title color and description. Each
 * ItemType constant supplies its own resource ids through four abstract getters.
 */
package com.didi.carmate.common.navi

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.ViewUtils

class BtsPreNaviMenuItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var iconImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var descText: TextView

    /**
     * Assigns the lateinit views during construction, so bindItem can run right after the
     * constructor returns.
     */
    init {
        initViews()
    }

    fun initViews() {
        // Inflating with this as the root attaches the children directly, which lets the lookups
        // below find them.
        inflate(context, ResIds.Layout.bts_pre_navi_menu_item, this)
        iconImage = findViewById(ResIds.Id.pre_navi_icon_image)
        titleText = findViewById(ResIds.Id.pre_navi_title_text)
        descText = findViewById(ResIds.Id.pre_navi_desc_text)
        // The row fills the parent's width and has a fixed height of 74 dp.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(74f))
    }

    /**
     * When hideDesc is true, the description is hidden and its text is left as it was. When it is
     * false, the view is shown and given the type's string.
     */
    fun bindItem(itemType: ItemType, hideDesc: Boolean = false) {
        iconImage.setImageResource(itemType.getImageRes())
        titleText.text = ResUtils.getString(itemType.getTitle())
        titleText.setTextColor(resources.getColor(itemType.getTitleColor()))
        // Only START sets a bold title, and nothing resets it, so rebinding a START row as END
        // keeps it bold.
        if (itemType == ItemType.START) {
            titleText.typeface = Typeface.DEFAULT_BOLD
        }
        if (hideDesc) {
            ViewUtils.hide(descText)
        } else {
            ViewUtils.show(descText)
            descText.text = ResUtils.getString(itemType.getDesc())
        }
    }

    enum class ItemType {
        START {
            override fun getImageRes(): Int = ResIds.Drawable.navi_menu_start_point
            override fun getTitle(): Int = ResIds.StringRes.bts_pre_navi_menu_start
            override fun getTitleColor(): Int = ResIds.Color.bts_palette_second
            override fun getDesc(): Int = ResIds.StringRes.bts_pre_navi_menu_nearby
        },
        END {
            override fun getImageRes(): Int = ResIds.Drawable.navi_menu_end_point
            override fun getTitle(): Int = ResIds.StringRes.bts_pre_navi_menu_end
            override fun getTitleColor(): Int = ResIds.Color.bts_palette_text_hint
            override fun getDesc(): Int = ResIds.StringRes.bts_pre_navi_menu_notify_passenger
        };

        abstract fun getImageRes(): Int

        abstract fun getTitle(): Int

        abstract fun getTitleColor(): Int

        abstract fun getDesc(): Int
    }

}
