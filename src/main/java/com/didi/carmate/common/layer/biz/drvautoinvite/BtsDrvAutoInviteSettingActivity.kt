/*
 * Shows and edits the driver auto-invite settings. Launch parameters are read from the intent and
 * handed to AutoInviteViewModel, which is then asked for the settings. The screen reacts only
 * through the view model's observed streams: results, the bottom tip, the submit dialog, finish,
 * toast and navigation to the polygon editor. Rows are rebuilt from the returned items into
 * slider, check-label, picker and tip holders. Changes reported by those holders set the edited
 * flag and go back to the view model. A back press after an edit can show a reconfirm dialog that
 * submits the right button's action.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.base.ui.BtsBaseActivity
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsCheckLabelSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsDrvAutoInviteConfiguration
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsPickerSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsSliderSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAICheckLabelVH
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAIPickerVH
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAISliderVH
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAITipVH
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.livedata.LiveEventBus
import com.didi.carmate.common.livedata.ObserverWrapper
import com.didi.carmate.common.utils.BtsParseUtil
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.gear.DebugConfig
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.ui.BtsCloseView
import com.didi.galrotra.common.widget.BtsNetStateView
import com.didi.carmate.widget.ui.BtsTextView
import com.didi.carmate.widget.ui.dialog.CommonDialog
import com.didi.carmate.widget.ui.dialog.DialogFactory
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.commoninterfacelib.statusbar.StatusBarUtil

/**
 * 顺风车司机自动邀请配置页面
 */
class BtsDrvAutoInviteSettingActivity : BtsBaseActivity()
    , BtsAICheckLabelVH.CheckLabelCallback
    , BtsAIPickerVH.PickerCallback
    , BtsAISliderVH.SliderCallback {

    // 配置弹出dialog
    private var dialog: CommonDialog?= null
    // 关闭按钮
    private var closeView: BtsCloseView?= null
    // 标题
    private var titleView: TextView?= null
    // 滑动列表
    private var scrollView: ScrollView?= null
    // 配置容器
    private var itemContainer: LinearLayout?= null
    // 状态页面
    private var netStateView: BtsNetStateView?= null
    // 左侧按钮
    private var leftButton: Button?= null
    // 右侧按钮
    private var rightButton: Button?= null
    // 底部提示
    private var bottomTipView: BtsTextView?= null

    // model
    private lateinit var viewModel: AutoInviteViewModel

    // Right button from the last full render. Kept so a back press after editing can submit its
    // action; it stays null when the response has no right button.
    private var pendingButton: BtsDrvAutoInviteConfiguration.Button?= null
    // 是否进行数据编辑
    private var edited: Boolean = false

    // The views are looked up before initViewModel runs, because the observers and render methods
    // it wires up read these fields.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, true, resources.getColor(android.R.color.white))
        setContentView(ResIds.Layout.bts_drv_auto_invite_setting)
        closeView = findViewById(ResIds.Id.ais_close)
        titleView = findViewById(ResIds.Id.ais_title)
        scrollView = findViewById(ResIds.Id.rv_auto_invite_setting_scroll_container)
        itemContainer = findViewById(ResIds.Id.rv_auto_invite_setting)
        netStateView = findViewById(ResIds.Id.ais_net_state_view)
        leftButton = findViewById(ResIds.Id.ais_action_left)
        rightButton = findViewById(ResIds.Id.ais_action_right)
        bottomTipView = findViewById(ResIds.Id.ais_bottom_tip)

        titleView?.text = ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_title)
        // The close view goes through the same handleBackPress path as the system back key, so it
        // also triggers the reconfirm check.
        closeView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                handleBackPress()
            }
        })
        initViewModel()
    }

    // Every observer is registered before loadSettings and requestSettings are called, so results
    // from that request reach this screen.
    private fun initViewModel() {
        // viewModel
        viewModel = ViewModelProviders.of(this)
            .get(AutoInviteViewModel::class.java)
        // 请求结果
        viewModel.settingsResult.observe(this, Observer {
            // A null result is dropped, so handleResponse always gets a non-null Result.
            handleResponse(it ?: return@Observer)
        })
        viewModel.richInfo.observe(this, Observer {
            refreshBottomTip(it)
        })
        // 提交弹框
        viewModel.dialogState.observe(this, Observer {
            handleDialogState(it)
        })
        // finish事件
        viewModel.finishEvent.observe(this, Observer {
            Logger.instance().info("BtsDAISettingActivity", "[handleFinishActivity] $it")
            // Only an explicit true finishes the screen; false or null is only logged.
            if (it == true) {
                finish()
            }
        })
        // Toast
        viewModel.toastEvent.observe(this, ObserverWrapper {
            Logger.instance().info("BtsDAISettingActivity", "[handleShowToast] $it")
            if (!TextUtils.isEmpty(it)) {
                ToastUtils.showToast(this, it)
            }
        })
        // 地图页面跳转
        viewModel.navigationEvent.observe(this, ObserverWrapper {
            Logger.instance().info("BtsDAISettingActivity", "[handleNavigationEvent] $it")
            // Any event that is not Navigate is ignored here.
            if (it !is AutoInviteViewModel.NavigationEvent.Navigate) {
                return@ObserverWrapper
            }
            val polygon = it.data
            val info = polygon?.polygonInfo
            val data = polygon?.editData

            // The editor needs both the polygon info and its edit data; if either is missing,
            // nothing is opened.
            if (info == null || data == null) {
                Logger.instance().error("BtsDAISettingActivity", "[handleNavigation] Null data.")
                return@ObserverWrapper
            }

            Logger.instance().info("BtsDAISettingActivity",
                "[handleNavigation] open. name=${info.settingName} |data=$data")

            // The polygon info is posted on the bus before the editor activity is started. The
            // edited result comes back on the matching "_result" key observed below.
            LiveEventBus.get<BtsMapPolygonInfo>("drv_auto_invite_edit_polygon").post(info)
            BtsPolygonEditActivity.start(this, data)

        })
        // 编辑范围更新
        LiveEventBus.get<BtsMapPolygonInfo>("drv_auto_invite_edit_polygon_result").observe(this, Observer<BtsMapPolygonInfo> {
            Logger.instance().info("BtsDAISettingActivity", "[handleEditPolygonInfoUpdated] $it")
            // A returned polygon counts as an edit, so a later back press may ask for
            // reconfirmation.
            if (it != null) {
                edited = true
                viewModel.updatePolygon(it)
            }
        })

        // 获取传参
        val routeId = intent.getStringExtra("route_id")
        val fromLat = intent.getStringExtra("from_lat")
        val fromLng = intent.getStringExtra("from_lng")
        val toLat = intent.getStringExtra("to_lat")
        val toLng = intent.getStringExtra("to_lng")
        // A missing "type" extra becomes 0; the string extras are null when absent.
        val type = intent.getIntExtra("type", 0)
        val setupTime = intent.getStringExtra("setup_time")
        val autoInviteKey = intent.getStringExtra("auto_invite_key")
        val fromSource = intent.getStringExtra("from_source")
        val fromName = intent.getStringExtra("from_name")
        val toName = intent.getStringExtra("to_name")

        // The full parameter dump is written only when debug config is enabled.
        if (DebugConfig.isEnable) {
            Logger.instance().info("BtsDAISettingActivity", "[initData] routeId=$routeId" +
                    " |fromLat=$fromLat" +
                    " |fromLng=$fromLng" +
                    " |toLat=$toLat" +
                    " |toLng=$toLng" +
                    " |type=$type" +
                    " |setupTime=$setupTime" +
                    " |autoInviteKey=$autoInviteKey" +
                    " |fromSource=$fromSource" +
                    " |fromName=$fromName" +
                    " |toName=$toName")
        }

        // The launch parameters are handed over first, and the settings request follows.
        viewModel.loadSettings(
            routeId,
            fromLat,
            fromLng,
            toLat,
            toLng,
            type,
            setupTime,
            autoInviteKey,
            fromSource,
            fromName,
            toName
        )

        // 获取配置
        viewModel.requestSettings()
    }

    // Routes a settings result to the net state view and content area. A Success with a non-empty
    // name refreshes one check label; any other Success rebuilds every row.
    private fun handleResponse(result: AutoInviteViewModel.Result<AutoInviteViewModel.SettingsData>) {
        // Here the state view is hidden and then switched to its loading display by showContent.
        // The buttons, tip and list are hidden until a later result.
        if (result is AutoInviteViewModel.Result.Loading) {
            hideLoading()
            showContent()
            Logger.instance().info("BtsDAISettingActivity", "[handleResponse] #Loading#")
        } else if (result is AutoInviteViewModel.Result.Error) {
            hideNetState()
            showError()
            Logger.instance().info("BtsDAISettingActivity", "[handleResponse] #Error#")
        } else if (result is AutoInviteViewModel.Result.Success) {
            hideNetState()
            hideLoading()

            val data = result.data
            // A Success without data hides the whole list and leaves the buttons and tip in their
            // current state.
            if (data == null) {
                ViewUtils.gone(scrollView)
                return
            }

            // For example, name "distance" makes only the check label named "distance" rebind; an
            // empty or null name means a full re-render.
            val refreshName = !TextUtils.isEmpty(data.name)

            Logger.instance().info("BtsDAISettingActivity", "[handleResponse] #Success# refreshName=${data.name}")

            // 拉单条配置项
            if (refreshName) {
                refreshCheckLabel(data)
            }
            // 拉所有配置项
            else {
                renderSettings(data)
            }
        }
    }

    // A Show state creates the dialog once and reuses it on later Show states, so its content
    // stays that of the first Show until a Dismiss. Dismiss drops the reference so the next Show
    // builds a new dialog.
    private fun handleDialogState(state: AutoInviteViewModel.DialogState?) {
        Logger.instance().info("BtsDAISettingActivity", "[handleDialogLoading]")
        if (state is AutoInviteViewModel.DialogState.Show) {
            if (dialog == null) {
                dialog = DialogFactory.create(this, state.data, false)
            }
            dialog?.show("auto_invite_setting_dialog")
        } else if (state is AutoInviteViewModel.DialogState.Dismiss) {
            dialog?.dismiss()
            // Clearing the reference lets the next Show state build a dialog from its own data.
            dialog = null
        }
    }

    private fun refreshBottomTip(richInfo: BtsRichInfo?) {
        Logger.instance().info("BtsDAISettingActivity", "[refreshBottomTip]")
        // A null rich info hides the tip view instead of binding empty content.
        if (richInfo != null) {
            ViewUtils.visible(bottomTipView)
            richInfo.bindView(bottomTipView)
        } else {
            ViewUtils.gone(bottomTipView)
        }
    }

    // Rebinds in place only the check-label rows whose name equals data.name. Other rows and the
    // buttons keep their current binding.
    private fun refreshCheckLabel(data: AutoInviteViewModel.SettingsData) {
        data.items?.forEach {
            if (it is BtsCheckLabelSettingItem && TextUtils.equals(data.name, it.name)) {
                val view = findCheckLabelView(it)
                Logger.instance().info("BtsDAISettingActivity", "[refreshCheckLabel] name=${it.name} |View=$view")
                view?.bind(it)
            }
        }
    }

    // Scans the container's direct children in order and returns the first check-label holder
    // whose matches() accepts the model's name. Returns null when none matches or the container is
    // null.
    private fun findCheckLabelView(model: BtsCheckLabelSettingItem?): BtsAICheckLabelVH? {
        itemContainer?.run {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                if (view is BtsAICheckLabelVH) {
                    // 当获取到CheckLabel
                    if (view.matches(model?.name)) {
                        return view
                    }
                }
            }
        }
        return null
    }

    // Rebuilds the whole list from data.items in their given order, then refreshes the bottom tip
    // and both action buttons.
    private fun renderSettings(data: AutoInviteViewModel.SettingsData) {
        ViewUtils.visible(scrollView)
        // Old rows are removed first, so repeated successes do not stack duplicate rows.
        itemContainer?.removeAllViews()
        data.items?.forEach {
            if (it is BtsSliderSettingItem) {
                val vh = BtsAISliderVH(this)
                vh.callback = this
                vh.bind(it)
                itemContainer?.addView(vh)
            } else if (it is BtsCheckLabelSettingItem) {
                val vh = BtsAICheckLabelVH(this)
                vh.callback = this
                vh.bind(it)
                itemContainer?.addView(vh)
            } else if (it is BtsPickerSettingItem) {
                val vh = BtsAIPickerVH(this)
                vh.callback = this
                vh.bind(it)
                itemContainer?.addView(vh)
            } else if (it is BtsDrvAutoInviteConfiguration.ItemRichInfoWrapper) {
                val vh = BtsAITipVH(this)
                vh.bind(it)
                itemContainer?.addView(vh)
            }
        }

        refreshBottomTip(data.richInfo)

        // Only the right button is remembered for the back-press reconfirmation; the left button
        // is bound but not stored.
        pendingButton = data.rightButton

        bindActionButton(leftButton, data.leftButton)
        bindActionButton(rightButton, data.rightButton)

    }

    // The system back key is routed through the same reconfirmation logic as the close view.
    override fun onBackPressed() {
        handleBackPress()
    }

    private fun handleBackPress() {
        val pending = pendingButton

        // Example: the right button was rendered and a slider moved, so the dialog is shown. With
        // no right button, or with nothing edited, the screen simply finishes.
        if (pending != null && edited) {
            showReconfirmDialog(pending)
        } else {
            finish()
        }
    }

    // Builds a fresh confirm dialog on each call. It is kept in a local and never stored in the
    // dialog field that the view model's dialog state controls.
    private fun showReconfirmDialog(button: BtsDrvAutoInviteConfiguration.Button) {
        val pending = button

        val dialog = DialogFactory.create(this,
            ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_reconfirm_title),
            ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_reconfirm_content),
            ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_reconfirm_submit),
            ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_reconfirm_cancel),
            object : CommonDialog.CommonDialogListener() {

                // Cancelling marks submission as off and leaves the screen without saving.
                override fun onCancel() {
                    viewModel.setSubmitting(false)
                    Logger.instance().warn("BtsDAISettingActivity", "Reconfirm Button.Cancel")
                    // 取消直接退出
                    finish()
                }

                // Confirming submits the pending right button's action with a loading text. The
                // screen stays open until the view model sends a finish event.
                override fun onConfirm() {
                    viewModel.setSubmitting(true)
                    viewModel.submitAction(
                        pending.actionType,
                        AutoInviteRequest(this@BtsDrvAutoInviteSettingActivity),
                        ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_loading)
                    )
                }

            })
        dialog.show("auto_invite_setting_confirm_dialog")
    }

    // A null action hides the button and removes its listener, so a stale action from an earlier
    // render cannot fire.
    private fun bindActionButton(btn: Button?, action: BtsDrvAutoInviteConfiguration.Button?) {
        if (action == null) {
            ViewUtils.gone(btn)
            btn?.setOnClickListener(null)
        } else {

            ViewUtils.visible(btn)
            btn?.text = action.label
            btn?.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View?) {
                    // The pressed button is passed to selectButton before its action is submitted.
                    viewModel.selectButton(action)
                    viewModel.submitAction(
                        action.actionType,
                        AutoInviteRequest(this@BtsDrvAutoInviteSettingActivity),
                        ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_loading))
                }

            })
        }
    }

    // Puts the state view into its loading display and hides the buttons, tip and scroll area.
    private fun showContent() {
        netStateView?.showLoading()
        // 更新内容区域
        ViewUtils.gone(leftButton, rightButton, bottomTipView, scrollView)
    }

    private fun hideNetState() {
        netStateView?.hide()
    }

    // The retry listener repeats the same settings request with the parameters already given to
    // the view model.
    private fun showError() {
        netStateView?.setRetryListener(View.OnClickListener {
            viewModel.requestSettings()
        })
        netStateView?.showRetry()
    }

    private fun hideLoading() {
        netStateView?.hide()
    }


    // Each slider change marks the screen as edited and forwards the row name and new value.
    override fun onSliderChanged(name: String, value: String?) {
        Logger.instance().info("BtsDAISettingActivity", "[onSliderChanged] key=$name |value=$value")
        edited = true
        viewModel.updateSetting(name, value)
    }

    // A distance choice marks the screen as edited. It is sent to the view model with a loading
    // text and a true flag.
    override fun onCheckChanged(name: String, polygonInfo: BtsMapPolygonInfo, distanceItem: BtsMapPolygonInfo.DistanceItem) {
        edited = true
        viewModel.updateDistance(name, polygonInfo, distanceItem, ResUtils.getString(ResIds.StringRes.bts_drv_auto_invite_setting_loading), true)
        Logger.instance().info("BtsDAISettingActivity", "[onCheckChanged] key=$name |value=${distanceItem.value}")
    }

    // Opening the editor does not set edited; that happens only when an edited polygon comes back
    // on the result bus.
    override fun onEditPolygonClick(name: String, polygonInfo: BtsMapPolygonInfo) {
        viewModel.editPolygon(name, polygonInfo)
        Logger.instance().info("BtsDAISettingActivity", "[onEditPolygonClick] key=$name")
    }

    override fun onCheckUnfold(name: String) {
        Logger.instance().info("BtsDAISettingActivity", "[onCheckUnfold] key=$name")
        // Unfolding is forwarded only on API 26 and later; on older versions the call is only
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewModel.unfold(name)
        }
    }

    override fun onPickerChanged(name: String, value: String?) {
        Logger.instance().info("BtsDAISettingActivity", "[onPickerChanged] key=$name |value=$value")
        edited = true
        viewModel.updateSetting(name, value)
    }

    // Label clicks and dismissals need no handling on this screen.
    override fun onLabelClick(name: String) {
    }

    override fun onLabelDismiss(name: String) {
    }

    companion object {
        /**
         * Copies the deep-link query parameters into intent extras under the same keys that
         * initViewModel reads back.
         */
        fun launch(context: Context, uri: Uri) {

            val routeId = uri.getQueryParameter("route_id")
            val fromLat = uri.getQueryParameter("from_lat")
            val fromLng = uri.getQueryParameter("from_lng")
            val toLat = uri.getQueryParameter("to_lat")
            val toLng = uri.getQueryParameter("to_lng")
            // The type parameter is parsed with 0 as its default and stored as an Int extra; all
            // other parameters stay strings and may be null.
            val type = BtsParseUtil.parse(uri.getQueryParameter("type"), 0).toInt()

            val setupTime = uri.getQueryParameter("setup_time")
            val autoInviteKey = uri.getQueryParameter("auto_invite_key")
            val fromSource = uri.getQueryParameter("from_source")
            val fromName = uri.getQueryParameter("from_name")
            val toName = uri.getQueryParameter("to_name")

            val intent = Intent(context, BtsDrvAutoInviteSettingActivity::class.java)
            val bundle = Bundle()
            bundle.putString("route_id", routeId)
            bundle.putString("from_lat", fromLat)
            bundle.putString("from_lng", fromLng)
            bundle.putString("to_lat", toLat)
            bundle.putString("to_lng", toLng)
            bundle.putInt("type", type)
            bundle.putString("setup_time", setupTime)
            bundle.putString("auto_invite_key", autoInviteKey)
            bundle.putString("from_source", fromSource)
            bundle.putString("from_name", fromName)
            bundle.putString("to_name", toName)
            intent.putExtras(bundle)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
