/*
 * Turns push actions into Listener calls. Refresh actions go straight to onRefresh, and handle
 * sends the ids finish_page and show_reload to onFinish and onMessage, then reports their boolean
 * to the result listener.
 */
package com.didi.carmate.list.spr.controller.domain

import android.content.Context
import com.didi.carmate.common.push20.CustomActions.ResultListener
import com.didi.carmate.common.push20.handle.ComponentAction
import com.didi.carmate.common.push20.model.action.BtsRefreshAction

/**
 * 超级顺路车主等待页的推送动作：刷新、提示消息、关闭页面
 */
class SprListPushHandler(private val listener: Listener) : ComponentAction() {

    override fun onRefreshAction(action: BtsRefreshAction) {
        listener.onRefresh(action)
    }

    override fun handle(context: Context?, id: String?, data: String?, resultListener: ResultListener?) {
        // Other ids return through the base handle before any result is set; a null result
        // listener is skipped.
        val handled = when (id) {
            "finish_page" -> listener.onFinish()
            "show_reload" -> listener.onMessage(data)
            else -> return super.handle(context, id, data, resultListener)
        }
        resultListener?.setResult(id, handled)
    }

    interface Listener {
        fun onRefresh(refreshAction: BtsRefreshAction)

        fun onMessage(msg: String?): Boolean

        fun onFinish(): Boolean
    }
}
