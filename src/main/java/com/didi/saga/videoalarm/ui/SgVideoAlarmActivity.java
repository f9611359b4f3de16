/*
 * Runs a full-screen video alarm call: it asks for camera and audio permissions, confirms with a
 * dialog, starts the call through the view model, and redraws from each ViewState it observes. The
 * shared field callStatus drives everything. updateView moves it between INIT, WAITING, CHATTING
 * and the error and hang-up states, and a one-second ticker on the handler reads it to show the
 * wait time, the call duration or a countdown before the dialer opens with 110. The page leaves
 * through the hang-up button, through the dialer opening after too long a wait or after the error
 * countdown, or through a close two seconds after a hang-up status. onDestroy resets the status,
 * releases the view model, removes every handler callback and releases audio routing.
 */
package com.didi.saga.videoalarm.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.didi.saga.videoalarm.AppResources;
import com.didi.saga.videoalarm.biz.SgVideoCallStatus;
import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.databinding.ActivityVideoAlarmBinding;
import com.didi.saga.videoalarm.ui.model.ViewState;
import com.didi.saga.videoalarm.ui.viewmodel.VideoAlarmViewModel;
import com.didi.saga.videoalarm.util.ActivityHelper;
import com.didi.saga.videoalarm.util.AudioRouter;
import com.didi.saga.videoalarm.util.Logger;
import com.didi.saga.videoalarm.util.PermissionHelper;
import com.didi.saga.videoalarm.util.StatEvent;
import com.didi.saga.videoalarm.util.VideoAlarmTracker;
import com.didi.sdk.util.ToastHelper;

import java.text.DecimalFormat;

/**
 * The fields below are read and written by the ticker, updateView and the click handlers, which
 * all run on the main looper. elapsedSeconds is one counter reused by the wait clock and the call
 * clock, and startTimer zeroes it each time a phase starts.
 */
public class SgVideoAlarmActivity extends AppCompatActivity {

    /**
     * 页面TAG
     */
    private final String TAG = "SgVideoAlarmActivity";
    /**
     * 业务实现类
     */
    private VideoAlarmViewModel viewModel;

    /**
     * 申请权限
     */
    private final int permissionRequestCode = 1;

    /**
     * 界面数据绑定对象
     */
    private ActivityVideoAlarmBinding binding;

    /**
     * 打110自动化倒计时
     */
    private final int initialCountdown = 10;

    /**
     * 计时器
     */
    private int elapsedSeconds = 0;

    /**
     * 最大打110等待时间
     */
    private int maxWaitSeconds = 300;

    /**
     * 失败时打110的文案提示
     */
    private int countdown = initialCountdown;

    /**
     * 记录当前的类型，包括失败的类型
     */
    private SgVideoCallStatus callStatus = SgVideoCallStatus.INIT;

    /**
     * 视频连接session ID
     */
    private String sessionId;

    /**
     * 定时器
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * 定时器
     */
    Runnable ticker = new Runnable() {
        // Each tick draws according to callStatus and then posts itself again one second later, so
        // the loop keeps going until startTimer or onDestroy removes it from the handler.
        @Override
        public void run() {
            if (callStatus == SgVideoCallStatus.INIT || callStatus == SgVideoCallStatus.WAITING) {
                // 等待超过最大时长，自动打110
                if (elapsedSeconds >= maxWaitSeconds) {
                    // With the default limit of 300, this fires on the tick where elapsedSeconds
                    // reaches 300, about five minutes after startTimer. A positive waitTime from a
                    // WAITING state replaces the limit.
                    call110(binding.call110Button);
                }
                binding.waitText.setText(getText(AppResources.StringResources.video_alarm_wait_time) + formatDuration(elapsedSeconds));
            } else if (callStatus == SgVideoCallStatus.CHATTING) {
                binding.timerText.setText(formatDuration(elapsedSeconds));
            } else if (callStatus == SgVideoCallStatus.WAITING_ERROR) {
                binding.waitText.setVisibility(View.VISIBLE);
                // countdown starts at 10, so successive ticks show 10, 9 … 0. The dialer opens on
                // the eleventh tick, about ten seconds after the timer starts, because the first
                // tick runs at once.
                binding.waitText.setText(countdown + getString(AppResources.StringResources.video_alarm_wait_error_open_110));
                if (countdown == 0) {
                    call110(binding.call110Button);
                    VideoAlarmTracker.track(StatEvent.AUTO_CALL_110, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
                }
                // The decrement comes after the check, so 0 is still shown on the tick that opens
                // the dialer.
                countdown--;
            }
            // Counted in every state, including WAITING_ERROR, where the value is not shown.
            elapsedSeconds++;
            handler.postDelayed(ticker, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        getWindow().setNavigationBarColor(Color.BLACK);
        // The binding must exist before the observer and the ticker run, since both write to its
        // views.
        binding = DataBindingUtil.setContentView(this, AppResources.LayoutRes.sg_activity_video_alarm);

        //初始化
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(VideoAlarmViewModel.class);
        // With this activity as owner, LiveData delivers values only while the page is started.
        // Null values still reach updateView, which treats them as a network error.
        viewModel.getViewState().observe(this, this::onViewStateChanged);
        //绑定
        binding.setViewModel(viewModel);
        viewModel.attach(this);

        //申请权限
        if (!(PermissionHelper.getInstance().checkAndRequest(SgVideoAlarmActivity.this, permissionRequestCode, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS))) {
            Logger.d(TAG, "onCreate..., no permission !");
            // Without all three permissions, both the confirm dialog and the page-show event are
            // skipped. The call then starts from onRequestPermissionsResult once every permission
            // is granted.
            return;
        }

        // Confirm starts the call through beginCall. Cancel dismisses the dialog and closes the
        // page.
        AlarmDialog.getInstance().show(this, "", getString(AppResources.StringResources.video_alarm_dialog_content), getString(AppResources.StringResources.video_alarm_dialog_btn_confirm), getString(AppResources.StringResources.video_alarm_dialog_btn_cancel), this::onStartClick, this::onCancelClick, false);

        //埋点：曝光
        VideoAlarmTracker.track(StatEvent.PAGE_SHOW, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
    }

    private void onViewStateChanged(ViewState viewState) {
        updateView(viewState);
        // updateView runs first for every value, null included, and only non-null states are
        // pushed into the layout binding.
        if (viewState != null) {
            binding.setViewState(viewState);
        }
    }

    private void onStartClick(View v) {
        beginCall();
    }

    private void onCancelClick(View v) {
        AlarmDialog.getInstance().dismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        callStatus = SgVideoCallStatus.INIT;
        if (viewModel != null) {
            // The view model is released before it is detached from this activity.
            viewModel.release();
            viewModel.detach(this);
        }
        // Removing every callback stops the ticker and any two-second close still pending from
        // scheduleFinish.
        handler.removeCallbacksAndMessages(null);
        AudioRouter.release();
    }

    /**
     * 刷新界面
     */
    public void updateView(ViewState data) {
        Logger.d(TAG, "updateView..., data=" + String.valueOf(data));
        // A missing or failed response moves INIT to WAITING_ERROR, which starts the 10-second
        // auto-110 countdown. Any other status is kept, and the timer is restarted only in
        // WAITING_ERROR.
        if (data == null || data.response == null || !data.response.result) {
            // 网络异常
            if (callStatus == SgVideoCallStatus.INIT) {
                callStatus = SgVideoCallStatus.WAITING_ERROR;
            }
            showNetworkError();
            return;
        }

        // From here data and data.response are non-null and result is true. HANGUP and WAITING are
        // handled by their own if blocks, then the else-if chain handles transitions that depend
        // on the current callStatus.
        Logger.d(TAG, "updateView... change status to:" + data.status.getInfo());
        if (data.status == SgVideoCallStatus.HANGUP) {
            // A hang-up during a call is recorded as HANGUP, and in any other state the status
            // falls back to INIT. In both cases the page closes two seconds later.
            if (callStatus == SgVideoCallStatus.CHATTING) {
                //正在视频中，记录为挂断
                callStatus = SgVideoCallStatus.HANGUP;
            } else {
                callStatus = SgVideoCallStatus.INIT;
            }
            Logger.d(TAG, "updateView... change status to:STATUS_HANGUP");
            //挂断后2s退出
            scheduleFinish();
        }
        if (data.status == SgVideoCallStatus.WAITING) {
            callStatus = SgVideoCallStatus.WAITING;
            Logger.d(TAG, "updateView... change status to:STATUS_WAITING");
            // A zero or negative waitTime keeps the earlier limit, which is 300 unless a previous
            // state set it.
            if (data.response.waitTime > 0) {
                maxWaitSeconds = data.response.waitTime;
            }
            sessionId = data.response.sessionId;

            //埋点：等待接通阶段
            VideoAlarmTracker.track(StatEvent.WAITING, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
        }
        // CHATTING is accepted only coming from WAITING, and in any other state it changes
        // nothing. startTimer zeroes elapsedSeconds, so the call clock starts at 00:00.
        if (callStatus == SgVideoCallStatus.WAITING && data.status == SgVideoCallStatus.CHATTING) {
            callStatus = SgVideoCallStatus.CHATTING;
            Logger.d(TAG, "updateView... change status to:STATUS_CHATTING");

            //开始计时
            startTimer();
            //埋点：连接成功阶段
            VideoAlarmTracker.track(StatEvent.CONNECTED, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
        } else if (callStatus == SgVideoCallStatus.WAITING && data.status == SgVideoCallStatus.WAITING_ERROR) {
            Logger.d(TAG, "updateView... change status to:WAITING_ERROR");
            // 等待出错
            callStatus = SgVideoCallStatus.WAITING_ERROR;
            // callStatus is already WAITING_ERROR here, so showNetworkError starts the countdown
            // to the dialer.
            showNetworkError();
        } else if (callStatus == SgVideoCallStatus.WAITING && data.status == SgVideoCallStatus.HANGUP_BY_ERROR) {
            // 等待失败
            Logger.d(TAG, "updateView... change status to:HANGUP_BY_ERROR, video_alarm_call_fail");
            // An error while waiting shows the call-failed toast. The next branch handles the same
            // status during a call with a poor-network toast and ignores it in every other state.
            callStatus = SgVideoCallStatus.HANGUP_BY_ERROR;
            ToastHelper.showShort(this, AppResources.StringResources.video_alarm_call_fail);
            //挂断后2s退出
            scheduleFinish();

        } else if (data.status == SgVideoCallStatus.HANGUP_BY_ERROR) {
            //挂断后2s退出
            if (callStatus == SgVideoCallStatus.CHATTING) {
                // 通话失败
                Logger.d(TAG, "updateView... change status to:HANGUP_BY_ERROR,video_alarm_network_bad");
                callStatus = SgVideoCallStatus.HANGUP_BY_ERROR;
                ToastHelper.showShort(this, AppResources.StringResources.video_alarm_network_bad);
                scheduleFinish();
            }
        } else if (callStatus == SgVideoCallStatus.WAITING && data.status == SgVideoCallStatus.HANGUP_BY_REMOTE) {
            // 远程挂断，等待失败
            Logger.d(TAG, "updateView... change status to:HANGUP_BY_REMOTE, and finish(),video_alarm_call_fail");
            // A remote hang-up while waiting is reported as a failed call, and from any other
            // state the next branch shows the hung-up-by-remote toast. Both paths close the page
            // after two seconds.
            callStatus = SgVideoCallStatus.HANGUP_BY_REMOTE;
            ToastHelper.showShort(this, AppResources.StringResources.video_alarm_call_fail);
            //挂断后2s退出
            scheduleFinish();
        } else if (data.status == SgVideoCallStatus.HANGUP_BY_REMOTE) {
            Logger.d(TAG, "updateView... change status to:HANGUP_BY_REMOTE, and finish()");
            callStatus = SgVideoCallStatus.HANGUP_BY_REMOTE;
            ToastHelper.showShort(this, AppResources.StringResources.video_alarm_hangup_by_remote);
            //挂断后2s退出
            scheduleFinish();
        }
    }

    /**
     * 呼叫网络错误
     */
    private void showNetworkError() {
        binding.statusText.setText(getText(AppResources.StringResources.video_alarm_network_error));
        binding.statusText.setTextColor(Color.parseColor("#FF4D4F"));
        // The wait text starts at 10 to match what the first countdown tick will show.
        binding.waitText.setText("10" + getString(AppResources.StringResources.video_alarm_wait_error_open_110));
        binding.waitText.setTextColor(Color.parseColor("#FF4D4F"));
        binding.closeButton.setText(AppResources.StringResources.video_alarm_btn_close);
        //自动打110
        if (callStatus == SgVideoCallStatus.WAITING_ERROR) {
            // Only WAITING_ERROR starts the countdown. A null or failed update in any other state
            // shows the red error texts but keeps the running timer.
            startTimer();
        }
        VideoAlarmTracker.track("", VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
    }

    /**
     * 点击开始呼叫客服
     */
    private void beginCall() {
        // Zeroing elapsedSeconds here makes the wait clock and the maxWaitSeconds limit count from
        // the moment the call is requested.
        startTimer();
        viewModel.startCall(binding.hangUpButton);
        //埋点：点击视频环
        VideoAlarmTracker.track(StatEvent.START_CALL, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
    }

    /**
     * 点击110按钮
     */
    public void onClick110(View view) {
        // call110 hangs up and calls finish, and the tracking below still runs because finish does
        // not end this method.
        call110(binding.call110Button);
        //埋点
        VideoAlarmTracker.track(StatEvent.CLICK_110, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
    }

    /**
     * 点击挂断按钮
     */
    public void hangUp(View v) {
        // 如果在通话中，就弹出窗口
        if (callStatus == SgVideoCallStatus.CHATTING || callStatus == SgVideoCallStatus.WAITING) {
            // While waiting or chatting, a confirm dialog is shown. The lambda keeps the pressed
            // button v, so onHangUpConfirmed can tell the waiting and calling hang-up buttons
            // apart.
            AlarmDialog.getInstance().show(this, "", getString(AppResources.StringResources.video_alarm_ask_hangup), getString(AppResources.StringResources.video_alarm_hangup_ok), getString(AppResources.StringResources.cancel), view -> onHangUpConfirmed(v, view), view -> dismissDialog(view), false);
            return;
        }
        // In every other state the call is hung up and the page closes without asking.
        viewModel.hangUp();

        if (v.getId() == AppResources.IdRes.waiting_hangup) {
            VideoAlarmTracker.track(StatEvent.WAITING_HANGUP, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
        }
        finish();
    }

    private void onHangUpConfirmed(View hangUp, View v) {
        // finish does not end this method, so the tracking below still runs. At most one of the
        // two events fires, chosen by the button id.
        viewModel.hangUp();

        //关闭界面
        finish();
        //埋点
        if (hangUp.getId() == AppResources.IdRes.waiting_hangup) {
            VideoAlarmTracker.track(StatEvent.WAITING_HANGUP_CONFIRM, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
        }
        if (hangUp.getId() == AppResources.IdRes.calling_hangup) {
            VideoAlarmTracker.track(StatEvent.CALLING_HANGUP_CONFIRM, VideoAlarmManager.getInstance().getTrackInfo(), callStatus);
        }
    }

    /**
     * Static because it only touches the shared dialog instance, and the button view is ignored.
     */
    private static void dismissDialog(View v) {
        AlarmDialog.getInstance().dismiss();
    }

    /**
     * 打110
     */
    public void call110(View view) {
        // ACTION_DIAL opens the dialer with 110 filled in; it does not place the call. The context
        // comes from VideoAlarmManager, and FLAG_ACTIVITY_NEW_TASK lets startActivity work when
        // that context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VideoAlarmManager.getInstance().getContext().startActivity(intent);
        // The video call is hung up and the page closed once the dialer has launched, whether a
        // tap or the ticker started it.
        viewModel.hangUp();
        //关闭界面
        finish();
    }

    /**
     * format时长格式
     *
     * @param seconds 秒
     */
    private String formatDuration(int seconds) {
        // Hours appear only when non-zero: 65 gives 01:05 and 3725 gives 01:02:05.
        int hh = seconds / 3600;
        String sHH = new DecimalFormat("00").format(hh);
        String sMM = new DecimalFormat("00").format((seconds % 3600) / 60);
        String sSS = new DecimalFormat("00").format((seconds % 60));
        return (hh == 0 ? "" : sHH + ":") + sMM + ":" + sSS;
    }

    /**
     * 重置并开始计时
     */
    private void startTimer() {
        // This clears only the pending ticker, so only one tick loop ever runs and a pending
        // close is kept.
        handler.removeCallbacks(ticker);
        // The ticker is posted with no delay, so the first tick draws immediately with
        // elapsedSeconds at 0.
        elapsedSeconds = 0;
        binding.timerText.setText(formatDuration(elapsedSeconds));
        handler.post(ticker);
    }

    /**
     * 2s后关闭界面
     */
    private void scheduleFinish() {
        // Runs on the same handler, so onDestroy can cancel it before it fires.
        handler.postDelayed(this::closeScreen, 2000);
    }

    /**
     * 关闭界面
     */
    private void closeScreen() {
        finish();
    }

    /**
     * The result is only logged, with no other handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.w(TAG, "onActivityResult, requestCode " + requestCode + ",result = " + resultCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause..., ");
        // The screen is kept on only while the page is in the foreground: the flag is added in
        // onResume and cleared here.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume..., ");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Because super is not called, the back key does nothing, and the page closes only through its
     * buttons, the dialer or a scheduled close.
     */
    @Override
    public void onBackPressed() {
        //禁止用户后退
    }

    /**
     * Every request code is handled the same way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the request is cancelled and the arrays are empty, it is treated as denied.
        if (grantResults.length == 0) {
            PermissionHelper.getInstance().handleDenied(SgVideoAlarmActivity.this);
            return;
        }
        int size = permissions.length;
        // The first denied result calls handleDenied and stops. Only when every result is granted
        // does beginCall run, and it does so without the confirm dialog from onCreate.
        for (int i = 0; i < size; i++) {
            Logger.d(TAG, "onRequestPermissionsResult, " + permissions[i] + ",result = " + grantResults[i]);
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                PermissionHelper.getInstance().handleDenied(SgVideoAlarmActivity.this);
                return;
            }
        }
        //开始呼叫
        beginCall();
    }
}
