/*
 * Keeps all trip-recording state in one process-wide singleton. It holds a state holder that
 * broadcasts state changes to observers, one recorder per role that forwards start results to its
 * listener, a per-position store of recorded lengths, and a guard flag. startRecord ties these
 * together: it checks the record-audio permission, then moves the state to RECORDING, reports
 * errNo 0 to the role's recorder and finally calls the caller's callback. The parts are created
 * once with the singleton and handed out by accessors, so every caller works on the same
 * instances.
 */
package com.didi.carmate.common.safe.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.didi.carmate.framework.utils.permission.PermissionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程录音的管理入口：日志开关与日志 tag。
 */
public final class SafeRecordManager {

    /**
     * Debug logs of the recording flow (config reads, notification service); off in this build.
     */
    public static boolean debug = false;

    /**
     * Built eagerly when the class loads, so getInstance and get return the same object and need
     * no locking.
     */
    private static final SafeRecordManager INSTANCE = new SafeRecordManager();

    /**
     * Every holder is final and created with the manager, so an accessor never returns null.
     */
    private final RecordStore recordStore = new RecordStore();
    private final StateHolder stateHolder = new StateHolder();
    private final RecorderHolder recorderHolder = new RecorderHolder();
    private final GuardRecorder guardRecorder = new GuardRecorder();

    private SafeRecordManager() {
    }

    public static SafeRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static SafeRecordManager get() {
        return INSTANCE;
    }

    public StateHolder stateHolder() {
        return stateHolder;
    }

    public RecorderHolder recorderHolder() {
        return recorderHolder;
    }

    public GuardRecorder getGuardRecorder() {
        return guardRecorder;
    }

    /**
     * 安全球的守护状态（页面是否允许录音守护）：1 可录音，0 不可，-1 未初始化。
     */
    public static final class GuardRecorder {
        /**
         * Starts at -1 and keeps whatever recordGuardState last wrote; no range check is applied,
         * so any int is stored.
         */
        private int guardState = -1;

        public void recordGuardState(int state) {
            guardState = state;
        }

        public int getGuardState() {
            return guardState;
        }
    }

    /**
     * 开始行程录音。没有录音权限时先申请权限，本次回调 onDenied；有权限时进入录音状态，通知各状态监听者，
     * 回调 onSuccess。两种情况最后都回调 onFinish。录音本身由录音 SDK 完成，这里只记录状态。
     */
    public void startRecord(Activity activity, boolean fromUser, RecordParam param,
                            RecordCallbacks.RecordCallback callback) {
        // Without an activity there is nothing to check permission against, so the call returns
        // without touching the callback, not even onFinish.
        if (activity == null) {
            return;
        }
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // Only a user-started attempt shows the system permission prompt; an automatic attempt
            // just reports the denial.
            if (fromUser) {
                // Uses request code 0. The grant arrives later through the activity, not through
                // this callback, so the caller must start again after a grant.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            if (callback != null) {
                // Reports a single refused RECORD_AUDIO result, whether or not the prompt was
                // shown.
                callback.onDenied(new PermissionResult(Manifest.permission.RECORD_AUDIO, false));
                callback.onFinish();
            }
            return;
        }
        // Observers hear RECORDING with duration 0 and no url, because those two values only
        // matter for PLAYING.
        stateHolder.setState(State.RECORDING, 0, null);
        // A null param falls back to role 0. The role's recorder is created on first use, and its
        // listener, if any, gets errNo 0, meaning the recorder started.
        recorderHolder.forRole(param == null ? 0 : param.role).onResult(0);
        if (callback != null) {
            // Called with no order ids.
            callback.onSuccess();
            callback.onFinish();
        }
    }

    /**
     * 录音状态
     */
    public enum State {
        IDLE, RECORDING, PLAYING
    }

    /**
     * 录音状态及其监听者（安全面板、安全球等）。
     */
    public static final class StateHolder {

        /**
         * State changes: with the new state (and for playing, the length and url played), or with
         * none when only the recorded data changed.
         */
        public interface StateObserver {
            void onStateChanged(State state, int playDuration, String playUrl);

            void onStateChanged();
        }

        /**
         * Ordered by registration; observers are notified in the order they were added.
         */
        private final List<StateObserver> observers = new ArrayList<>();
        private State state = State.IDLE;

        public State getState() {
            return state;
        }

        public void addListener(StateObserver observer) {
            // Ignores null and an observer already registered, so adding twice does not double the
            // notifications.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void removeListener(StateObserver observer) {
            observers.remove(observer);
        }

        /**
         * 录音数据有变化（如服务端录音状态推送），状态不变
         */
        public void notifyChanged() {
            // Iterates over a copy so an observer can remove itself, or add others, from inside
            // its callback without a ConcurrentModificationException.
            for (StateObserver observer : new ArrayList<>(observers)) {
                observer.onStateChanged();
            }
        }

        /**
         * Package-private, so only code in the recorder package moves the state. The new state is
         * stored before observers run, so getState inside a callback already returns it.
         */
        void setState(State state, int playDuration, String playUrl) {
            this.state = state;
            for (StateObserver observer : new ArrayList<>(observers)) {
                observer.onStateChanged(state, playDuration, playUrl);
            }
        }
    }

    /**
     * StateObserver whose methods do nothing unless overridden.
     */
    public abstract static class StateCallback implements StateHolder.StateObserver {
        @Override
        public void onStateChanged(State state, int playDuration, String playUrl) {
        }

        @Override
        public void onStateChanged() {
        }
    }

    /**
     * 每个角色（0 乘客，1 车主）一个录音器；录音结果交给该录音器当前的监听者。
     */
    public static final class RecorderHolder {

        public interface RecorderListener {
            /**
             * errNo 0 means the recorder started; other values are the recorder's error numbers.
             */
            void onRecorderResult(int errNo);
        }

        /**
         * Keyed by role. Roles 0 and 1 each get their own recorder; any other int also gets one.
         */
        private final SparseArray<Recorder> recorders = new SparseArray<>();

        /**
         * Creates the recorder on first request and returns the same one afterwards. A listener
         * set on it therefore stays in place for later results of that role.
         */
        public Recorder forRole(int role) {
            Recorder recorder = recorders.get(role);
            if (recorder == null) {
                recorder = new Recorder();
                recorders.put(role, recorder);
            }
            return recorder;
        }
    }

    public static final class Recorder {
        /**
         * A single listener; setListener replaces the previous one, and null stops delivery.
         */
        private RecorderHolder.RecorderListener listener;

        public void setListener(RecorderHolder.RecorderListener listener) {
            this.listener = listener;
        }

        /**
         * Package-private, driven by startRecord; with no listener the result is dropped.
         */
        void onResult(int errNo) {
            if (listener != null) {
                listener.onRecorderResult(errNo);
            }
        }
    }

    /**
     * The log tag of a class of the recording flow, under one common prefix.
     */
    public static String getTag(Class<?> clazz) {
        // For example, getTag(Foo.class) gives "SafeRecord-Foo", and a null class gives just
        // "SafeRecord-".
        return "SafeRecord-" + (clazz == null ? "" : clazz.getSimpleName());
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    /**
     * 各录音项（按安全面板中的位置）已录下的时长。
     */
    public static final class RecordStore {
        private final SparseArray<Record> records = new SparseArray<>();

        /**
         * The record of the item at this position; a position not recorded yet gives an empty
         * record (length -1).
         */
        public Record getRecord(int position) {
            // Creates and stores an empty record on first access, so later calls for the same
            // position return that same object.
            Record record = records.get(position);
            if (record == null) {
                record = new Record();
                records.put(position, record);
            }
            return record;
        }
    }

    public static final class Record {
        /**
         * 已录时长（秒），-1 表示还没有录音。
         */
        private int recordLength = -1;

        public int getRecordLength() {
            return recordLength;
        }
    }
}
