/*
 * Builds a title bar from a layout holding a back arrow, a title text and an action text that
 * starts hidden. Every constructor calls initView, which finds the children and routes back and
 * action clicks to onClick. onClick forwards each click to the TitleBarAction set through
 * setTitleBarAction; without one, clicks are only logged. The title can be set from a plain string
 * or from rich info.
 */
package com.didi.carmate.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.ui.BtsLineArrowView

class BtsTitleBar : RelativeLayout, View.OnClickListener {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,
        defStyle) {
        initView(context)
    }

    /**
     * These are filled by initView from the constructor bodies, which run after these null
     * initializers. An id missing from the layout leaves its field null, and the ?. calls then
     * skip it.
     */
    private var backButton: BtsLineArrowView? = null
    private var titleView: TextView? = null
    private var actionView: TextView? = null

    private fun initView(context: Context) {
        val view = View.inflate(context, ResIds.Layout.bts_title_bar_layout, this)
        backButton = view.findViewById(ResIds.Id.img_back)
        titleView = view.findViewById(ResIds.Id.txt_title)
        actionView = view.findViewById(ResIds.Id.txt_action)

        actionView?.visibility = View.GONE
        backButton?.setOnClickListener(this)
        actionView?.setOnClickListener(this)
    }

    /**
     * 默认action为隐藏状态
     * @param content 按钮文案
     * @param textSize 默认12sp
     * @param colorRes 默认为提示文字颜色
     */
    fun setAction(content: String, textSize: Float = 12f,
                  @ColorRes colorRes: Int = ResIds.Color.bts_palette_text_hint) {
        // Each call shows the action again. textSize is applied through TextView.textSize, which
        // is in sp.
        actionView?.visibility = View.VISIBLE
        actionView?.text = content
        actionView?.textSize = textSize
        actionView?.setTextColor(context.resources.getColor(colorRes))
    }

    fun setActionVisible(visible: Boolean) {
        actionView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Clicks are matched by view id, so only the two children registered in initView reach an
     * action method.
     */
    override fun onClick(view: View) {
        if (action == null) {
            Logger.get().log("mAction is null, set [IBtsAddrTitleBarAction] first")
            return
        }
        val id = view.id
        if (id == ResIds.Id.img_back) {
            action?.onBackClick()
        } else if (id == ResIds.Id.txt_action) {
            action!!.onActionClick()
        }
    }

    private var action: TitleBarAction? = null
    fun setTitleBarAction(action: TitleBarAction?) {
        this.action = action
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    /**
     * A null info leaves the current title unchanged.
     */
    fun setTitle(info: BtsRichInfo?) {
        info?.bindView(titleView)
    }
}
