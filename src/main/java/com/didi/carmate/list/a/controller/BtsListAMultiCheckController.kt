/*
 * Runs a combined verification screen by binding the activity's views, observing the LiveData from
 * MultiCheckViewModel and drawing each emitted model into the title bar, two cards, two action
 * buttons and an auto-apply checkbox. The controller registers itself as a lifecycle observer, so
 * each ON_RESUME calls loadData. loadData shows a loading state and then either asks the view
 * model to refresh or, when offline, pushes null so that the observer shows the error state. The
 * action buttons send the checkbox state and any popup text to the view model, then open the
 * returned URL through Dispatcher. Taps and renders report trace events.
 */
package com.didi.carmate.list.a.controller

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.PopupCallbacks
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.sdk.util.Utils as NetworkUtil
import com.didi.carmate.gear.login.LoginHelperFactory
import com.didi.carmate.list.R
import com.didi.carmate.list.a.activity.BtsListAMultiCheckActivity
import com.didi.carmate.list.a.viewmodel.MultiCheckViewModel
import com.didi.carmate.list.a.model.BtsListAPsgMultiCheckModel
import com.didi.carmate.list.a.widget.AutoStrivePop
import com.didi.carmate.list.a.widget.mixcheck.BtsListAMultiCardView
import com.didi.carmate.list.a.widget.mixcheck.BtsListAMultiCheckAutoStriveCheckBox
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceEventImpl
import com.didi.galrotra.common.widget.BtsNetStateView
import com.didi.carmate.widget.ui.DrawableBuilder
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.sdk.view.titlebar.CommonTitleBar

//组合认证
class BtsListAMultiCheckController constructor(private val activity: BtsListAMultiCheckActivity) :
    LifecycleObserver {

    private lateinit var titleBar: CommonTitleBar
    private lateinit var safeCardView: BtsListAMultiCardView
    private lateinit var recordCardView: BtsListAMultiCardView
    private lateinit var authBtn: TextView
    private lateinit var recordBtn: TextView
    private lateinit var checkBox: BtsListAMultiCheckAutoStriveCheckBox
    private lateinit var netStateView: BtsNetStateView

    /**
     * Kept so a second guide response does not open another popup over one still showing;
     * updateStatusBar also reads it.
     */
    var autoStrivePop: AutoStrivePop? = null
    /**
     * Text reported by the popup callback, passed to requestAuth; null until the popup reports.
     */
    private var autoStriveText: String? = null
    /**
     * Scoped to the activity, so the same view model and its LiveData outlive configuration
     * changes.
     */
    private val viewModel: MultiCheckViewModel =
        ViewModelProviders.of(activity).get(MultiCheckViewModel::class.java)

    companion object {}

    init {
        // Registration comes first so onResume's loadData reaches this controller; bindViews must
        // run before observing because bindData writes to lateinit views that would throw if still
        // unassigned.
        activity.lifecycle.addObserver(this)
        bindViews()
        //观察modal
        viewModel.multiCheckData().observe(activity, Observer {
            // A null value stands for failure, and bindData turns it into the error view.
            bindData(it)
        })
    }

    private fun bindViews() {

        titleBar = activity.findViewById(R.id.bts_pub_multi_check_title_bar)
        safeCardView = activity.findViewById(R.id.bts_pub_multi_safe_card)
        recordCardView = activity.findViewById(R.id.bts_pub_multi_record_card)
        authBtn = activity.findViewById(R.id.bts_pub_multi_just_auth_btn)
        recordBtn = activity.findViewById(R.id.bts_pub_multi_confirm_all_btn)
        checkBox = activity.findViewById(R.id.bts_pub_psg_open_auto_strive)
        netStateView = activity.findViewById(R.id.bts_pub_multi_net_status)
        // The back arrow reports click 1 before leaving.
        titleBar.setLeftImage(
            DrawableBuilder(activity).setWidth(27f, true).setHeight(27f, true).setStrokeWidth(2f, true)
                .setColorRes(R.color.bts_color_172C37).build()
        ) {
            trackClick(1)
            activity.onBackPressed()
        }

        // The first retry refreshes directly with no loading state; showNetError later replaces it
        // with loadData, which checks the network first.
        netStateView.setRetryListener(View.OnClickListener { viewModel.refresh() })
    }

    private fun showNetError() {
        // Hiding first clears whatever state was shown before.
        netStateView.hide()
        netStateView.showError()
        netStateView.setRetryListener(View.OnClickListener { loadData() })
    }

    private fun showLoading() {
        netStateView.hide()
        netStateView.showLoading()
    }

    private fun loadData() {
        showLoading()
        if (NetworkUtil.isNetworkConnected(activity)) {
            viewModel.refresh()
        } else {
            // Setting null on purpose sends the offline case through bindData's error branch, so
            // no request is made.
            viewModel.multiCheckData().value = null
        }
    }

    private fun bindData(model: BtsListAPsgMultiCheckModel?) {
        if(model == null) {
           showNetError()

            return
        } else {
            netStateView.hide()
        }

        //设置标题
        titleBar.setTitle(model?.nativeTitle)
        //安全列表卡片
        var safeModel = model?.safeCardModel
        if(null != safeModel) {
            // The card's callback value goes straight through as click_result.
            safeCardView.bind(safeModel) {
                trackClick(it)
            }
        }
        //访问记录卡
        val recordModel = model?.recordModel
            if(null != recordModel) {
                recordCardView.bind(recordModel) {
                    // Record-card events are remapped, 2 to 5 and 3 to 6; any other value is not
                    // reported.
                    when(it) {
                        2 -> {trackClick(5)}
                        3 -> {trackClick(6)}
                    }
                }
            }
        //认证按钮
        authBtn.text = model?.authBtn?.text
        recordBtn.text = model?.authRecordBtn?.text


        // Listeners are replaced on every emission and capture the latest model. When the button
        // type is null, no auth request is sent, but the time is still saved and the click is
        // tracked.
        authBtn.setOnClickListener {
            model?.authBtn?.type?.let {
                toAuth(it)
            }
            saveGuideShownTime()
            trackClick(10)

        }
        recordBtn.setOnClickListener {
            model?.authRecordBtn?.type?.let {
                toAuth(it)
            }
            saveGuideShownTime()
            trackClick(9)
        }
        //自动申请
        val autoStriveModel = model?.autoStriveModel
        if(null != autoStriveModel) {
            ViewUtils.show(checkBox)
            // The listener given to bind opens the guide popup and reports click 8.
            checkBox.bind(autoStriveModel, object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    showAutoStrivePop()
                    trackClick(8)
                }
            })
        }else {
            ViewUtils.hide(checkBox)
        }
        // This is set even when the checkbox is hidden. It flips the state before tracking, so
        // is_tick reflects the new state.
        checkBox.setOnClickListener{
            checkBox.setChecked(!checkBox.isChecked())
            trackClick(7)
        }
        trackShow()

    }

    /**
     * Stores the current time in whole seconds under a key suffixed with the user id; for example,
     * 1700000000123 ms is saved as "1700000000".
     */
    private fun saveGuideShownTime() {
        val preferenceService = Logger.preferences()
        preferenceService.putString(
            activity,
            "bts_list_psg_auto_strive_guide_first_time" + LoginHelperFactory.get().getUid(),
            (System.currentTimeMillis() / 1000).toString()
        )
    }

    private fun toAuth(url: String) {

        // The server receives "1" for checked and "0" for unchecked.
        val checkBoxStatus = if (checkBox.isChecked()) "1" else "0"
        // The callback's url shadows the parameter; it dispatches only when result is 0 and the
        // returned url is non-empty, and otherwise shows errMsg as a toast.
        viewModel.requestAuth(url, checkBoxStatus, autoStriveText) { url, result, errMsg ->

            if(result != 0 || url.isNullOrEmpty()) {
                ToastUtils.show(activity, errMsg)
                return@requestAuth
            }
            Dispatcher.get().dispatch(activity, url)
        }

    }


    private fun showAutoStrivePop() {

        // A null errorcode is treated as failure, just like a non-zero code or a missing model.
        viewModel.requestAutoStriveGuide() { model, errorcode, errorMsg ->
            if (errorcode == null || errorcode != 0 || model == null) {
                ToastUtils.show(activity, errorMsg)
                Log.d("devlog", "error:" + errorMsg + "--" + errorcode)
                return@requestAutoStriveGuide
            }
            if (autoStrivePop != null && autoStrivePop!!.isShowing()) {
                return@requestAutoStriveGuide
            }
            // Copies acceptScheme into autoStriveScheme before the popup is built from the model.
            model.autoStriveScheme = model.acceptScheme
            // The popup's choice sets the checkbox and stores the text for the next toAuth call.
            autoStrivePop = AutoStrivePop(activity, null, model, null) { isChecked, text ->
                checkBox.setChecked(isChecked)
                autoStriveText = text
            }
            // Both dismiss and cancel go through updateStatusBar.
            autoStrivePop?.setOnDismissListener(PopupCallbacks.OnDismissListener { updateStatusBar() })
            autoStrivePop?.setOnCancelListener(PopupCallbacks.OnCancelListener { updateStatusBar() })
            autoStrivePop?.show()
        }
    }

    /**
     * Sets a transparent status bar when the popup exists and isShowing returns true; otherwise it
     * returns without changing the colour.
     */
    private fun updateStatusBar() {
        if (null == autoStrivePop) {
            return
        }
        val isShowing = autoStrivePop?.isShowing() == true
        if (autoStrivePop != null && isShowing) {
            if (isShowing) {
                StatusBarUtil.setStatusBarColor(
                    activity, true,
                    activity.resources.getColor(android.R.color.transparent)
                )
                return
            }
            StatusBarUtil.setStatusBarColor(
                activity, true,
                activity.resources.getColor(android.R.color.white)
            )
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.log().info("BtsPubPsgMultiCheckController", "onResume start")
        // Each resume reloads, so coming back from a dispatched auth page redraws the screen with
        // fresh data.
        loadData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.log().info("BtsPubPsgMultiCheckController", "onDestroy start")

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onBaseDestroy() {
        // This shares ON_DESTROY with onDestroy and detaches the controller so the lifecycle no
        // longer holds it.
        activity.lifecycle.removeObserver(this)
    }

    private fun trackShow() {
        val model = viewModel.multiCheckData().value
        // is_flash is 1 only when a model exists and needShowAutoStrive is true, and 2 otherwise,
        // including when the model is null.
        val isShowAutoStrive = if (null != model && model.needShowAutoStrive()) 1 else 2

        Logger.trace().event("beat_p_safetask_union_sw")
            .withTrace(TraceEventImpl())
            .add("is_flash", isShowAutoStrive)
            .report()
    }

    private fun trackClick(clickResult: Int) {
        val model = viewModel.multiCheckData().value
        val isShowAutoStrive = if (null != model && model.needShowAutoStrive()) 1 else 2
        // is_tick is 1 when the checkbox is unchecked and 2 when it is checked.
        val isCanChecked = if (!checkBox.isChecked()) 1 else 2

        Logger.trace().event("beat_p_safetask_union_ck")
            .withTrace(TraceEventImpl())
            .add("is_flash", isShowAutoStrive)
            .add("click_result", clickResult)
            .add("is_tick", isCanChecked)
            .report()
    }

}
