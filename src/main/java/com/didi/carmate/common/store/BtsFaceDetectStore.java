/*
 * Runs a face-recognition check through the DiFace library and keeps its outcome in shared prefs.
 * startFaceDetect asks for the camera permission, then builds a DiFaceParam from the caller's
 * values, login, location and device data. That param is either posted on the event bus when the
 * activity is the home activity, or used to start recognition directly. The caller hands the
 * returned Intent to handleResult, which stores the session id and, for a new face, sets the count
 * to "1". increaseDetectCount and getDetectState then step and read that stored count.
 */
package com.didi.carmate.common.store;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.R;
import com.didi.carmate.common.event.BtsEventBus;
import com.didi.carmate.common.location.BtsLocationStore;
import com.didi.carmate.common.storage.BtsSharedPrefs;
import com.didi.carmate.common.utils.BtsBooleanUtil;
import com.didi.carmate.common.utils.BtsNumberUtil;
import com.didi.carmate.common.utils.BtsStringUtil;
import com.didi.carmate.framework.BtsFramework;
import com.didi.carmate.framework.BtsServiceManager;
import com.didi.carmate.framework.api.app.IBtsAppService;
import com.didi.galrotra.framework.utils.BtsLog;
import com.didi.galrotra.framework.utils.BtsPermissionUtil;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;

import java.io.Serializable;

public final class BtsFaceDetectStore {

    /**
     * Both values live as strings in BtsSharedPrefs under these keys; the count is parsed back
     * with BtsNumberUtil on every read.
     */
    private static final String ssidKey = "bts_face_detect_ssid" ;
    private static final String countKey = "bts_face_detect_count";

    /**
     * Double-checked locking: volatile makes a fully built instance visible to other threads, and
     * the second null check under the class lock keeps two racing callers from building two
     * stores.
     */
    private static volatile BtsFaceDetectStore instance;

    public static BtsFaceDetectStore getInstance() {
        if (instance == null) {
            synchronized (BtsFaceDetectStore.class) {
                if (instance == null) {
                    instance = new BtsFaceDetectStore();
                }
            }
        }
        return instance;
    }

    /**
     * Because the store is a singleton, DiFace is initialized here once, on the first getInstance
     * call, with the framework's app context and debug off.
     */
    private BtsFaceDetectStore() {
        DiFace.initialize(new DiFaceConfig.Builder()
                .setAppContext(BtsFramework.getAppContext())
                .setDebug(false)
                .create());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * Launching only happens from the permission callback, so launchFaceDetect runs with the
     * camera granted; on denial the user gets a warning toast and nothing is started.
     */
    public void startFaceDetect(final FragmentActivity activity, @Nullable final String token,
                                final int bizCode, @Nullable final String data) {
        BtsPermissionUtil.requestPermissions2(activity,new BtsPermissionUtil.PermissionCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onGranted(@Nullable String... permissions) {
                        launchFaceDetect(activity, token, bizCode, data);
                    }

                    @Override
                    public void onDenied(@Nullable String... deniedPer) {
                        BtsPermissionUtil.showErrorToast(activity, BtsStringUtil.getString(R.string.bts_camera_permission_warn));
                    }
                }, new String[]{Manifest.permission.CAMERA});
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    private void launchFaceDetect(final FragmentActivity activity, @Nullable final String token,
                                  final int bizCode, @Nullable final String data) {
        // A FragmentActivity is always an Activity, so this test fails only when activity is null,
        // in which case nothing happens.
        if (activity instanceof Activity) {
            DiFaceParam param = new DiFaceParam();
            // -1 means no biz code was given, so the fixed default 10001 is used; any other value,
            // including 0, is passed through.
            if (bizCode != -1) {
                param.setBizCode(bizCode);
            }else{
                param.setBizCode(10001);
            }

            // A null or empty token falls back to the logged-in user's token from LoginFacade.
            if (!TextUtils.isEmpty(token)) {
                param.setToken(token);
            } else {
                param.setToken(LoginFacade.getToken());
            }

            param.setLat(BtsLocationStore.getLatitude());
            param.setLng(BtsLocationStore.getLongitude());
            param.setBrand(Build.BRAND);
            param.setModel(Build.MODEL);
            param.setNetType(SystemUtil.getNetworkType());
            param.setData(data);

            // The home activity does not start recognition itself; the param is posted under
            // "event_home_start_facedetect" so the home side can start it.
            boolean register = BtsServiceManager.getService(IBtsAppService.class).isHomeActivity(activity);
            if (register) {
                BtsEventBus.post(param, "event_home_start_facedetect");

            } else {
                DiFace.startFaceRecognition(activity, param, 121);
            }
        }
    }

    /**
     * Returns "" when there is no app context; otherwise it returns whatever handleResult last
     * stored under ssidKey.
     */
    @Nullable
    public String getSessionId() {
        if (AppServiceProvider.getAppContext() != null) {
            return BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).getString(ssidKey);
        }
        return "";
    }

    /**
     * Only steps a count that handleResult has already set; with no stored count this does
     * nothing.
     */
    public void increaseDetectCount() {
        String count = BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).getString(countKey);
        if (!TextUtils.isEmpty(count)) {
            int num = BtsNumberUtil.parseInt(count);
            // The count stops at 2: "1" becomes "2", while "2" or more is left as it is.
            if (num <= 1) {
                BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).putString(countKey, String.valueOf(num +1));
            }
        }
    }

    /**
     * With no stored count the state is 0; otherwise it is BtsBooleanUtil.toInt(num <= 1), so a
     * count of "1" and a count of "2" give different states.
     */
    public int getDetectState() {
        int detectState = 0;
        String count = BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).getString(countKey);
        if (!TextUtils.isEmpty(count)) {
            int num = BtsNumberUtil.parseInt(count);
            return BtsBooleanUtil.toInt(num <= 1);
        }
        return detectState;
    }

    /**
     * Does nothing without an app context; the detect count is kept.
     */
    public void clearSessionId() {
        if (AppServiceProvider.getAppContext() != null) {
            BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).remove(ssidKey);
        }
    }

    /**
     * Drops the session of the last check once a setting that it was taken for has changed, so the
     * next setting asks for a new check.
     */
    public void invalidate() {
        clearSessionId();
    }

    /**
     * The is_new_face flag that pages send along: the same 0/1 as getDetectState.
     */
    public int getNewFaceFlag() {
        return getDetectState();
    }

    /**
     * Expects the Intent returned by the recognition screen; a null Intent is logged and gives
     * null.
     */
    @Nullable
    public DiFaceResult.ResultCode handleResult(@Nullable Intent data) {
        if (data == null) {
            BtsLog.error("*********BtsFaceDetectStore error: data is null.");
            return null;
        }
        Serializable result = data.getSerializableExtra("face_result_key");
        // A missing "update_is_new_face" extra defaults to 1, so a result counts as a new face
        // unless the sender passed a value that converts to false.
        boolean newDetect= BtsBooleanUtil.toBoolean(data.getIntExtra("update_is_new_face" ,1));
        if (result != null) {
            DiFaceResult diFaceResult = (DiFaceResult) result;
            // The session id and count are written only when the result has a non-empty session id
            // and an app context exists; the result code is returned either way.
            if (!TextUtils.isEmpty(diFaceResult.session_id)) {
                if (AppServiceProvider.getAppContext() != null) {
                    BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).putString(ssidKey, ((DiFaceResult) result).session_id);
                    // A new face resets the count to "1", so getDetectState reads num <= 1 again
                    // until increaseDetectCount steps it to "2".
                    if (newDetect) {
                        BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).putString(countKey, "1");
                    }
                }
            }
            // When the Intent has no "face_result_key" extra, null is returned and nothing is
            // stored.
            return ((DiFaceResult) result).resultCode;
        }
        return null;
    }
}
