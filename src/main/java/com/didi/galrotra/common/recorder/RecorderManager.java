/*
 * Drives in-trip audio recording through AudioRecordManager. A lazily created singleton builds a
 * RecorderImpl, which starts, pauses, resumes and stops the SDK recorder, and a RecordSessionImpl,
 * which holds the current order-id string, the elapsed value and the length limit. startRecord2
 * publishes the scene, ids and extra JSON to AudioRecordContextImpl before the SDK starts, and
 * stopRecord2 clears them. Recording yields the microphone through IMRecorderProtocol and pauses
 * during phone calls. When RECORD_AUDIO is missing, the start is stored as a pending task that
 * tryHandlePendingTask retries once checkPermission2 obtains consent.
 */
package com.didi.galrotra.common.recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.didi.beatles.im.access.IMRecorderProtocol;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.DelayInit;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.BtsPermissionUtil;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音管理，负责录音的启动、暂停、恢复、停止以及录音权限的申请
 */
@ServiceProvider(DelayInit.class)
public final class RecorderManager implements DelayInit {
    private static final String TAG = "BtsRecorderManager";
    /**
     * 当前正在空闲
     */
    static final int STATE_IDLE = 0;
    /**
     * Set when onError receives code 1. onRecorderReleased restarts recording only from this
     * state.
     */
    static final int STATE_ERROR = 1;
    static final int STATE_STARTED = 17;
    static final int STATE_RESUMED = 18;
    /**
     * From this state, onRecorderReleased resumes recording once another user releases the
     * recorder.
     */
    static final int STATE_PAUSED = 33;
    static final int STATE_STOPPED = 34;
    private static RecorderManager instance;
    private RecorderController recorder;
    private RecordController session;
    @Nullable
    private BtsRecordConfigLocal config;

    /**
     * Whichever comes first, this call or a direct construction such as the DelayInit service
     * loader, sets the singleton.
     */
    public static RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    public RecorderManager() {
        // Only the first constructed object registers itself and runs init2. A later instance
        // keeps recorder and session null.
        if (instance == null) {
            instance = this;
            init2(AppContext.getAppContext());
        }
    }

    private void init2(Context context) {
        LogUtils2.info(TAG, "init() invoked.");
        // RecorderImpl.init3 sets up the SDK, registers the "galrotra" alias and the error
        // listener, and resumes any queued uploads. session.init4 does nothing.
        recorder = new RecorderImpl();
        recorder.init3(context);

        session = new RecordSessionImpl();
        session.init4(context);
    }

    @Override
    public long getDelay() {
        // All setup happens in the constructor; onInitTrigger and onViewDestroy are empty.
        return 3000;
    }

    @Override
    public void onInitTrigger(Context context) {

    }

    @Override
    public void onViewDestroy() {

    }

    /**
     * 获取配置项
     */
    public BtsRecordConfigLocal getConfig() {
        // The config is fetched once and cached, and this class never replaces it. Segment length,
        // retry count, cache days, upload URLs and the maximum length all come from here.
        if (config == null) {
            // 当第一次调用时，如果之前没有缓存过；强制获取云端配置项
            config = BtsRecordConfigLocal.getConfigFromApollo();
        }
        return config;
    }

    public void checkPermission2(FragmentActivity activity, @NonNull final BtsPermissionUtil.PermissionCallback callback) {
        LogUtils2.info(TAG, "checkPermission() invoked.");
        // When RECORD_AUDIO is already granted, the callback's onGranted is invoked at once.
        if (!BtsPermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO})) {
            BtsDialog dialog = BtsDialogFactory.showTitledTwoButtonDialog(
                    activity,
                    ResourceStrings.getString2(R.string.bts_record_no_permission),
                    ResourceStrings.getString2(R.string.bts_record_open_permission_msg),
                    ResourceStrings.getString2(R.string.bts_record_goto_open_permission),
                    ResourceStrings.getString2(R.string.bts_record_cancel_btn),
                    new BtsDialog.DialogActionListener() {

                        @Override
                        public void onPositive() {
                            // On API 23 and above the system runtime dialog is shown, and its
                            // outcome is forwarded to the caller's callback.
                            if (Build.VERSION.SDK_INT >= 23) {
                                LogUtils2.info(TAG, "show system runtime permission request dialog.");
                                BtsPermissionUtil.requestPermissions2(activity, new BtsPermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onGranted(@Nullable String... perms) {
                                        LogUtils2.info(TAG, "permission runtime request: user grant.");
                                        callback.onGranted(perms);
                                    }

                                    @Override
                                    public void onDenied(@Nullable String... perms) {
                                        LogUtils2.info(TAG, "permission runtime request: user denied.");
                                        callback.onDenied(perms);
                                    }
                                }, new String[]{Manifest.permission.RECORD_AUDIO});
                            } else {
                                LogUtils2.info(TAG, "show normal permission request dialog.");
                                // Below API 23 the permission cannot be requested at runtime, so
                                // the caller is told it was denied at once and the app's system
                                // settings page is opened instead.
                                callback.onDenied("");

                                Intent intent = new Intent
                                        (Settings
                                                .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + activity.getPackageName
                                                        ()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                activity.startActivityForResult(intent, 201);
                            }
                        }

                        @Override
                        public void onNegative() {
                            // 直接拒绝
                            callback.onDenied("");
                        }
                    });
            dialog.show("record_permisson_dlg");
        } else {
            // The permission is already held, so no dialog is shown and the caller proceeds
            // immediately.
            callback.onGranted(Manifest.permission.RECORD_AUDIO);
        }
    }

    public RecorderController getRecorder() {
        return recorder;
    }

    class RecorderImpl implements
            IMRecorderProtocol.IIMRecorderProtocolHandler, RecorderController, AppBridge.AppStateListener, AudioRecorder.OnErrorListener {
        /**
         * True while this handler is registered with IMRecorderProtocol. It is set on the first
         * start and cleared in stopRecord2.
         */
        private boolean started = false;
        private boolean pendingPermission = false;
        /**
         * Holds the arguments of a start that was deferred for permission. A pendingScene of -1
         * means nothing is pending.
         */
        private int pendingScene;
        private String pendingRecordId;
        private String pendingExtra;
        private String recordId;
        private int scene;
        private String extraJsonValue;
        private boolean saveLocal;
        private boolean uploadAllowed;
        /**
         * Maps each order-id string to its last elapsed value, written in onStop just before the
         * session is cleared.
         */
        private Map<String, Long> durations = new HashMap<>();
        /**
         * Holds the last state reported by the SDK callbacks or set by onError. onRecorderReleased
         * reads it to decide whether to restart or resume.
         */
        private int state = STATE_IDLE;
        private TelephonyManager telephonyManager;
        private PhoneStateListener phoneStateListener;
        @Nullable
        private List<RecorderController.RecordStateListener> listeners;

        @Override
        public void init3(Context context) {
            AudioRecordManager.get().init(context);
            AudioRecordManager.get().setBusinessAlias("galrotra");
            AudioRecordManager.get().setOnErrorListener(this);
            AudioRecordManager.get().resumeUploadTasks();
        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        @SuppressLint("SwitchIntDef")
        public void onRecorderReleased(int key) {
            // Runs when another user hands the microphone back. After an error, recording restarts
            // with the saved arguments. After a pause, it resumes. Other states are left alone.
            switch (state) {
                case STATE_ERROR:
                    recorder.startRecord2(scene, recordId, extraJsonValue, saveLocal, uploadAllowed);
                    break;
                case STATE_PAUSED:
                    recorder.resumeRecord2();
                    break;
                case STATE_RESUMED:
                case STATE_STARTED:
                case STATE_STOPPED:
                case STATE_IDLE:
                    break;
            }
        }
        @Override
        public void onRecorderAcquired() {
            // A non-empty session id means a recording of ours is active, so it pauses to let the
            // new requester record.
            if (!TextUtils.isEmpty(session.getFilePath())) {
                // 说明新的录音来了
                recorder.pauseRecord2();
            }
        }


        @Override
        public int getLevel() {
            // Priority level sent to IMRecorderProtocol. It is 1 when saving and uploading, 2 when
            // saving only, and 3 otherwise, including when upload is allowed without saving.
            if (saveLocal && uploadAllowed) {
                return 1;
            } else if (saveLocal) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public void onError(int i) {
            // 录音出错了，储存当前状态
            if (i == 1) {
                state = STATE_ERROR;
            }
        }

        @Override
        public void startRecord2(int scene, @NonNull String orderIds, @Nullable String extraJson, boolean saveLocal, boolean uploadAllowed) {
            // Registers the protocol handler only once, however many times a start is requested,
            // until stopRecord2 unregisters it.
            if (!started) {
                IMRecorderProtocol.getInstance().registerRecorderProtocolHandler(this);
                started = true;
            }
            // These arguments are stored before the permission check so that onRecorderReleased,
            // getLevel and a later pending retry all see the latest values. The recorder is
            // required from the protocol even if the start is then deferred.
            extraJsonValue = extraJson;
            recordId = orderIds;
            this.scene = scene;
            this.saveLocal = saveLocal;
            this.uploadAllowed = uploadAllowed;
            IMRecorderProtocol.getInstance().requireRecorder(getLevel());

            LogUtils2.info(TAG, "startRecord: id = " + orderIds);

            AudioRecordManager.get().setBusinessAlias("galrotra");

            // Without permission, the start is recorded as pending and the method returns before
            // AudioRecordContextImpl or the SDK are touched.
            if (!BtsPermissionUtil.hasPermissions(AppContext.getAppContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                LogUtils2.debug(TAG, "permission pending: id = " + orderIds);
                pendingPermission = true;
                pendingRecordId = orderIds;
                pendingScene = scene;
                pendingExtra = extraJson;
                return;
            } else {
                pendingPermission = false;
                pendingScene = -1;
                pendingRecordId = null;
                pendingExtra = null;
            }

            // These must be set before startRecord, because the SDK reads this recording's scene,
            // ids and extra JSON through AudioRecordContextImpl.
            AudioRecordContextImpl.setEnvironment(scene);
            AudioRecordContextImpl.setOrderIds(orderIds);
            AudioRecordContextImpl.setExtraJson(extraJson);
            AudioRecordManager.get().startRecord();
            AudioRecordManager.get().setRecordListener(new AudioRecorder.RecordListener() {
                @Override
                public void onStart(String id) {
                    FrameworkServiceCache.loadImpl(AppBridge.class).addAppStateListener2(RecorderImpl.this);
                    LogUtils2.debug("record. onStart");
                    if (FwEnvironment.debugEnabled) {
                        ToastHelper.showLongInfo(AppContext.getAppContext(), "开始录音了...");
                    }
                    // The session id is the order-id string. The limit is MAX_LENGTH minutes in
                    // milliseconds; for example, 30 gives 1800000.
                    session.setFilePath(orderIds);
                    session.setDuration(getConfig().MAX_LENGTH * 60 * 1000);
                    startPhoneListener();
                    state = STATE_STARTED;
                    if (listeners != null) {
                        for (RecordStateListener rl : listeners) {
                            rl.onStart();
                        }
                    }
                }

                @Override
                public void onResume(String id) {
                    LogUtils2.debug("record. onResume");
                    state = STATE_RESUMED;
                    if (FwEnvironment.debugEnabled) {
                        ToastHelper.showLongInfo(AppContext.getAppContext(), "录音继续");
                    }
                    if (listeners != null) {
                        for (RecordStateListener rl : listeners) {
                            rl.onResume();
                        }
                    }
                }

                @Override
                public void onPause() {
                    LogUtils2.debug("record. onPause");
                    state = STATE_PAUSED;
                    if (FwEnvironment.debugEnabled) {
                        ToastHelper.showLongInfo(AppContext.getAppContext(), "录音暂停");
                    }
                    if (listeners != null) {
                        for (RecordStateListener rl : listeners) {
                            rl.onPause();
                        }
                    }
                }

                @Override
                public void onStop() {
                    LogUtils2.debug("record. onStop");
                    if (FwEnvironment.debugEnabled) {
                        ToastHelper.showLongInfo(AppContext.getAppContext(), "停止录音了");
                    }
                    // The elapsed value is saved under the order-id string before release() clears
                    // the session, which makes getHistoryDuration work after the stop.
                    durations.put(session.getFilePath(), session.getDuration());
                    session.release();
                    state = STATE_STOPPED;
                    FrameworkServiceCache.loadImpl(AppBridge.class).removeAppStateListener(RecorderImpl.this);
                    if (listeners != null) {
                        for (RecordStateListener rl : listeners) {
                            rl.onStop();
                        }
                    }
                    stopPhoneListener();
                }

                @Override
                public void onTimeTick(final int duration) {
                    if (listeners != null) {
                        for (RecordStateListener rl : listeners) {
                            rl.onTimeTick(duration);
                        }
                    }
                    // Listeners are notified first, then the tick is stored as the elapsed value.
                    // Recording stops once that value reaches the limit. A limit of 0, as before
                    // onStart or after release, disables the check.
                    long maxDuration = session.getPosition();
                    session.seekTo(duration);
                    if (maxDuration > 0 && session.getDuration() >= maxDuration) {
                        // 说明超长了
                        LogUtils2.debug(TAG, "onTimeTick: out of time, stop it.");
                        stopRecord2();
                    }
                }
            });
            AudioRecordManager.get().setUploadListener(new AudioUploader.UploadListener() {
                @Override
                public void onSuccess(RecordResult result) {
                }

                @Override
                public void onFail(RecordResult result, int i, Throwable throwable) {
                }
            });
        }

        @Override
        public void pauseRecord2() {
            LogUtils2.info(TAG, "aim to pause record.");
            AudioRecordManager.get().pauseRecord();
        }

        @Override
        public void resumeRecord2() {
            LogUtils2.info(TAG, "aim to resume record.");
            AudioRecordManager.get().resumeRecord();
        }

        @Override
        public void stopRecord2() {
            LogUtils2.info(TAG, "stopRecord");
            // The SDK is stopped first, then the shared context is cleared. The recorder is
            // released at the level computed from the last start's flags.
            AudioRecordManager.get().stopRecord();
            AudioRecordContextImpl.reset(); // 结束一定要记得清空数据
            if (started) {
                IMRecorderProtocol.getInstance().unRegisterRecorderProtocolHandler(this);
                started = false;
            }
            IMRecorderProtocol.getInstance().releaseRecorder(getLevel());
        }

        @Override
        public void removeOrderId(String orderId) {
            String ids = session.getFilePath();
            // Every occurrence of orderId is removed. For example, with "12345,67890", removing
            // "12345" leaves ",67890", six characters, so the session keeps the shorter string.
            // Removing "67890" next leaves ",", one character, so recording stops.
            if (!TextUtils.isEmpty(ids) && ids.replace(orderId, "").length() < 3) {
                stopRecord2();
            } else if (!TextUtils.isEmpty(ids)) {
                session.setFilePath(ids.replace(orderId, ""));
            }
        }


        @Override
        public boolean isUploadEnabled() {
            return saveLocal && uploadAllowed;
        }

        @Override
        public long getRecordedDuration(@Nullable String orderIds) {
            long duration = session.getDuration();
            // Returns the elapsed value only when it is positive and either no ids were passed or
            // they equal the session string exactly. Otherwise it returns 0.
            if (duration > 0 && (TextUtils.isEmpty(orderIds) || (!TextUtils.isEmpty(session.getFilePath())
                    && TextUtils.equals(session.getFilePath(), orderIds)))) {
                return duration;
            }
            return 0;
        }

        @Override
        public long getHistoryDuration(String orderIds) {
            Long result = durations.get(orderIds);
            // Lookup uses the exact order-id string used while recording, and an unknown string
            // gives 0.
            return result != null ? result : 0;
        }

        @Override
        public boolean isRecording2(@Nullable String orderIds) {
            boolean isRecording = AudioRecordManager.get().isRecording();
            LogUtils2.info(TAG, "someone wanna know is recording now? " + isRecording);
            // Returns true only while the SDK is recording and either no ids were passed or one
            // string contains the other. For example, a session of "1,2" matches a query of "2".
            return isRecording && (TextUtils.isEmpty(orderIds)
                    || (!TextUtils.isEmpty(session.getFilePath()) && session.getFilePath().contains(orderIds))
                    || (!TextUtils.isEmpty(session.getFilePath()) && orderIds.contains(session.getFilePath()))
            );
        }

        @Override
        public boolean hasPendingTask() {
            LogUtils2.info(TAG, "has any pending task cause permission? " + pendingPermission);
            return pendingPermission;
        }

        @Override
        public void clearPendingTask() {
            // Only the flag is cleared. The pending arguments stay stored, but
            // tryHandlePendingTask ignores them while the flag is false.
            pendingPermission = false;
        }

        @Override
        public void tryHandlePendingTask(final FragmentActivity context) {
            // Retries only when the flag is set, a scene was saved and the saved ids are
            // non-empty.
            if (pendingPermission && pendingScene != -1) {
                if (!TextUtils.isEmpty(pendingRecordId)) {
                    checkPermission2(context, new BtsPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted(@Nullable String... perms) {
                            // saveLocal and uploadAllowed come from the most recent startRecord2,
                            // which stored them even when the start was deferred.
                            startRecord2(pendingScene, pendingRecordId, pendingExtra, saveLocal, uploadAllowed);
                        }

                        @Override
                        public void onDenied(@Nullable String... perms) {
                            LogUtils2.warn(TAG, "tryHandlePendingTask invoked. User denied the permission.");
                        }
                    });
                }
            }
        }
        
        @Override
        public void addListener(@NonNull RecordStateListener listener) {
            // The list is created on the first add, and a listener already present is not added
            // twice.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeListener(@NonNull RecordStateListener listener) {
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.size() == 0) {
                    // The list is dropped once empty, so the state callbacks skip notification
                    // until a listener is added again.
                    listeners = null;
                }
            }
        }

        private void stopPhoneListener() {
            if (telephonyManager != null && phoneStateListener != null) {
                // LISTEN_NONE unregisters the call-state listener. The object is kept so the next
                // onStart can reuse it.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        private void startPhoneListener() {
            telephonyManager = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // One listener object is created per RecorderImpl and registered again at each
                // onStart.
                if (phoneStateListener == null) {
                    phoneStateListener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            super.onCallStateChanged(state, incomingNumber);
                            switch (state) {
                                // When a call ends, recording resumes. When the phone rings or a
                                // call is active, recording pauses. Both go through the outer
                                // recorder field.
                                case TelephonyManager.CALL_STATE_IDLE:
                                    // 空闲了，就继续录制
                                    recorder.resumeRecord2();
                                    break;
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                case TelephonyManager.CALL_STATE_RINGING:
                                    // 有电话了，暂停录制，此时可能是打进、打出的电话，需要兼容一下
                                    recorder.pauseRecord2();
                                    break;
                            }
                        }
                    };
                }
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * 当前录制的文件信息
     */
    class RecordSessionImpl implements RecordController {
        /**
         * Holds the order-id string passed in through setFilePath, not a file system path.
         */
        private String id;

        // 当前录音的时长
        private long elapsedSeconds;
        // 表示整个录制最长允许的时长
        private long maxDuration;

        @Override
        public void init4(Context context) {

        }

        @Override
        public void setFilePath(@NonNull String path) {
            this.id = path;
        }

        @Nullable
        @Override
        public String getFilePath() {
            return id;
        }

        @Override
        public void seekTo(long seconds) {
            elapsedSeconds = seconds;
        }

        /**
         * Returns the elapsed value stored by seekTo, while getPosition returns the limit.
         * onTimeTick and the duration queries rely on this pairing.
         */
        @Override
        public long getDuration() {
            return elapsedSeconds;
        }

        @Override
        public long getPosition() {
            return maxDuration;
        }

        @Override
        public void setDuration(long max) {
            maxDuration = max;
        }

        @Override
        public void release() {
            // Clearing everything makes getRecordedDuration return 0 and disables onTimeTick's
            // limit check until the next onStart.
            id = null;
            elapsedSeconds = 0;
            maxDuration = 0;
        }


    }
}
