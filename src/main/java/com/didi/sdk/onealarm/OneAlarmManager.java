/*
 * Central singleton for the one-key alarm feature: it holds host configuration, the alarm state,
 * lifecycle callbacks and emergency contact listeners, and drives the record-and-upload loop. init
 * must run before the recording or network methods, because it builds the RPC service, recorder,
 * uploader, timer and main-thread handler; its setup body runs only once. While the timer runs,
 * each one-second tick goes through RecordTimerListenerImpl into startUpload, which on the main
 * thread pauses the recorder, hands the finished file to the uploader and resumes, at most once
 * per UPLOAD_INTERVAL. Emergency contact calls are forwarded to a host delegate.
 */
package com.didi.sdk.onealarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.onealarm.audio.AudioRecordManager;
import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.net.AlarmService;
import com.didi.sdk.onealarm.util.Logger;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一键报警管理类
 */
public class OneAlarmManager {

    /**
     * Milliseconds that must be exceeded between uploads. The comparison is strict, so an upload
     * happens on the first tick more than 30 seconds after the last one.
     */
    public static final int UPLOAD_INTERVAL = 30000;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static OneAlarmManager instance;
    private String phoneNum;
    /**
     * Holds one of the ALARM_STATE constants; stopRecordAndUpload and logout treat any value other
     * than ALARM_STATE_DEFAULT as active.
     */
    private int alarmState;
    /**
     * These four stay null until init completes its setup, and recording or network calls made
     * before that dereference them.
     */
    public AlarmService alarmService;
    public AudioRecordManager recordManager;
    public RecordTimer recordTimer;
    public AudioUploader audioUploader;
    /**
     * 0:in default state
     * 1: in alarm state
     * 2：in cancel alarm state
     * 3：countdown alarm
     */
    public static final int ALARM_STATE_DEFAULT = 0;
    public static final int ALARM_STATE_INALARM = 1;
    public static final int ALARM_STATE_CANCELALARM = 2;
    public static final int ALARM_STATE_COUNTDOWN = 3;
    private boolean isInited;
    private Context appContext;
    private OneAlarmContext context;
    /**
     * setCallback and addCallBack both append to this list, so a callback added twice is notified
     * twice.
     */
    private List<AlarmLifecycleCallbacks> callback = new ArrayList<>();
    private Handler handler;
    /**
     * Bridges RecordTimer ticks into startUpload and the optional outer timerListener.
     */
    private RecordTimerListenerImpl recordTimerListener = new RecordTimerListenerImpl();
    private RpcServiceFactory rpcServiceFactory;
    private RecordTimer.RecordTimerListener timerListener;
    private boolean hasSimulation;
    /**
     * Both notification icon ids stay -1 unless the map-based init supplies them.
     */
    private int nfSmallResId = -1;
    private int nfLargeResId = -1;
    private List<IEmcChangeListener> emcChangeListers = new ArrayList<>();
    /**
     * Starts at 0, so the first tick uploads at once unless setLastUploadTime has been called.
     */
    private long lastUploadTime;

    private OneAlarmManager() {
    }

    public synchronized static OneAlarmManager getInstance() {
        if (null == instance) {
            instance = new OneAlarmManager();
        }

        return instance;
    }

    /**
     * Synchronized with registration and removal; listeners are called on the caller's thread, in
     * the order they were registered.
     */
    public synchronized void notifyEmcChange(List<EmergencyContact> list) {
        if (emcChangeListers != null)
            for (IEmcChangeListener l : emcChangeListers) {
                l.onEmcChange(list);
            }
    }

    public synchronized void regEmcChangeListener(IEmcChangeListener l) {
        // The list allows duplicates, and removal takes out only the first matching entry.
        if (emcChangeListers != null || l != null) {
            emcChangeListers.add(l);
        }
    }

    public synchronized void removeEmcChangeListener(IEmcChangeListener l) {
        if (emcChangeListers != null || l != null) {
            emcChangeListers.remove(l);
        }
    }

    public void setTimerListener(RecordTimer.RecordTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public int getNfSmallResId() {
        return nfSmallResId;
    }

    public void setNfSmallResId(int nfSmallResId) {
        this.nfSmallResId = nfSmallResId;
    }

    /**
     * hasSimulation is set even when the setup had already run, so a repeated call can still
     * change it.
     */
    public synchronized void init(Context context, OneAlarmContext oneAlarmContext, boolean hasSimulation) {
        init(context, oneAlarmContext);
        this.hasSimulation = hasSimulation;
    }

    public synchronized void init(Context context, OneAlarmContext oneAlarmContext) {
        // A null host context throws before the once-only guard, even after a successful setup.
        if (oneAlarmContext == null) {
            throw new RuntimeException("oneAlarmContext can not be null");
        }
        try {
            if (!isInited) {
                // Keeping only the application context stops the singleton from holding an
                // Activity.
                appContext = context.getApplicationContext();
                this.context = oneAlarmContext;
                this.rpcServiceFactory = new RpcServiceFactory(context);
                Logger.setDebug(this.context.isTestEnv());
                // The test or production host is chosen by the host's isTestEnv flag.
                String alarHost = this.context.isTestEnv() ? "https://common.test.example/rd" : "https://common.prod.example";
                alarmService = rpcServiceFactory.newRpcService(AlarmService.class, alarHost);
                // getAudioFilePath reads from the host context assigned just above, so this order
                // is required.
                recordManager = new AudioRecordManager(getAudioFilePath());
                audioUploader = new AudioUploader(context, this);
                recordTimer = new RecordTimer();
                handler = new Handler(Looper.getMainLooper());
                recordTimer.setRecordTimerListener(recordTimerListener);
                isInited = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map's values are applied before delegating and take effect even after setup; a missing
     * phoneNum key sets the phone number to null, and a value of the wrong type makes its cast
     * throw.
     */
    public synchronized void init(Context context, boolean hasSimulation, Map<String, Object> maps, OneAlarmContext oneAlarmContext) {
        if (null != maps) {
            OneAlarmManager.getInstance().setPhoneNum((String) maps.get("phoneNum"));
            Integer value = (Integer) maps.get("notification_icon_small");
            if (null != value) {
                nfSmallResId = value;
            }
            value = (Integer) maps.get("notification_icon_large");
            if (null != value) {
                nfLargeResId = value;
            }
        }

        init(context, oneAlarmContext, hasSimulation);
    }

    public int getNfLargeResId() {
        return nfLargeResId;
    }

    public void setHasSimulation(boolean hasSimulation) {
        this.hasSimulation = hasSimulation;
    }

    private IEmergencyContactDelegate emergencyContactDelegate;

    public void setEmergencyDelegate(IEmergencyContactDelegate emergencyDelegate) {
        this.emergencyContactDelegate = emergencyDelegate;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    /**
     * Returns null in every case, so the requests below send a null sign.
     */
    public String getSign() {
        return null;
    }

    /**
     * These getters return null before init has stored a host context.
     */
    public String getToken() {
        return context != null ? context.getToken() : null;
    }

    public GeoPoint getLocation() {
        return context != null ? context.getLocation() : null;
    }

    public String getAudioFilePath() {
        return context != null ? context.getAudioFilePath() : null;
    }

    public String getDaijiaToken() {
        return context != null ? context.getDaijiaToken() : null;
    }


    public String getDaijiaPid() {
        return context != null ? context.getDaijiaPid() : null;
    }

    /**
     * Returns 0 when there is no host context or no param.
     */
    public int getProductId(){
        if (context != null) {
            OneAlarmContext.OneAlarmParam param = context.getParam();
            if (param != null) {
                return param.productId;
            }
        }
        return 0;
    }

    /**
     * Falls back to an empty string, which makes hideForNotChinese return true.
     */
    public String getLanguage() {
        return context != null ? context.getLanguage() : "";
    }

    public OneAlarmContext.OneAlarmParam getParam() {
        return context != null ? context.getParam() : null;
    }

    /**
     * Joins oids with commas and drops the trailing comma; for example, ["a","b"] builds "a,b,"
     * and returns "a,b". A null or empty list returns null.
     */
    public String getOid() {
        if (context != null) {
            OneAlarmContext.OneAlarmParam param = context.getParam();
            if (param != null && param.oids != null && param.oids.size() > 0) {
                String oid = "";
                for (String s : param.oids) {
                    oid += s + ",";
                }
                return oid.substring(0, oid.length() - 1);
            }
        }
        return null;
    }

    @Deprecated
    public void setCallback(AlarmLifecycleCallbacks callback) {
        this.callback.add(callback);
    }

    public void addCallBack(AlarmLifecycleCallbacks callbacks) {
        this.callback.add(callbacks);
    }

    /**
     * Each notify method walks the list by index and does nothing when it is empty; the list field
     * is never null.
     */
    public void notifyAlarmStart() {
        if (callback != null) {
            Log.d("onealarm", "call onAlarmStart");
            for (int i = 0; i < callback.size(); i++) {
                callback.get(i).onAlarmStart();
            }
        }
    }

    public void notifyAlarmStop() {
        if (callback != null) {
            Log.d("onealarm", "call onAlarmStop");
            for (int i = 0; i < callback.size(); i++) {
                callback.get(i).onAlarmStop();
            }
        }
    }

    public void notifyRecordStart() {
        if (callback != null) {
            Log.d("onealarm", "call onRecordStart");
            for (int i = 0; i < callback.size(); i++) {
                callback.get(i).onRecordStart();
            }
        }
    }

    public void notifyRecordStop() {
        if (callback != null) {
            Log.d("onealarm", "call onRecordStop");
            for (int i = 0; i < callback.size(); i++) {
                callback.get(i).onRecordStop();
            }
        }
    }

    public void notifyPageIn() {
        if (callback != null) {
            Log.d("onealarm", "call notifyPageIn");
            for (int i = 0; i < callback.size(); i++) {
                callback.get(i).onPageIn();
            }
        }
    }

    public void notifyPageOut() {
        if (callback != null) {
            Log.d("onealarm", "call notifyPageOut");
            for (int i = 0; i < callback.size(); i++) {
                callback.get(i).onPageOut();
            }
        }
    }


    public boolean isInited() {
        return isInited;
    }


    /**
     * A null token returns early. An empty language is only logged, and the request is still sent.
     * A reply is acted on only when errno is 0 and alarming is 1.
     */
    public void checkInAlarm() {
        if (getToken() == null) {
            Log.w("onealarm", "checkInAlarm token is null");
            return;
        }

        final String lang = getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "checkInAlarm lang is null");
        }

        alarmService.isAlarming(getToken(), getSign(), lang, new RpcService.Callback<AlarmResponse>() {
            @Override
            public void onSuccess(AlarmResponse alarmResponse) {

                if (alarmResponse == null || alarmResponse.errno != 0) {
                    doFail();
                    return;
                }

                if (alarmResponse.alarming == 1) {
                    Intent intent = new Intent(appContext, RestoreAlarmActivity.class);
                    // The activity is started from the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The hint is attached only when it is non-null and non-empty.
                    if (alarmResponse.hint != null && !alarmResponse.hint.equals("")) {
                        intent.putExtra("EXTRA_HINT", alarmResponse.hint);
                        Logger.log("OneAlarmManager hint:" + alarmResponse.hint);
                    }
                    appContext.startActivity(intent);
                } else {
                    Log.i("onealarm", "not in alarm");
                }
            }

            @Override
            public void onFailure(IOException e) {
                doFail();
            }

            private void doFail() {
                Log.w("onealarm", "request isAlarming fail");
            }
        });
    }

    /**
     * Returns at once in the default state, so repeated calls are no-ops. Otherwise it stops the
     * recorder, the upload thread and the timer before resetting the state and notifying
     * callbacks.
     */
    public void stopRecordAndUpload() {
        if (alarmState == ALARM_STATE_DEFAULT) {
            return;
        }
        recordManager.stopAudioRecord();
        audioUploader.stopUploadThread();
        recordTimer.stopTimer();
        setAlarmState(ALARM_STATE_DEFAULT);
        notifyRecordStop();
    }

    /**
     * The state returns to default only when the server reports errno 0. A failure only logs and
     * leaves the state unchanged, and recording is not stopped here.
     */
    void cancelAlarm() {
        final String lang = getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "cancelAlarm lang is null");
        }

        alarmService.cancelAlarm(getOid(), getToken(), getSign(), lang, new RpcService.Callback<AlarmResponse>() {
            @Override
            public void onSuccess(AlarmResponse alarmResponse) {
                Logger.log("cancelAlarm onSuccess");
                if (alarmResponse == null || alarmResponse.errno != 0) {
                    cancelAlarmFail();
                    return;
                }

                setAlarmState(ALARM_STATE_DEFAULT);
            }

            @Override
            public void onFailure(IOException e) {
                Logger.log("cancelAlarm onFailure");
                e.printStackTrace();
                cancelAlarmFail();
            }

            private void cancelAlarmFail() {
                Log.w("onealarm", "cancelAlarmFail");

            }
        });
    }

    public void login() {
        // Login only asks the server whether an alarm is still in progress and, if so, reopens the
        // restore screen.
        checkInAlarm();
    }

    public void logout() {
        if (alarmState != ALARM_STATE_DEFAULT) {
            // Stops everything when the alarm state is anything other than default.
            stopRecordAndUpload(); //结束所有的timer、录音以及上传
        }
    }

    public boolean suportEmergencyContact() {
        // These forwarders return false, null or an empty string when no delegate is set.
        return emergencyContactDelegate == null ? false : emergencyContactDelegate.suportEmergencyContact();
    }

    public boolean hasEmergencyContact() {
        return emergencyContactDelegate == null ? false : emergencyContactDelegate.hasEmergencyContact();

    }

    public void uploadEmergencyContact(Intent requestSign) {
        if (emergencyContactDelegate != null) {
            emergencyContactDelegate.uploadEmergencyContact(requestSign);
        }
    }

    public void toEmcPage(Activity activity) {
        if (emergencyContactDelegate != null) {
            // The delegate's returned string is discarded.
            emergencyContactDelegate.toEmcPage(activity);
        }
    }

    public List<EmergencyContact> getEmergencyContact() {
        return emergencyContactDelegate == null ? null : emergencyContactDelegate.getEmergencyContact();
    }

    public boolean isHasSimulation() {
        return hasSimulation;
    }

    public String getEmcName(Intent requestSign) {
        return emergencyContactDelegate == null ? "" : emergencyContactDelegate.getEmcNmae(requestSign);
    }

    /**
     * now is captured on the calling thread, which is the timer thread for ticks, before posting,
     * so a delayed post still compares the tick's own time. For example, with lastUploadTime
     * 100000, a tick at 130500 gives 30500 > 30000 and uploads, while a tick at 130000 gives
     * exactly 30000 and skips.
     */
    public void startUpload() {
        final long now = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (now - lastUploadTime > UPLOAD_INTERVAL) {
                    // pauseAudioRecord returns the file path that goes to the uploader, and
                    // recording resumes right after, all on the main thread.
                    String audioFile = recordManager.pauseAudioRecord();
                    //上传audioFile
                    audioUploader.sendUploadFileMessage(audioFile);
                    recordManager.resumeAudioRecord();
                    lastUploadTime = now;
                }
            }
        });

    }

    /**
     * 当前语言不是中文(zh-CN)时返回true
     */
    public boolean hideForNotChinese() {
        // Only an exact "zh-CN" counts; "zh", "zh-TW" or an empty language all return true.
        return !"zh-CN".equals(getLanguage());
    }

    /**
     * onTick runs on the Timer's background thread; startUpload moves the recorder work to the
     * main thread.
     */
    class RecordTimerListenerImpl implements RecordTimer.RecordTimerListener {

        @Override
        public void onTick() {
            if (timerListener != null) {
                timerListener.onTick();
            }

            startUpload();
        }

        @Override
        public void preOnTick() {
            // preOnTick is called synchronously from startTimer on the caller's thread and is only
            // forwarded.
            if (timerListener != null) {
                timerListener.preOnTick();
            }
        }
    }

    /**
     * Lifecycle events are fanned out to every registered callback by the notify methods above.
     */
    public interface AlarmLifecycleCallbacks {
        void onAlarmStart();

        void onAlarmStop();

        void onRecordStart();

        void onRecordStop();

        void onPageIn();

        void onPageOut();
    }
}
