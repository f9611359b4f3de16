/*
 * Drives the emergency-alarm screen through four steps: a three-second countdown that records
 * audio, a server alarm request, a cancel request, and a timed stop of the recording that keeps
 * running after a cancel. The shared OneAlarmManager singleton holds the recorder, timer, uploader
 * and network service, plus the alarm state the screen switches on: 3 while counting down, 1 once
 * the alarm request succeeds, 2 after a successful cancel while recording continues, and 0
 * otherwise. onCreate binds the views, builds the countdown animator and restores the view from
 * that state. The animator's end callback starts the upload and the alarm request, and the request
 * callbacks change the state and redraw the page. Static fields (handler, start time, hint and the
 * delayed stop task) outlive one activity instance, so a later instance can continue or stop the
 * same recording.
 */
package com.didi.sdk.onealarm;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.commoninterfacelib.permission.IntentUtil;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.util.AlarmRecordUtil;
import com.didi.sdk.onealarm.util.Logger;
import com.didi.sdk.onealarm.util.TimeUtil;
import com.didi.sdk.onealarm.view.CircularProgressBar;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.tips.TipsContainer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Listens for its own button clicks and for emergency-contact changes from the manager, and
 * registers itself for the latter at the end of onCreate and removes itself in onDestroy.
 */
public class AlarmActivity extends TheOneBaseActivity implements View.OnClickListener, IEmcChangeListener {

    private static final String APOLLO_NAME = "emergency_time_switch";
    private static final String APOLLO_LENGTH = "length";
    private static final String TAG = "AlarmActivity";
    /**
     * The animator takes ten steps per countdown second, so a 3 s countdown runs through the
     * values 0..30.
     */
    private static final int ANI_MULTIPLE = 10;//ms-->s*10
    /**
     * Delay after a successful cancel before PendingStopRecordTask stops the recording that is
     * still running.
     */
    public static final int PENDING_RECORD_TIME = 1 * 60 * 1000;// 1 分钟;
    public static final int UPLOAD_INTERVAL = 30 * 1000;//30s
    /**
     * Fixed id, so each back press during an active alarm replaces the same notification instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 1111;
    public static final String EXTRA_CONTINUE = "EXTRA_CONTINUE";
    public static final String EXTRA_HINT = "EXTRA_HINT";
    /**
     * Ties the permission request in startCountdown to its handling in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_AUDIO_PERMISSION = 1;
    private static final int STATE_NO_PERMISSION = 1;

    private View backBtn;
    private TextView startStopBtn;
    private TextView title;
    private TextView description;
    private TextView contentRecordTime;
    private ViewGroup content;
    private View divider;
    private Button cancelBtn;
    private View simulationBtn;
    private Button addEmc;
    private View contentUploadAudio;
    private View contentSendSms;
    private View contentUploadPosition;
    private View contentUploadAudioIcon;
    private TextView smsTitle;
    private TextView contentSendSmsDes;
    private TextView contentUploadAudioTitle;
    private TextView contentUploadAudioDes;
    private View recordImage;
    private View countDownLayout;
    private View countdown_des;
    private CircularProgressBar countDownProgress;
    private ImageView sendSmsImageView;
    private ImageView uploadPostionImageView;
    private ImageView ivLock;
    private ProgressBar loading;
    private ValueAnimator widthAnimation;
    private TipsContainer tipsContainer;
    private Button onealarmFusingBtn;
    private Timer fusingTimer;
    private int recordState;
    /**
     * Set while the cancel-confirmation dialog is up so a second tap does not open another one;
     * both dialog buttons clear it.
     */
    private boolean isDialogShowed;
    /**
     * Makes sure notifyPageOut is sent once, whether the page is left by a back press or by
     * onDestroy.
     */
    private boolean isInPage;
    private AlertDialogFragment cancelDlg;
    private AlertDialogFragment failDlg;
    private OneAlarmManager alarmManager;
    /**
     * Static and created in the first onCreate, so it is bound to the main looper; the delayed
     * stop task is posted on it and can still run after the activity that posted it is gone.
     */
    private static Handler uiHandler;

    /**
     * Countdown length in seconds, set to 3 in initCountDownAni; the update listener checks for 0
     * before dividing by it.
     */
    private int apollo_countdown = 0;

    /**
     * Set when a countdown is cancelled and read by the animator's end callback and by the alarm
     * success callback, to skip the alarm or to withdraw it. getApolloAndCountdown clears it for
     * each new countdown.
     */
    private boolean isCancle = false;

    /**
     * Latest animated value, from 0 to apollo_countdown * ANI_MULTIPLE.
     */
    private Integer countdownProgressValue = null;
    /**
     * false once the activity has been destroyed
     */
    private boolean isAlive = true;
    private AudioUploadListenerImpl audioUploadListener = new AudioUploadListenerImpl();
    private RecordTimerListenerImpl recordTimerListener = new RecordTimerListenerImpl();
    /**
     * Wall-clock start of the current recording, used by the elapsed-time label; static, so a
     * recreated activity shows the time of a recording that an earlier instance started.
     */
    private static long startRecordTime;
    private boolean isFirstTime = true;
    /**
     * One shared instance, so removeCallbacks in stopRecord also cancels a stop that an earlier
     * activity instance scheduled.
     */
    private static PendingStopRecordTask pendingStopRecordTask = new PendingStopRecordTask();
    /**
     * Server text shown under the SMS row, taken from a successful alarm response or from the
     * EXTRA_HINT of a continued alarm.
     */
    private static String hint;

    /**
     * Static nested class that reaches the activity only through a field, which onDestroy and
     * onBackPressed clear. A stop that fires after the page has closed still ends the recording
     * but skips the view updates.
     */
    private static class PendingStopRecordTask implements Runnable {

        private Context appContext;
        private AlarmActivity alarmActivity;
        private OneAlarmManager alarmManager;

        /**
         * The application context is kept from the last non-null activity, so the toast in run
         * still has a context after the activity reference is cleared.
         */
        public void setAlarmActivity(AlarmActivity alarmActivity) {
            this.alarmActivity = alarmActivity;
            if (alarmActivity != null) {
                appContext = alarmActivity.getApplicationContext();
            }
        }

        public void setAlarmManager(OneAlarmManager alarmManager) {
            this.alarmManager = alarmManager;
        }

        @Override
        public void run() {
            // Acts only while the state is still 2; starting a new countdown changes the state,
            // and stopRecord also removes the posted task.
            if (alarmManager.getAlarmState() == 2) {
                Toast.makeText(appContext, appContext.getString(R.string.onealarm_record_end), Toast.LENGTH_SHORT).show();
                String path = alarmManager.recordManager.stopAudioRecord();
                // Passes the path of the stopped recording to the uploader before the timer and
                // state are reset.
                alarmManager.audioUploader.sendLastUploadFileMessage(path);
                alarmManager.recordTimer.stopTimer();
                alarmManager.setAlarmState(0);
                alarmManager.notifyRecordStop();
                if (alarmActivity != null) {
                    alarmActivity.updateViewToDefaultState();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and status-bar colour are set before super.onCreate so the window is created with
        // them.
        setTheme(R.style.GlobalActivityTheme);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);
        // Without an initialised manager, or with both tokens empty, the page closes at once, and
        // the early return skips all view setup.
        if (OneAlarmManager.getInstance().isInited() == false) {
            Log.w("onealarm", "one alarm not init");
            finish();
            return;
        }
        String token = OneAlarmManager.getInstance().getToken();
        String daijiaToken = OneAlarmManager.getInstance().getDaijiaToken();
        if (isEmptyOrNull(token) && isEmptyOrNull(daijiaToken)) {
            Log.w("onealarm", "token & daijaToken is empty or null");
            finish();
            return;
        }
        setContentView(R.layout.onealarm_main);
        initTitleBar();
        startStopBtn = (TextView) findViewById(R.id.onealarm_start_stop_btn);
        title = (TextView) findViewById(R.id.onealarm_title);
        description = (TextView) findViewById(R.id.onealarm_description);
        content = (ViewGroup) findViewById(R.id.onealarm_content);
        divider = findViewById(R.id.divider);
        countdown_des = findViewById(R.id.countdown_des);
        countDownProgress = (CircularProgressBar) findViewById(R.id.circular_progressBar);
        cancelBtn = (Button) findViewById(R.id.btn);
        addEmc = (Button) findViewById(R.id.btn_emc);
        addEmc.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        countDownLayout = findViewById(R.id.frameLayout);
        contentUploadAudio = findViewById(R.id.onealarm_content_uploadaudio);
        contentSendSms = findViewById(R.id.onealarm_content_sendsms);
        smsTitle = (TextView) findViewById(R.id.onealarm_sms_title);
        contentUploadPosition = findViewById(R.id.onealarm_content_uploadposition);
        contentRecordTime = (TextView) findViewById(R.id.onealarm_content_record_time);
        contentUploadAudioTitle = (TextView) findViewById(R.id.onealarm_content_uploadaudio_title);
        contentUploadAudioIcon = findViewById(R.id.onealarm_content_uploadaudio_icon);
        contentUploadAudioDes = (TextView) findViewById(R.id.onealarm_content_uploadaudio_des);
        contentSendSmsDes = (TextView) findViewById(R.id.onealarm_content_sendsms_des);
        recordImage = findViewById(R.id.onealarm_record_image);
        sendSmsImageView = (ImageView) findViewById(R.id.onealarm_sendsms_flag);
        uploadPostionImageView = (ImageView) findViewById(R.id.onealarm_uploadposition_flag);
        loading = (ProgressBar) findViewById(R.id.onealarm_btn_progress);
        // backBtn is looked up in initTitleBar, which must run before this listener is set.
        backBtn.setOnClickListener(this);
        alarmManager = OneAlarmManager.getInstance();
        // Created only once, from onCreate on the main thread; later instances reuse it.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        // Point the shared stop task at this instance, so a stop that fires while this page is
        // shown resets this page's views.
        pendingStopRecordTask.setAlarmActivity(this);
        pendingStopRecordTask.setAlarmManager(alarmManager);
        // The recording icon animation loops for the whole life of the page, whatever the state.
        startRecordAni();
        isInPage = true;
        alarmManager.notifyPageIn();
        OmegaSDK.trackEvent("ehelp_home_sw");
        // The animator must exist before initAlarmByState, which may start a countdown that calls
        // widthAnimation.start().
        initCountDownAni();
        initAlarmByState();
        OneAlarmManager.getInstance().regEmcChangeListener(this);
    }

    /**
     * The refresh is posted to uiHandler so the views are touched on the main thread. It runs only
     * in state 1, where the SMS row shows the contact status.
     */
    @Override
    public void onEmcChange(List<EmergencyContact> oldEmcs) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (OneAlarmManager.getInstance().getAlarmState() == 1) {
                    setSmsState();
                }
            }
        });

    }

    /**
     * Chooses one of three looks for the SMS row: hidden when emergency contacts are unsupported,
     * a red title and failure icon when no contact is set, or a success icon with the server hint
     * beneath it. addEmc is hidden in every branch.
     */
    private void setSmsState() {
        if (!alarmManager.suportEmergencyContact()) {
            contentSendSmsDes.setVisibility(View.GONE);
            contentSendSms.setVisibility(View.GONE);
            addEmc.setVisibility(View.GONE);
        } else {
            contentSendSms.setVisibility(View.VISIBLE);
            if (!OneAlarmManager.getInstance().hasEmergencyContact()) {
                smsTitle.setText(getString(R.string.onealarm_no_emc));
                smsTitle.setTextColor(0xffff5256);
                addEmc.setVisibility(View.GONE);
                contentSendSmsDes.setVisibility(View.GONE);
                sendSmsImageView.setImageResource(R.drawable.onealarm_red_fail);
            } else {
                addEmc.setVisibility(View.GONE);
                sendSmsImageView.setImageResource(R.drawable.onealarm_red_ok);
                // With an empty hint, the description keeps whatever text and visibility it
                // already had.
                if (!TextUtil.isEmpty(hint)) {
                    contentSendSmsDes.setText(hint);
                    smsTitle.setText(getString(R.string.onealarm_sendsms));
                    smsTitle.setTextColor(0xff666666);
                    if (alarmManager.suportEmergencyContact()) {
                        contentSendSmsDes.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    private void initAlarmByState() {
        // A caller that asks to continue an alarm skips the countdown and the alarm request; the
        // hint is stored before continueAlarm redraws the SMS row.
        if (getIntent().hasExtra(EXTRA_CONTINUE) && getIntent().getBooleanExtra(EXTRA_CONTINUE, false)) {
            if (getIntent().hasExtra(EXTRA_HINT)) {
                hint = getIntent().getStringExtra(EXTRA_HINT);
                Logger.log("AlarmActivity continueAlarm hint:" + hint);
            }
            continueAlarm();
        } else {
            // Otherwise the view is restored from the manager's state. In state 0 or 3 a fresh
            // countdown starts, so simply opening the page begins one.
            int state = alarmManager.getAlarmState();
            if (state == 1) {
                updateViewToInAlarmState();
            } else if (state == 2) {
                updateViewToAlarmMoreState();
            } else {
                getApolloAndCountdown();
            }
        }
    }

    private void initTitleBar() {
        backBtn = (View) findViewById(R.id.onealarm_back);
    }

    private boolean checkAudioPermission(boolean isRecording, File file) {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // before runtime permissions an empty record file means recording is blocked
            if (!isRecording || file == null || file.length() != 0) {
                result = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
            boolean granted = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!shouldShowRationale || !granted) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Treats null and "" alike; a token of spaces counts as present.
     */
    private boolean isEmptyOrNull(String content) {
        return content == null || "".equals(content);
    }


    /**
     * Loops at a constant speed with no end until the animation is cleared from the view.
     */
    private void startRecordAni() {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.onealarm_record_sound);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        recordImage.startAnimation(rotation);
    }

    private void stopRecordAni() {
        recordImage.clearAnimation();
    }

    /**
     * Resumes an alarm raised elsewhere: starts recording and upload, then goes straight to state
     * 1 and its layout.
     */
    private void continueAlarm() {
        startRecord();
        startUpload();
        OneAlarmManager.getInstance().setAlarmState(1);
        updateViewToInAlarmState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached only while the page is in the foreground and removed in onPause,
        // so ticks and upload results that arrive while it is paused leave the views untouched.
        alarmManager.setTimerListener(recordTimerListener);
        alarmManager.audioUploader.setListener(audioUploadListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        alarmManager.setTimerListener(null);
        alarmManager.audioUploader.setListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Layout for state 2: the alarm is withdrawn but recording goes on, so the audio row and
     * elapsed time stay visible, the SMS and position rows are hidden, and the red button offers
     * to alarm again.
     */
    private void updateViewToAlarmMoreState() {
        title.setText(R.string.onealarm_has_cancel);
        description.setText(getString(R.string.onealarm_des));
        cancelBtn.setText(R.string.onealarm_btn_again);
        cancelBtn.setBackgroundResource(R.drawable.onealarm_btn_shape_red);
        cancelBtn.setTextColor(Color.parseColor("#FFFFFF"));
        content.setVisibility(View.VISIBLE);
        contentUploadAudioTitle.setText(R.string.onealarm_uploadaudio2);
        contentUploadAudioDes.setVisibility(View.VISIBLE);
        contentUploadAudioDes.setText(R.string.onealarm_uploadaudio_des);
        contentRecordTime.setVisibility(View.VISIBLE);
        updateRecordTime();
        addEmc.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
        contentSendSms.setVisibility(View.GONE);
        contentUploadPosition.setVisibility(View.GONE);
        contentSendSmsDes.setVisibility(View.GONE);

        loading.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.INVISIBLE);
        countdown_des.setVisibility(View.INVISIBLE);
    }

    /**
     * Also sets state 0, and callers such as alarmFail and PendingStopRecordTask rely on it for
     * that change as well as for the redraw.
     */
    private void updateViewToDefaultState() {
        // 重置按钮，描述区域
        alarmManager.setAlarmState(0);
        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        title.setText(R.string.onealarm_title5);
        description.setText(getString(R.string.onealarm_des));
        // gone content
        content.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        // 隐藏倒计时
        countDownLayout.setVisibility(View.INVISIBLE);
        countdown_des.setVisibility(View.INVISIBLE);
        // 按钮样式还原
        cancelBtn.setText(R.string.onealarm_btn_again);
        cancelBtn.setBackgroundResource(R.drawable.onealarm_btn_shape_red);
        cancelBtn.setTextColor(Color.parseColor("#FFFFFF"));
    }


    private void updateViewToCountDownState() {
        // Sets state 3 even though getApolloAndCountdown has already set it, so this method on its
        // own also enters the countdown state.
        OneAlarmManager.getInstance().setAlarmState(3);
        // 开始显示
        title.setText(R.string.onealarm_title4);
        contentUploadAudioTitle.setText(R.string.onealarm_uploadaudio);
        description.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        // The SMS row is shown during the countdown only when emergency contacts are supported.
        if (alarmManager.suportEmergencyContact()) {
            contentSendSms.setVisibility(View.VISIBLE);
        }
        countDownLayout.setVisibility(View.VISIBLE);
        countdown_des.setVisibility(View.VISIBLE);
        contentUploadPosition.setVisibility(View.VISIBLE);
        contentUploadAudioDes.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        buttoncCancelState();
        updateRecordTime();
    }

    /**
     * Layout for state 1: the progress rows are visible with success icons, the countdown is
     * hidden, and setSmsState then adjusts the SMS row for the current contacts and hint.
     */
    private void updateViewToInAlarmState() {
        content.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        countdown_des.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.INVISIBLE);
        countdown_des.setVisibility(View.INVISIBLE);
        description.setVisibility(View.GONE);
        title.setText(getString(R.string.onealarm_title1));
        uploadPostionImageView.setImageResource(R.drawable.onealarm_red_ok);
        sendSmsImageView.setImageResource(R.drawable.onealarm_red_ok);
        buttoncCancelState();
        setSmsState();
    }

    private void buttoncCancelState() {
        cancelBtn.setText(R.string.onealarm_cancel_btn);
        cancelBtn.setBackgroundResource(R.drawable.onealarm_btn_shape);
        cancelBtn.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Elapsed time since the static startRecordTime, formatted by TimeUtil.formatDuring; a
     * recording started 75 000 ms ago is formatted from 75000.
     */
    private void updateRecordTime() {
        String spendTime = TimeUtil.formatDuring(System.currentTimeMillis() - startRecordTime);
        contentRecordTime.setText(spendTime);
    }

    /**
     * Asks for all three permissions together if any is missing, and the countdown then starts
     * from onRequestPermissionsResult. With all three already granted it starts straight away.
     */
    private void startCountdown() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_AUDIO_PERMISSION);
        } else {
            getApolloAndCountdown();
        }
    }

    private void cancelCountDown() {
        OmegaSDK.trackEvent("sos_cancel_didiemergency_before_countdown_ck");
        // While the animator runs, cancel() fires onAnimationCancel, which stops the recording,
        // resets the view and sets isCancle. It then fires onAnimationEnd, which sees isCancle and
        // skips the alarm.
        if (widthAnimation.isStarted()) {
            widthAnimation.cancel();
        } else if (alarmManager.getAlarmState() == 3) {
            // The countdown has already ended, so cancel() would fire no callbacks.
            isCancle = true;
            countDownProgress.setmProgress(0);
            alarmManager.recordManager.stopAudioRecord();
            alarmManager.recordTimer.stopTimer();
            alarmManager.setAlarmState(0);
            alarmManager.notifyRecordStop();
            updateViewToDefaultState();
        }
    }

    @Override
    public void onClick(View v) {
        // What cancelBtn does depends on the state: in 3 it aborts the countdown and leaves, in 1
        // it asks before withdrawing the alarm, and in 2 or 0 it starts a new countdown after the
        // permission check.
        if (v == cancelBtn) {
            switch (OneAlarmManager.getInstance().getAlarmState()) {
                case 3:
                    cancelCountDown();
                    // cancelCountDown has already set state 0, so onBackPressed posts no
                    // notification and only finishes.
                    onBackPressed();
                    break;
                case 1:
                    showCancelAlarmDialog();
                    OmegaSDK.trackEvent("sos_didiemer_cancel_ck");
                    break;
                case 2:
                    OmegaSDK.trackEvent("sos_didiemer_cancel_cancel_askhelp_again_ck");
                    startCountdown();
                    break;
                case 0:
                    OmegaSDK.trackEvent("sos_didiemer_cancel_cancel_askhelp_again_ck");
                    startCountdown();
                    break;
            }
        } else if (v == backBtn) {
            onBackPressed();
            OmegaSDK.trackEvent("ehelp_home_return_ck");
        } else if (v == addEmc) {
            OmegaSDK.trackEvent("sos_didiemer_nocon_add_ck");
            OneAlarmManager.getInstance().toEmcPage(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_PERMISSION:
                if (permissions.length > 0) {
                    // Indexes 0..2 follow the order of the array requested in startCountdown, and
                    // all three must be granted; on refusal the dialog names permissions[0], the
                    // audio permission in that array.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED
                            && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        getApolloAndCountdown();
                    } else {
                        // 没有录音权限提示设置
                        IntentUtil.showPermissionDialog(this, permissions[0], null);
                    }
                }
                break;
        }
    }

    private void initCountDownAni() {
        // The countdown length is fixed at 3 seconds here, before the animator is built from it.
        apollo_countdown = 3;
        // Animates the values 0..30 linearly over 3000 ms, one step per 100 ms.
        widthAnimation = ValueAnimator.ofInt(0, apollo_countdown * ANI_MULTIPLE);
        widthAnimation.setDuration(apollo_countdown * 1000);
        widthAnimation.setInterpolator(new LinearInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                countdownProgressValue = (Integer) animation.getAnimatedValue();
                if (apollo_countdown == 0) {
                    countDownProgress.setmProgress(100);
                } else {
                    // Integer arithmetic: at value 15 the progress is 15*100/3/10 = 50 and the
                    // label is 3 - 15/10 = 2; at value 30 they reach 100 and 0.
                    countDownProgress.setmProgress(countdownProgressValue * 100 / apollo_countdown / ANI_MULTIPLE);
                    startStopBtn.setText(String.valueOf(apollo_countdown
                            - countdownProgressValue / ANI_MULTIPLE));
                }
            }
        });

        widthAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "countdown animator start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "countdown animator end");
                // Only a countdown that ran out without being cancelled starts the upload and the
                // alarm request.
                if (isCancle == false) {
                    startUpload();
                    startAlarm();
                }
                if (tipsContainer != null) {
                    tipsContainer.removeAllViews();
                }
                // The countdown view is hidden whether it finished or was cancelled, because
                // onAnimationEnd runs in both cases.
                countDownLayout.setVisibility(View.INVISIBLE);
                countdown_des.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Undoes what getApolloAndCountdown started: the countdown recording and timer are
                // stopped and the page returns to state 0.
                Log.d(TAG, "countdown animator cancle");
                countDownProgress.setmProgress(0);
                alarmManager.recordManager.stopAudioRecord();
                alarmManager.recordTimer.stopTimer();
                alarmManager.setAlarmState(0);
                alarmManager.notifyRecordStop();
                updateViewToDefaultState();
                // Must be true before onAnimationEnd, which ValueAnimator calls right after this
                // callback when cancelled.
                isCancle = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Starts a new countdown: clears the cancel flag and old tips, ends any recording still
     * running from state 2, then enters state 3 and starts a fresh recording so audio is captured
     * during the countdown itself.
     */
    private void getApolloAndCountdown() {

        isCancle = false;
        if (tipsContainer == null) {
            tipsContainer = new TipsContainer(this);
        } else {
            tipsContainer.removeAllViews();
        }
        // stopRecord acts only in state 2, so it must run before the state is set to 3.
        stopRecord();
        OneAlarmManager.getInstance().setAlarmState(3);
        startRecord();
        updateViewToCountDownState();
        widthAnimation.start();
     }

    private void toAlarmSimulationPage() {
        Map<String, Object> values = new HashMap();
        values.put("order_id", alarmManager.getOid());
        OmegaSDK.trackEvent("ehelp_try");
        Intent intent = new Intent();
        intent.setClass(this, AlarmSimulationActivity.class);
        startActivity(intent);
    }

    private void showCancelAlarmDialog() {
        // Does nothing if the page is closing or destroyed, or if the dialog is already showing.
        if (isFinishing() || !isAlive || isDialogShowed) {
            return;
        }
        Map<String, Object> values = new HashMap();
        values.put("order_id", alarmManager.getOid());
        OmegaSDK.trackEvent("ehelp_cancel", values);
        AlertDialogFragment.Builder cancelBuilder = new AlertDialogFragment.Builder(this);
        // Not cancelable, so only the two buttons close it, and each of them clears
        // isDialogShowed.
        cancelBuilder.setTitle(getResources().getString(R.string.onealarm_cancel_alarm))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.onealarm_is_safe))
                .setPositiveButton(R.string.onealarm_cancel_alarm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDlg.dismiss();
                        isDialogShowed = false;
                        cancelAlarm();
                        OmegaSDK.trackEvent("sos_didiemer_cancel_cancel_ck");
                    }
                }).setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_cancel_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OmegaSDK.trackEvent("sos_didiemer_cancel_continue_ck");
                        cancelDlg.dismiss();
                        isDialogShowed = false;
                    }
                });
        cancelDlg = cancelBuilder.create();
        cancelDlg.show(getSupportFragmentManager(), "AlarmActivity");
        isDialogShowed = true;
    }

    private void startAlarm() {
        OmegaSDK.trackEvent("ehelp_red_ck");
        loading.setVisibility(View.VISIBLE);
        GeoPoint geoPoint = alarmManager.getLocation();
        // Without a location the request is still sent, with coordinates 0,0.
        float lat = 0;
        float lon = 0;
        if (geoPoint != null) {
            lat = (float) geoPoint.getLat();
            lon = (float) geoPoint.getLon();
        }
        String lang = alarmManager.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "uploadAudio lang is null");
        }
        OneAlarmContext.OneAlarmParam param = alarmManager.getParam();
        // With no param object every one of these fields is sent as an empty string.
        String netType = "";
        String ch = "";
        String ver = "";
        String mapType = "";
        String imei = "";
        if (param != null) {
            netType = param.networkType;
            ch = param.channel;
            ver = param.appversion;
            mapType = param.maptype;
            imei = param.imei;
        }

        // Asynchronous request: the state and view change only in the callbacks below.
        alarmManager.alarmService.alarm(
                alarmManager.getProductId(),
                alarmManager.getOid(),
                alarmManager.getToken(),
                alarmManager.getDaijiaToken(),
                alarmManager.getDaijiaPid(),
                alarmManager.getSign(),
                lon, lat, lang, netType, ch, ver, mapType, imei,
                new RpcService.Callback<AlarmResponse>() {

                    @Override
                    public void onSuccess(AlarmResponse response) {
                        Logger.log("alarm onSuccess");
                        Logger.log("AlarmActivity alarm response:" + response.errno
                                + "," + response.errmsg + "," + response.hint);
                        uploadPostionImageView.setImageResource(R.drawable.onealarm_red_ok);
                        sendSmsImageView.setImageResource(R.drawable.onealarm_red_ok);
                        // Only errno 0 counts as success; any other value, or a null response,
                        // goes to alarmFail.
                        if (response != null && response.errno == 0) {
                            // Cancelled after the countdown ended, while this request was on its
                            // way: the raised alarm is withdrawn instead of shown.
                            if (isCancle) {
                                cancelAlarm();
                                return;
                            }
                            loading.setVisibility(View.GONE);
                            OneAlarmManager.getInstance().setAlarmState(1);
                            // The hint is stored before setSmsState so the SMS row shows it.
                            hint = response.hint;
                            setSmsState();
                            updateViewToInAlarmState();
                        } else {
                            alarmFail();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Logger.log("alarm onFailure");
                        e.printStackTrace();
                        alarmFail();
                    }

                    // In state 3 the alarm was never confirmed, so the countdown recording is
                    // stopped and the default view restored, which also sets state 0. In state 2
                    // only the button text changes. Both paths end with the failure dialog.
                    private void alarmFail() {
                        if (alarmManager.getAlarmState() == 3) {
                            alarmManager.recordManager.stopAudioRecord();
                            alarmManager.recordTimer.stopTimer();
                            alarmManager.notifyRecordStop();
                            updateViewToDefaultState();
                        } else if (alarmManager.getAlarmState() == 2) {
                            cancelBtn.setText(R.string.onealarm_alarmmore);
                        }
                        loading.setVisibility(View.GONE);
                        showAlarmFailDialog();
                    }
                });
        // The local record and the start notification are made as soon as the request is sent, not
        // when it succeeds.
        AlarmRecordUtil.addRecord(this, OneAlarmManager.getInstance().getPhoneNum());
        alarmManager.notifyAlarmStart();
    }

    private void showAlarmFailDialog() {
        // Skipped when the page is closing or destroyed.
        if (isFinishing() || !isAlive) {
            return;
        }
        AlertDialogFragment.Builder failBuilder = new AlertDialogFragment.Builder(this);
        failBuilder.setIcon(R.drawable.common_dialog_icon_info).setCancelable(false)
                .setCloseVisible(true)
                .setMessage(getResources().getString(R.string.onealarm_fail_net))
                .setPositiveButton(R.string.onealarm_fail_call_110, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failDlg.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Uri telUri = Uri.parse("tel:110");
                        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                        startActivity(intent);
                    }
                }).setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_fail_send_ms, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failDlg.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the messaging app by MIME type, with no recipient or text filled
                        // in.
                        intent.setType("vnd.android-dir/mms-sms");
                        startActivity(intent);
                    }
                });
        failDlg = failBuilder.create();
        failDlg.show(getSupportFragmentManager(), "showAlarmFailDialog");
    }

    /**
     * Asks the server to withdraw the alarm. On success the state becomes 2, recording continues
     * and its stop is scheduled one minute later. On failure the state is unchanged and a toast is
     * shown.
     */
    private void cancelAlarm() {
        loading.setVisibility(View.VISIBLE);
        // Clears the countdown digit that is left on the button.
        startStopBtn.setText("");
        String lang = alarmManager.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "uploadAudio lang is null");
        }

        alarmManager.alarmService.cancelAlarm(
                alarmManager.getOid(),
                alarmManager.getToken(),
                alarmManager.getSign(),
                lang,
                new RpcService.Callback<AlarmResponse>() {
                    @Override
                    public void onSuccess(AlarmResponse response) {
                        Logger.log("cancelAlarm onSuccess");
                        if (response != null && response.errno == 0) {
                            loading.setVisibility(View.GONE);
                            alarmManager.setAlarmState(2);
                            updateViewToAlarmMoreState();
                            pendingStopRecord();
                        } else {
                            cancelAlarmFail();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Logger.log("cancelAlarm onFailure");
                        cancelAlarmFail();
                    }

                    private void cancelAlarmFail() {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(AlarmActivity.this, getString(R.string.onealarm_canceled_fail), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Sent as soon as the request is issued, whatever its outcome.
        alarmManager.notifyAlarmStop();
    }

    private void stopRecord() {
        // Only a recording left running after a cancel (state 2) is stopped here; a countdown
        // recording in state 3 is stopped by the cancel and failure paths instead.
        if (alarmManager.getAlarmState() == 2) {
            if (pendingStopRecordTask != null) {
                // Remove any delayed stop, so it cannot fire later and stop the recording that the
                // caller is about to start.
                uiHandler.removeCallbacks(pendingStopRecordTask);
            }
            String path = alarmManager.recordManager.stopAudioRecord();
            alarmManager.audioUploader.sendLastUploadFileMessage(path);
            alarmManager.recordTimer.stopTimer();
            alarmManager.setAlarmState(0);
            alarmManager.notifyRecordStop();
        }
    }

    private void startRecord() {
        alarmManager.recordManager.startAudioRecord();
        alarmManager.notifyRecordStart();
        // Both timestamps take the same instant, so the elapsed-time label and the manager's last
        // upload time start together.
        startRecordTime = System.currentTimeMillis();
        alarmManager.setLastUploadTime(startRecordTime);
        alarmManager.recordTimer.startTimer();
    }

    private void startUpload() {
        // Starts the uploader and clears the per-recording flags.
        alarmManager.audioUploader.startUploadThread();
        resestRecordState();
    }

    private void resestRecordState() {
        isFirstTime = true;
        recordState = 0;
    }

    private void pendingStopRecord() {
        //定时停止录音
        uiHandler.postDelayed(pendingStopRecordTask, PENDING_RECORD_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OneAlarmManager.getInstance().removeEmcChangeListener(this);
        isAlive = false;
        if (widthAnimation != null) {
            // Cancelling a running countdown here also fires onAnimationCancel, which stops the
            // recording and resets the state to 0.
            widthAnimation.cancel();
        }
        // Clear the shared task's activity only if it still points here, because a newer instance
        // may have already pointed it at itself.
        if (pendingStopRecordTask.alarmActivity == this) {
            pendingStopRecordTask.setAlarmActivity(null);
        }
        if (isInPage) {
            alarmManager.notifyPageOut();
            isInPage = false;
        }
    }

    @Override
    public void onBackPressed() {
        // In state 3, back cancels the countdown. In state 1 or 2 the alarm or recording keeps
        // going after the page closes, so a notification is posted that reopens this activity.
        if (alarmManager.getAlarmState() == 3) {
            cancelCountDown();
        } else if (alarmManager.getAlarmState() == 1
                || alarmManager.getAlarmState() == 2) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, AlarmActivity.class);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
            // -1 from the manager means no custom icon was set, so the bundled icon is used; the
            // same applies to the large icon.
            int smallIconRes = OneAlarmManager.getInstance().getNfSmallResId() == -1 ? R.drawable.onealarm_notification_smallicon : OneAlarmManager.getInstance().getNfSmallResId();
            int largeIconRes = OneAlarmManager.getInstance().getNfLargeResId() == -1 ? R.drawable.onealarm_notification_icon : OneAlarmManager.getInstance().getNfLargeResId();
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(smallIconRes)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIconRes))
                    .setTicker(getString(R.string.onealarm_is_running))
                    .setContentTitle(getString(R.string.onealarm))
                    .setContentText(getString(R.string.onealarm_suc_back))
                    .setContentIntent(pi).getNotification();
            // FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_NO_CLEAR keeps
            // "clear all" from removing it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
            nm.notify(NOTIFICATION_ID, notification);
        }
        if (isInPage) {
            alarmManager.notifyPageOut();
            isInPage = false;
        }
        // The stop task may still fire later, but it will no longer touch this finishing page's
        // views.
        pendingStopRecordTask.setAlarmActivity(null);

        finish();
    }

    /**
     * Reports upload results on the audio row. It is attached only between onResume and onPause.
     */
    class AudioUploadListenerImpl implements AudioUploader.AudioUploadListener {

        @Override
        public void onUploadSuccess() {
            // On success the title matches the state, still alarming (1) or withdrawn (2); the
            // icon turns to success in every state.
            if (alarmManager.getAlarmState() == 1) {
                contentUploadAudioTitle.setText(R.string.onealarm_uploadaudio);
            } else if (alarmManager.getAlarmState() == 2) {
                contentUploadAudioTitle.setText(R.string.onealarm_uploadaudio2);
            }
            contentUploadAudioIcon.setBackgroundResource(R.drawable.onealarm_red_ok);
        }

        @Override
        public void onUploadFail() {
            contentUploadAudioIcon.setBackgroundResource(R.drawable.onealarm_red_fail);
            contentUploadAudioTitle.setText(R.string.onealarm_uploadaudio_fail);
        }
    }


    /**
     * Updates the elapsed-recording label on each timer tick while the page is in the foreground.
     */
    class RecordTimerListenerImpl implements RecordTimer.RecordTimerListener {

        @Override
        public void preOnTick() {
        }

        @Override
        public void onTick() {
            File file = alarmManager.recordManager.getFile();
            // Nothing is shown until the recording file has data, so the label stays as it is
            // while the recorder writes no bytes.
            if (file == null || file.length() == 0) {
                return;
            }
            if (recordState == 0x0001) {
                startRecordTime = System.currentTimeMillis();
                alarmManager.setLastUploadTime(startRecordTime);
                alarmManager.recordTimer.stopTimer();
                alarmManager.recordTimer.startTimer();
            }
            final String spendTimeStr = TimeUtil.formatDuring(System.currentTimeMillis() - startRecordTime);
            // The text is set through runOnUiThread, so the view is changed on the main thread
            // whatever thread the timer ticks on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentRecordTime.setText(spendTimeStr);
                }
            });
        }
    }
}
