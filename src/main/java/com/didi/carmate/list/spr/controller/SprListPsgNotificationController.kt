/*
 * Drives a passenger notification-settings screen: each resume checks the system notification
 * permission, then asks the view model to load settings, and the settings observer renders one row
 * for the notifyType 0 entry and one for the notifyType 1 entry. Each row's views carry their
 * setting object as a tag, so clicks and single-setting change events find their row by that
 * object. The permission callback must run before the settings observer, because the observer
 * reads the permission state that only the callback assigns. Clicks either open system settings or
 * dispatch the setting's URL, or toggle the setting through the view model, and trace events are
 * reported for loads and clicks.
 */
package com.didi.carmate.list.spr.controller

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.permission.ActivityUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo
import com.didi.carmate.list.R
import com.didi.carmate.list.databinding.SprPsgNotificationBinding
import com.didi.carmate.list.spr.activity.SprListPsgNotificationSettingActivity
import com.didi.carmate.list.spr.util.DrawableHelper
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.vm.PsgNotificationViewModel
import com.didi.carmate.microsys.Logger

class SprListPsgNotificationController(
        private val activity: SprListPsgNotificationSettingActivity,
        private val binding : SprPsgNotificationBinding) :
        SprBaseController(activity) {

    /**
     * Holds the last permission result as "true" or "false"; it stays uninitialized until the
     * first permission callback, and onResume uses that to tell the first resume from later ones.
     */
    private lateinit var isSysNotificationOpen : String   //判断本次onResume是不是第一次弹出页面授权
    private val viewModel : PsgNotificationViewModel = ViewModelProviders.of(activity).get(PsgNotificationViewModel::class.java)
    private val orderId : String? = activity.intent.getStringExtra("order_id")
    /**
     * Set only when the previous check was denied and the current one is granted; the settings
     * observer then switches the system row on if the server still reports it off.
     */
    private var sysNotificationOpenFlag = false
    /**
     * Null until the first notifyType 1 row is rendered; afterwards holds the follow state
     * recorded at a render, to compare against the next load.
     */
    private var wechatOpenFlag: String? = null

    companion object {
        const val TAG = "SprListPsgNotificationController"
    }

    /**
     * Retry in the net-state view reruns the permission check with isInit true; any other click
     * goes to handleViewClick, which depends on the view's tag.
     */
    private val safeListener: SafeClickListener = object : SafeClickListener() {
        override fun onSafeClick(view: View) {
            val id = view.id
            if (id == R.id.spr_noti_iv_back) {
                activity.finish()

            } else if (id == R.id.bts_notification_net_state_view) {
                requestPermission(true)

            } else {
                handleViewClick(view)
            }
        }
    }

    init {
        binding.backView.setOnClickListener(safeListener)
        binding.netStateView.hide()
        binding.netStateView.setRetryListener(safeListener)

        // 监听单条状态改变
        // 主要是 更新开关
        viewModel.settingChangeData().observe(activity, Observer<BtsPsgAlertSettingsInfo.BtsSettingInfo> {
            // Identity comparison against the tags set in bindRow, so only the row bound to this
            // exact object changes its switch state.
            if (binding.sprPsgNotificationImageView1.tag === it) {
                binding.sprPsgNotificationImageView1.isSelected = it.isSwitchOpen
            } else if (binding.sprPsgNotificationImageView2.tag === it) {
                binding.sprPsgNotificationImageView2.isSelected = it.isSwitchOpen
            }
        })

        viewModel.settingsData().observe(activity, Observer<BtsPsgAlertSettingsInfo> {
            // A null result is treated as a failed load: the error state is shown and the rows
            // keep their previous content.
            if (it == null) {
                //TODO 错误比较复杂，待处理
                binding.netStateView.showError()
                return@Observer
            }

            // One trace per load, with the status of every returned setting added by notifyType.
            reportTrace("beat_p_s_newdriver_noti_sw", it, null)

                binding.tvTitie.text = it.title
                binding.tvSubTitle.text = it.subTitle

                if (it.settings != null) {
                    //当本地消息通知开启，接口返回 isSwitchOPen == false, 则触发设置打开通知。本地为一次性出现的，
                    // 在返回前台出现一次后即为false，下次直接判断接口返回状态。
                    // 若微信公众号本地已关闭，远端未关，则手动关闭微信公众号入口。前提是本地状态由开转关。
                    // 微信公众号目前三种状态 ，1，有公众号但未关注 2.有公众号已关注且开关开启 3. 有公众号已关注 且开关关闭

                    it.settings?.firstOrNull {
                        // Only the first entry with notifyType 0 is bound; any later duplicates
                        // are ignored.
                        it.notifyType == 0
                    }?.apply {
                        updateNotificationStyle(isSysNotificationOpen.toBoolean())

                        ImageLoader2.with(activity).load(this.iconUrl, binding.icon1, 0)
                        binding.tvLineTitle1.text = mTitle
                        binding.tvLineSubtitle1.text = this.desc

                        bindRow(binding.tvGoOpen1, binding.sprPsgNotificationImageView1, this)
                        binding.tvGoOpen1.setOnClickListener(this@SprListPsgNotificationController.safeListener)

                        val color = R.color.spr_list_blue_arrow_solid_color
                        val goOpenIcon = DrawableHelper.createArrow(activity, color, 2)
                        binding.tvGoOpen1.setCompoundDrawablesWithIntrinsicBounds(null, null, goOpenIcon, null);
                        binding.sprPsgNotificationImageView1.setOnClickListener(this@SprListPsgNotificationController.safeListener)

                        // Example: permission was denied, the user enables it in system settings
                        // and returns; the callback sets the flag, and if this setting is still
                        // off it is updated once.
                        if (sysNotificationOpenFlag && !isSwitchOpen) {
                            viewModel.settingsHandler().updateSetting(activity, this)
                        }
                    }

                    it.settings?.firstOrNull {
                        it.notifyType == 1
                    }?.apply {

                        var isWeChatIsFollow = this.isWeChatIsFollow

                        // Example: the last render recorded "false", and this load reports
                        // followed with the switch off, so updateSetting runs and the flag is left
                        // unchanged; in every other case the current follow state is recorded.
                        if (wechatOpenFlag != null) {
                            if (!wechatOpenFlag!!.toBoolean() && isWeChatIsFollow && !isSwitchOpen) {
                                viewModel.settingsHandler().updateSetting(activity, this)
                            } else {
                                wechatOpenFlag = isWeChatIsFollow.toString()
                            }
                        } else {
                            wechatOpenFlag = isWeChatIsFollow.toString()
                        }

                        ImageLoader2.with(activity).load(this.iconUrl, binding.icon2, 0)
                        binding.tvLineTitle2.text = mTitle
                        binding.tvLineSubtitle2.text = desc

                        bindRow(binding.tvGoOpen2, binding.sprPsgNotificationImageView2, this)
                        binding.tvGoOpen2.setOnClickListener(safeListener)

                        val color = R.color.spr_list_blue_arrow_solid_color
                        val goOpenIcon = DrawableHelper.createArrow(activity, color, 2)
                        binding.tvGoOpen2.setCompoundDrawablesWithIntrinsicBounds(null, null, goOpenIcon, null);

                        binding.sprPsgNotificationImageView2.setOnClickListener(this@SprListPsgNotificationController.safeListener)
                    }
                }

            binding.netStateView.hide()

        })


    }

    /**
     * Builds a trace carrying order_id; when info has settings every entry adds its status,
     * otherwise only the single data entry does, and a null entry or an unknown notifyType adds
     * nothing.
     */
    private fun reportTrace(eventName: String, info: BtsPsgAlertSettingsInfo?, data: BtsPsgAlertSettingsInfo.BtsSettingInfo?) {
        val eventAdder = Logger.trace().event(eventName).add("order_id", orderId)

        fun addParams(data: BtsPsgAlertSettingsInfo.BtsSettingInfo?) {
            if (data == null) return

            when (data.notifyType) {
                0 -> eventAdder.add("notice_status", resolveStatus(data))
                1 -> eventAdder.add("wechat_status", resolveStatus(data))
            }
        }

        if (info != null && info.settings != null) {
            info.settings?.forEach {
                addParams(it)
            }
        } else {
            addParams(data)
        }

        eventAdder.report()
    }


    private fun requestPermission(isInit : Boolean) {
        ActivityUtils.checkNotificationPermission(activity.applicationContext, object : ActivityUtils.PermissionCallback{
            override fun onResult(granted: Boolean) {
                // True only for a denied-to-granted change between two callbacks; the first
                // callback always yields false because there is no previous result.
                sysNotificationOpenFlag = if(this@SprListPsgNotificationController::isSysNotificationOpen.isInitialized && !isSysNotificationOpen.toBoolean() && granted){
                    true
                }else{
                    false
                }

                isSysNotificationOpen = granted.toString()

                // Loading runs inside the callback, so the observer always sees the permission
                // state from this check.
                viewModel.settingsHandler().loadSettings(activity, isInit)
                Logger.log().info(TAG, "Notification permission grant? $granted")
            }

        })
    }

    /**
     * Tags both views with the setting, then shows either the "go open" text or the switch, never
     * both; the switch state is synced only when it is shown.
     */
    private fun bindRow(view: TextView, view1: ImageView?, data: BtsPsgAlertSettingsInfo.BtsSettingInfo) {
        view.tag = data

        view1?.tag = data

        if(data.canShowGoOpen()) {
            ViewUtils.show(view)
            ViewUtils.hide(view1)

        } else {
            ViewUtils.hide(view)
            ViewUtils.show(view1)
            view1?.isSelected = data.isSwitchOpen
        }
    }

    /**
     * Views without a tag are ignored; the tag is expected to be the setting placed by bindRow.
     */
    private fun handleViewClick(view: View?) {
        view?.tag?.also {
            val data = it as BtsPsgAlertSettingsInfo.BtsSettingInfo
            when (data.notifyType) {
                0 -> {
                    reportTrace("beat_p_s_open_sys_noti_ck", null, data)
                }
                1 -> {
                    reportTrace("beat_p_s_wechat_noti_ck", null, data)
                }
            }

            // Settings that still need opening are sent to system notification settings (type 0)
            // or to their openUrl (any other type) instead of being toggled.
            if (data.canShowGoOpen()) {
                //系统权限或者微信公众号 展示立即开启
                if (data.notifyType == 0) {
                    ActivityUtils.openNotificationSettings(activity)
                } else {
                    Dispatcher.getInstance().dispatch(activity, data.openUrl)
                }
            } else {
                // The toggle request goes out only when NotificationChecker.check passes for this
                // context.
                if (NotificationChecker.check(view.context)) {
                    viewModel.settingsHandler().updateSetting(activity, data)
                }
            }
        }
    }

    /**
     * Maps a setting to the reported status: 1 when "go open" is shown, otherwise 3 when the
     * switch is on and 2 when it is off.
     */
    fun resolveStatus(data: BtsPsgAlertSettingsInfo.BtsSettingInfo): Int{
        when {
            data.canShowGoOpen() -> {
                return 1
            }

            data.isSwitchOpen -> return 3

            else -> return 2

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.log().debug(TAG, "onResume start")
        // isInit is true only on the first resume, before any permission result has been stored.
        requestPermission(!this::isSysNotificationOpen.isInitialized)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The other lifecycle callbacks are empty; only resume starts work.
        Logger.log().debug(TAG, "onDestroy start")
    }
}
