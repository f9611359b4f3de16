package com.didi.carmate.list.spr.activity

import com.didi.carmate.list.databinding.SprPsgNotificationBinding
import com.didi.carmate.list.spr.controller.SprListPsgNotificationController

/**
 * The spr passenger's notice settings (system notices, the WeChat account) of an order (extra
 * "order_id"); the controller binds and changes them.
 */
class SprListPsgNotificationSettingActivity : SprCommonBaseActivity<SprListPsgNotificationController>() {

    private lateinit var binding: SprPsgNotificationBinding

    override fun initLayout() {
        binding = SprPsgNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun createController(): SprListPsgNotificationController {
        return SprListPsgNotificationController(this, binding)
    }
}
