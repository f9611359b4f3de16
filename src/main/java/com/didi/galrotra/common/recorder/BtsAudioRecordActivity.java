/*
 * Runs a screen that records audio evidence for one record id through the shared recorder from
 * RecorderManager, and stores each started recording in a local database so a per-id cap can be
 * enforced. launch packs the arguments into the intent; onCreate reads them back, closes the
 * screen if the record id is empty, builds the views, and reattaches to a recording already
 * running for this id. The record button goes through a permission check, then the cap check, then
 * starts or stops the shared recorder. Recorder callbacks update the shared recording flag and
 * post view changes through UiThreadHandler, while a network receiver refreshes the upload hint.
 */
package com.didi.galrotra.common.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.BtsNetStateReceiver;
import com.didi.galrotra.common.recorder.ui.BtsRecordBtn;
import com.didi.galrotra.common.recorder.ui.BtsRecordTitleBar;
import com.didi.galrotra.common.recorder.ui.RecordWaveView;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.BtsPermissionUtil;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;

import java.util.concurrent.TimeUnit;

/**
 * 录音取证页面
 */
public class BtsAudioRecordActivity extends BtsBaseActivity
        implements BtsPermissionUtil.PermissionCallback {

    public static final String TAG = "BtsAudioRecordActivity";

    public static final boolean DEBUG = false;

    /**
     * These keys are written by launch and read back by readIntentExtras; an empty EXTRA_RECORD_ID
     * makes the screen finish itself at once.
     */
    public static final String EXTRA_ROLE = "role";
    public static final String EXTRA_STRING = "string_extra";
    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_COMPLAIN_URL = "complain_url";
    public static final String EXTRA_PROTOCOL_URL = "protocol_url";

    /**
     * 启动录音界面
     * @param recordId 录音id
     * @param complainUrl 投诉页面的url
     */
    public static void launch(Context context, String recordId, int role, String complainUrl
            , String protocolUrl, String extra) {
        // Each argument goes under its matching key; role is an int extra, so readIntentExtras
        // falls back to 0 when it is absent.
        Intent intent = new Intent(context, BtsAudioRecordActivity.class);
        intent.putExtra(EXTRA_ROLE, role);
        intent.putExtra(EXTRA_STRING, extra);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        intent.putExtra(EXTRA_COMPLAIN_URL, complainUrl);
        intent.putExtra(EXTRA_PROTOCOL_URL, protocolUrl);
        context.startActivity(intent);
    }

    /**
     * Local database helper used only to count and insert record ids against maxCount; opened in
     * initRecorder and closed in onDestroy.
     */
    private RecordDbHelper recorder;
    private BtsNetStateReceiver netStateReceiver;
    private BtsRecordTitleBar titleBar;
    private View tipsArea;
    /** 录音中区域 */
    private View recordingArea;
    private TextSwitcher timerSwitcher;
    private RecordWaveView waveView;
    private TextView statusMainText;
    private TextView statusSubText;
    private BtsRecordBtn recordBtn;
    private int role;
    private String extraString;
    private String recordId;

    private String complainUrl;
    private String protocolUrl;

    /**
     * Both are filled from the RecorderManager config in initRecorder; with MAX_LENGTH 180
     * minutes, maxLengthMillis is 180 * 60 * 1000 = 10,800,000.
     */
    private int maxCount;
    private int maxLengthMillis;

    /**
     * This screen's view of the recorder state: set by doStartRecording, finishRecording and the
     * listener callbacks, and read by the toggle, the title bar and the status hint.
     */
    private boolean recording = false;
    private long recordedMillis;
    /**
     * Latches once so the automatic finish in onTimeTick runs only once; nothing resets it for the
     * life of this screen.
     */
    private boolean maxLengthReached;

    private RecorderController.RecordStateListener recordListener;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras returns true on an empty id, so this exits before any views or the
        // database helper exist; onDestroy guards recorder with a null check for this path.
        if (readIntentExtras()) {
            LogUtils.error("orderId cant be null!");
            finish();
            return;
        }
        // The views must exist before restoreRecordState may call onStartRecord and before network
        // callbacks read statusSubText.
        setContentView(R.layout.bts_audioevidence_activity_record);
        initTitleBar();
        initViews();
        initRecorder();
        restoreRecordState();
        initNetReceiver();
    }

    private void initNetReceiver() {
        netStateReceiver = new BtsNetStateReceiver();
        netStateReceiver.registerStateListener(this, new BtsNetStateReceiver.NetStateListener() {
            @Override
            public void onNetTypeChanged(int netType) {
                // The hint is only refreshed while the sub text is visible.
                if (statusSubText.getVisibility() == View.VISIBLE) {
                    updateStatusHint();
                }
            }

            @Override
            public void onNetUnavailable() {
                if (statusSubText.getVisibility() == View.VISIBLE) {
                    updateStatusHint();
                }
            }
        });
    }

    /**
     * 如果正在录音，恢复页面状态
     */
    private void restoreRecordState() {
        // Asks the shared recorder whether it is already recording this id, for example when the
        // screen is reopened during a recording; if so, the recording UI is shown and the listener
        // is attached again.
        recording = RecorderManager.getInstance().getRecorder().isRecording2(recordId);
        if (recording) {
            onStartRecord();
            bindRecorderListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRecordingUi();
    }

    /**
     * 更新录音中的状态
     */
    private void updateRecordingUi() {
        // When not recording but the recorder reports a stored duration above 0 for this id, the
        // finished state is shown instead of the tips; for example, 65000 is shown as 65 seconds
        // after division by 1000 in showRecordedTime.
        if (!isRecording()) {
            final long duration = RecorderManager.getInstance().getRecorder().getHistoryDuration(recordId);
            if (duration > 0) {
                tipsArea.setVisibility(View.GONE);
                recordingArea.setVisibility(View.VISIBLE);
                timerSwitcher.setVisibility(View.VISIBLE);
                waveView.setVisibility(View.VISIBLE);
                onStopRecord();
                showRecordedTime(duration);
            }
        }
    }

    private void initRecorder() {
        recorder = new RecordDbHelper(this);
        recorder.open();
        maxCount = RecorderManager.getInstance().getConfig().MAX_COUNT;
        // The config length is in minutes, so it is converted to milliseconds here.
        maxLengthMillis = RecorderManager.getInstance().getConfig().MAX_LENGTH * 60 * 1000;
    }

    private boolean readIntentExtras() {
        Intent intent = getIntent();
        role = intent.getIntExtra(EXTRA_ROLE, 0);
        extraString = intent.getStringExtra(EXTRA_STRING);
        recordId = intent.getStringExtra(EXTRA_RECORD_ID);
        complainUrl = intent.getStringExtra(EXTRA_COMPLAIN_URL);
        protocolUrl = intent.getStringExtra(EXTRA_PROTOCOL_URL);
        // The result is inverted: true means the record id is missing and the caller must finish.
        return TextUtils.isEmpty(recordId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.close();
        }
        unbindRecorderListener();
        if (netStateReceiver != null) {
            netStateReceiver.unregister(this);
        }
    }

    private void initTitleBar() {
        // The first call builds the bar and its click handlers; later calls from onStartRecord and
        // onStopRecord only swap the left text according to the recording flag.
        if (titleBar == null) {
            titleBar = findViewById(R.id.title_bar);
            titleBar.setTitleRes(this, R.string.bts_record_title_text);
            titleBar.setLeftButton(R.drawable.common_title_bar_btn_back_selector,
                    R.string.bts_common_text_back, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });

            titleBar.setRightText(R.string.bts_record_complain_text,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty complaint url only logs; nothing is opened.
                            if (TextUtils.isEmpty(complainUrl)) {
                                LogUtils.error("complain url is null!");
                                return;
                            }
                            DispatchRouter.getInstance().openUrl(BtsAudioRecordActivity.this,
                                    complainUrl);
                        }
                    });
        } else {
            if (isRecording()) {
                titleBar.setLeftText(R.string.bts_record_text_pack);
            } else {
                titleBar.setLeftText(R.string.bts_common_text_back);
            }
        }
    }

    private void initViews() {
        tipsArea = findViewById(R.id.area_tips);
        recordingArea = findViewById(R.id.area_recording);
        timerSwitcher = findViewById(R.id.switcher_timer);
        waveView = findViewById(R.id.waveView);
        statusMainText = findViewById(R.id.bts_record_status_main);
        statusSubText = findViewById(R.id.bts_record_status_sub);
        recordBtn = (BtsRecordBtn) findViewById(R.id.bts_record_btn);

        tipsArea.setVisibility(View.VISIBLE);
        recordingArea.setVisibility(View.GONE);

        TextView tips1 = (TextView) findViewById(R.id.bts_recorder_info_title);
        tips1.setText(ResourceStrings.getString2(R.string.bts_audioevidence_record_tips1));

        TextView tips2 = (TextView) findViewById(R.id.bts_recorder_info_content);
        tips2.setText(ResourceStrings.getString2(R.string.bts_audioevidence_record_tips2));

        // The factory makes the two TextViews the switcher alternates between on each setText: one
        // line each, sized in pixels from a dimension resource.
        timerSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(BtsAudioRecordActivity.this);
                Resources res = getResources();
                tv.setMaxLines(1);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(
                        R.dimen.bts_audioevidence_timer_txt_size));
                tv.setTextColor(res.getColor(R.color.bts_cm_666666));
                return tv;
            }
        });
        // Start passes true so the permission is checked first, while stop passes false and skips
        // the check; the start event is reported on every start press, even when permission is
        // missing or the start fails.
        recordBtn.setRecordListener(new BtsRecordBtn.RecordListener() {
            @Override
            public void onRecordStart() {
                handleRecordToggle(true);
                OmegaTracker.createEventBuilder("beat_*_record_start_ck")
                        .setRole(role)
                        .report();
            }

            @Override
            public void onRecordStop() {
                handleRecordToggle(false);
            }
        });
        View.OnClickListener protocolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开语音服务协议页
                if (TextUtils.isEmpty(protocolUrl)) {
                    LogUtils.error("protocol url is null !");
                    return;
                }
                DispatchRouter.getInstance().openUrl(BtsAudioRecordActivity.this, protocolUrl);
            }
        };
        findViewById(R.id.bts_look_up_protocol_btn1).setOnClickListener(protocolListener);
        findViewById(R.id.bts_look_up_protocol_btn2).setOnClickListener(protocolListener);
    }

    /**
     * 如果正在录音，则停止录音并完成，如果未录音，则开始录音流程
     */
    private void handleRecordToggle(boolean startFirst) {
        // Without permission, this only sends the request; onGranted re-enters this method with
        // false once it is granted.
        if (startFirst && !hasRecordPermission()) {
            requestRecordPermission();
        } else {
            if (recording) {//正在录音则停止录音并完成录音
                // recordedMillis is reset to 0 at each start and set by each tick, so a stop
                // pressed before it reaches 1000 only shows a toast and the recording goes on.
                if (getRecordedMillis() < TimeUnit.SECONDS.toMillis(1)) {
                    ToastHelper.showLongInfo(this, ResourceStrings.
                            getString2(R.string.bts_audioevidence_msg_too_short));
                } else {
                    finishRecording();
                }
            } else {//未录音则尝试开始录音
                startRecording();
            }
        }
    }


    /**
     * 当前录音订单是否达到最大次数
     */
    private boolean isMaxCountReached() {
        // Each successful start inserts one row for the id, so with MAX_COUNT 3 the fourth start
        // is refused.
        return (recorder.countOrderId(recordId)) >= maxCount;
    }

    private void startRecording() {
        if (isMaxCountReached()) {
            LogUtils.warn(TAG, "On reach record max count");
            // The toast is posted through UiThreadHandler, as are the other messages started from
            // recorder paths.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMaxCountReached(maxCount);
                }
            });
        } else {
            // If this screen tracks no recording but the shared recorder answers true for a null
            // id, that recording is stopped first; stopRecorder swallows failures, so the new
            // start goes ahead either way.
            if (!recording && RecorderManager.getInstance().getRecorder()
                    .isRecording2((String) null)) {
                //上次未完成的录音
                stopRecorder();
                doStartRecording();
            } else {
                doStartRecording();
            }
        }
    }

    private void doStartRecording() {
        // The flag and counter are set before startRecord2 so a tick or stop arriving right away
        // sees fresh state.
        recording = true;
        recordedMillis = 0;
        try {
            RecorderManager.getInstance().getRecorder().startRecord2(role, recordId, extraString, true, true);
            bindRecorderListener();
            // The row is inserted only after startRecord2 returns; if it throws, no listener is
            // bound, the attempt does not count toward maxCount, and a failure toast is posted.
            recorder.insertOrderId(recordId);
        } catch (Exception e) {
            e.printStackTrace();
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showCommandFail();
                }
            });
        }
    }

    private void bindRecorderListener() {
        // One listener instance is created and reused; each bind passes that same instance to
        // addListener.
        if (recordListener == null) {
            recordListener = new RecorderController.RecordStateListener() {
                @Override
                public void onTimeTick(int timeInSeconds) {
                    updateRecordedTime(timeInSeconds);
                    // The tick value is compared directly with maxLengthMillis, and the latch
                    // stops finishRecording from running again on later ticks.
                    if (!maxLengthReached && timeInSeconds >= maxLengthMillis) {
                        maxLengthReached = true;
                        LogUtils.debug(TAG, "On reach max length");
                        finishRecording();
                    }
                }

                @Override
                public void onStart() {
                    recording = true;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onStartRecord();
                        }
                    });
                }

                @Override
                public void onResume() {
                    recording = true;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResumeRecord();
                        }
                    });
                }

                @Override
                public void onPause() {
                    // A pause keeps the flag true, so the toggle still treats a paused recording
                    // as active and a press stops it.
                    recording = true;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPauseRecord();
                        }
                    });
                }

                @Override
                public void onStop() {
                    // Only onStop clears the flag from the recorder side; finishRecording clears
                    // it as well without waiting for this.
                    recording = false;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onStopRecord();
                        }
                    });
                }
            };
        }
        RecorderManager.getInstance().getRecorder().addListener(recordListener);
    }

    private void stopRecorder() {
        try {
            RecorderManager.getInstance().getRecorder().stopRecord2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same stop call as stopRecorder, but it also clears the flag at once so the UI state does not
     * depend on the onStop callback arriving.
     */
    private void finishRecording() {
        try {
            RecorderManager.getInstance().getRecorder().stopRecord2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recording = false;
    }

    private boolean isRecording() {
        return recording;
    }

    private long getRecordedMillis() {
        return recordedMillis;
    }

    private void unbindRecorderListener() {
        // Called from onDestroy so the shared recorder stops calling into this screen after it is
        // gone.
        RecorderManager.getInstance().getRecorder().removeListener(recordListener);
    }

    /**
     * 开始录音
     */
    public void onStartRecord() {
        LogUtils.debug(TAG, "onStartRecord");
        tipsArea.setVisibility(View.GONE);
        // The timer starts from the recorder's recorded duration for this id, so a restored screen
        // shows the elapsed time; for example, 90000 is shown as 90 seconds.
        String title= DateUtil.formatDuration((int)
                RecorderManager.getInstance().getRecorder().getRecordedDuration(recordId)/ 1000);
        timerSwitcher.setText(title);
        recordingArea.setVisibility(View.VISIBLE);
        timerSwitcher.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.VISIBLE);
        statusMainText.setText(ResourceStrings.
                getString2(R.string.bts_audioevidence_recording));
        // The waves are cleared before the animation restarts, so a restart does not continue from
        // old levels.
        waveView.resetWaves();
        waveView.startAnimation();
        recordBtn.startRecording();
        updateStatusHint();
        // titleBar already exists here, so initTitleBar only swaps the left text for the recording
        // state.
        initTitleBar();
    }

    /**
     * 停止录音
     */
    public void onStopRecord() {
        LogUtils.debug(TAG, "onStopRecord");
        waveView.stopAnimation();
        statusMainText.setText(ResourceStrings.
                getString2(R.string.bts_record_status_finished));
        recordBtn.stopRecording();
        updateStatusHint();
        initTitleBar();
    }

    private void updateStatusHint() {
        // Online and recording shows the green icon with uploading; online and stopped shows green
        // with upload finished; offline and recording shows red with upload failed; offline and
        // stopped leaves the icon and text as they were.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Drawable dr = getResources().
                    getDrawable(R.drawable.bts_record_indexer_green);
            statusSubText.setCompoundDrawablesWithIntrinsicBounds(dr, null, null , null);
            if (isRecording()) {
                statusSubText.setText(ResourceStrings.
                        getString2(R.string.bts_audioevidence_uploading));
            } else {
                statusSubText.setText(ResourceStrings.
                        getString2(R.string.bts_record_upload_finish));
            }
        } else {
            if (isRecording()) {
                Drawable dr = getResources().
                        getDrawable(R.drawable.bts_record_indexer_red);
                statusSubText.setCompoundDrawablesWithIntrinsicBounds(dr, null, null , null);
                statusSubText.setText(ResourceStrings.
                        getString2(R.string.bts_record_upload_failed));
            }
        }
    }

    /**
     * 暂停录音
     */
    public void onPauseRecord() {
        LogUtils.debug(TAG, "onPauseRecord");
        waveView.stopAnimation();
    }

    /**
     * 恢复录音
     */
    public void onResumeRecord() {
        LogUtils.debug(TAG, "onResumeRecord");
        waveView.startAnimation();
    }

    private void updateRecordedTime(int timeInSeconds) {
        // The tick value is stored unchanged; it feeds the one-second check in handleRecordToggle
        // and the display through showRecordedTime.
        recordedMillis = timeInSeconds;
        final long millis = timeInSeconds;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecordedTime(millis);
            }
        });
    }

    public void showRecordedTime(long timeInMillis) {
        // Integer division truncates, so 1999 is shown as 1 second.
        String title= DateUtil.formatDuration((int) (timeInMillis / 1000));
        timerSwitcher.setText(title);
    }

    private void requestRecordPermission() {
        // This activity is passed as the callback, so the result comes back through onGranted or
        // onDenied.
        BtsPermissionUtil.requestPermissions2(this, this, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    private boolean hasRecordPermission() {
        return BtsPermissionUtil.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public void onPermissionDenied() {
        LogUtils.debug(TAG, "onRequestPermissionsFailed");
        ToastHelper.showLongInfo(this, ResourceStrings.
                getString2(R.string.bts_audioevidence_msg_permission_failed));
    }

    public void showMaxCountReached(int maxCount) {
        ToastHelper.showLongInfo(this, ResourceStrings.
                getFormattedString(R.string.bts_audioevidence_msg_reach_max_count, maxCount));
    }

    public void showCommandFail() {
        ToastHelper.showLongInfo(this, ResourceStrings.
                getString2(R.string.bts_audioevidence_command_fail));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onGranted(@Nullable String... permissions) {
        // This re-enters with false, so the permission is not checked again; it starts a recording
        // unless one is already tracked.
        handleRecordToggle(false);
    }

    @Override
    public void onDenied(@Nullable String... permissions) {
        LogUtils.debug(TAG, "On request permissions result:PERMISSION_DENIED");
        onPermissionDenied();
    }
}
