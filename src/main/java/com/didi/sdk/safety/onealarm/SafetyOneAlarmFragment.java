/*
 * Drives a one-touch emergency alarm screen. On creation it reads the request parameters from its
 * arguments and fetches emergency info over RPC, or shows a login prompt when nobody is logged in.
 * The response then fills in the car and location rows and up to three action rows, and chooses
 * between the standard call and SMS buttons and a regional police layout driven by GDPoliceManager
 * or VideoAlarmApi, depending on alarmPageId. Calling the police, sending an SMS, the video alarm
 * and the self-help form each report to the server through emergencyCall or alarmCallBack, while
 * SafetyOneAlarmReporter follows the phone call and triggers the upgrade and cancel RPCs.
 * Alongside this it runs an optional audio recording through AudioRecordManager. Phone call state
 * pauses and resumes it; exit, logout or three hours of length stop it; and uploads restart when
 * the network comes back.
 */
package com.didi.sdk.safety.onealarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.permission.PermissionDialogHelper;
import com.didi.commoninterfacelib.permission.PermissionHelper;
import com.didi.kdlogin.api.KdLoginManager;
import com.didi.saga.videoalarm.api.VideoAlarmApi;
import com.didi.saga.videoalarm.api.VideoAlarmParams;
import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.audiorecorder.helper.UploadHelper;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.model.UploadTask;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.safety.SafetyTripInfoProvider;
import com.didi.sdk.safety.SafetyUserInfoProvider;
import com.didi.sdk.safety.manager.SafetyAlarmManager;
import com.didi.sdk.safety.onealarm.record.AppStateMonitor;
import com.didi.sdk.safety.onealarm.record.RecordBackHandler;
import com.didi.sdk.safety.onealarm.record.RecordNotificationHelper;
import com.didi.sdk.safety.onealarm.record.RecordParams;
import com.didi.sdk.safety.onealarm.record.SafetyUploadService;
import com.didi.sdk.safety.onealarm.record.view.RecordWaveView;
import com.didi.sdk.safety.setting.RecordSetting;
import com.didi.sdk.safety.util.SafetyUtils;
import com.didi.sdk.safetyguard.track.EventTracker;
import com.didi.sdk.util.AudioPermissionUtil;
import com.didi.sdk.util.ClickUtils;
import com.didi.sdk.util.DisplayUtils;
import com.didi.sdk.util.NetworkUtils2;
import com.didi.sdk.util.StringUtils2;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ThreadUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.unifylogin.api.LoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.Toggle;
import com.didichuxing.apollo.sdk.log.ApolloLogger;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.privinex.dg.gdlibrary.core.FormCallback;
import com.privinex.dg.gdlibrary.core.FormResult;
import com.privinex.dg.gdlibrary.core.GDError;
import com.privinex.dg.gdlibrary.core.GDParam;
import com.privinex.dg.gdlibrary.core.GDPoliceManager;
import com.privinex.dg.gdlibrary.core.SdkCallback;
import com.privinex.dg.gdlibrary.modle.GDAddress;

import imip.com.csd.manager.VideoCallManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import safety.onealarm.ui.res.R;

/**
 * Implements RecordBackHandler so the host can route back presses to onBackPressed, which goes
 * through the same exit check as the title bar's back arrow.
 */
public class SafetyOneAlarmFragment extends Fragment implements RecordBackHandler {
    /**
     * Static so the nested static listener and receiver classes can log without holding a fragment
     * instance.
     */
    private static Logger logger = LoggerFactory.getLogger("SafetyOneAlarmFragment");

    private View callView;
    private View carInfoErrorView;
    private View carInfoView;
    private View recordLayout;
    private View topLine;
    private View bottomLine;
    private LinearLayout smsLayout;
    private CommonTitleBar titleBar = null;
    private TextView alarmTitleView;
    private TextView alarmWarningView;
    private View subCarInfoView;
    private View subLocationInfoView;
    private TextView carInfoText;
    private TextView locationInfoText;
    private TextView todoTitle;
    private TextView addContactView;
    private TextView smsView;
    private ImageView smsIcon;
    private TextView serviceView;
    private ImageView serviceIcon;
    private TextView recordView;
    private ImageView recordIcon;
    private Button centerButton;
    private TextView centerNotice;
    private TextView call110View;
    private TextView sms110View;
    private ImageView smsImage;
    private NestedScrollView rootScrollView;
    private TextView locationTipView;
    private TextView daijiaoCallCarView;
    private TextView historyOrderTip;
    private TextView startRecordTitle;
    private TextView startRecordWarning;
    private TextView startRecordButton;
    private TextView recordingTime;
    private TextView stopRecordButton;
    private RecordWaveView waveView;

    private LoginStateListener loginStateListener;
    private LoginSuccessListener loginSuccessListener;
    private SafetyOneAlarmReporter reporter;
    /**
     * Package-private; registered in registerNetReceiver and set back to null after it is
     * unregistered in releaseRecording, so a second release does not unregister it twice.
     */
    NetChangeBroadcastReceiver netChangeReceiver;
    private FinishNotifyReceiver finishReceiver;

    /**
     * Taken from SafetyAlarmManager and may be null; every lifecycle callback below forwards to it
     * only after a null check.
     */
    SafetyAlarmManager.AlarmLifecycleHelper alarmHelper;
    /**
     * Request parameters read once from the fragment arguments in initViews and sent unchanged
     * with every RPC; the login listener later overwrites token, daijiaToken and daijiaPid.
     */
    private String token;
    private String daijiaToken;
    private String daijiaPid;
    private String orderId;
    private String addressInfo;
    private int product;
    private double longitude;
    private double latitude;
    private String appVersion;
    private String dataType;
    private String networkType;
    private String channel;
    private String language;
    private String mapType;
    private String imei;
    private SafetyUserInfoProvider userInfo;
    private SafetyTripInfoProvider tripInfo;
    private RpcServiceFactory rpcClient;
    /**
     * Assigned only in updateSmsButton, which runs only on the standard (non-address) path.
     * handleEmgInfoResponse reads it after that call, so on the address path it still holds
     * whatever an earlier response left, or null on the first load.
     */
    private CallCarInfo callCarInfo;
    /**
     * Result part of the last emergency-info response; null until a response with a result
     * arrives, and read by most click handlers and by the RPC helpers for alarmPageId.
     */
    private SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult emgInfo;
    /**
     * retryCount starts at 1 and is shared by every emergencyCall made by this fragment; cancel
     * and upgrade calls use their own per-call counters against the same maxRetryCount.
     */
    private int maxRetryCount = 3;
    private int retryCount = 1;
    private SafetyAlarmManager safetyManager = SafetyAlarmManager.getInstance();

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Set once the background task has installed the AudioRecordManager listeners; stopRecording
     * does nothing until it is true.
     */
    private boolean audioInitialized = false;
    /**
     * True while this screen believes a recording runs; set by startRecording and stopRecording,
     * and refreshed from AudioRecordManager in RecordStatusListener.
     */
    private boolean recording = false;
    /**
     * Marks a pause made by onPauseRecord during a phone call, so onResumeRecord resumes only
     * recordings that this fragment paused itself.
     */
    private boolean recordPausedByCall;
    /**
     * Checked in startRecording before the service icon's bottom margin is changed to 6dp.
     */
    private boolean serviceIconAdjusted = false;

    private SmsOptionDialog smsOptionDialog;

    /**
     * True when the response result carries a non-empty alarmPageRegion. It is written in
     * updateGuangdongPoliceView and chooses form versus dialer in callPolice, and tracking sends
     * it as 2 (true) or 1 (false).
     */
    private boolean isCommon = false;
    /**
     * Filled in handleEmgInfoResponse when alarmPageId is 1, then handed to GDPoliceManager for
     * init, the alarm and self-help forms and the video call.
     */
    private GDParam gdParam = new GDParam();
    /**
     * Set to "alarm" by callPolice and consumed by cancelEmergencyCall, which clears it; in
     * isCommon mode a cancel RPC is only sent while it still reads "alarm".
     */
    private String callSource = "";
    /**
     * Kept in a field so onDestroyView can remove the same instance that initComponents added.
     */
    private AppStateMonitor.RecordStateCallback recordStateCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both providers come from ServiceLoader and may be null; every later use checks them or
        // falls back to "" before touching them.
        userInfo = ServiceLoader.load(SafetyUserInfoProvider.class).get();
        tripInfo = ServiceLoader.load(SafetyTripInfoProvider.class).get();
        alarmHelper = safetyManager.getLifecycleHelper();

        logger.debug("enter OnAlarm activity , user info = " + getUserDebugInfo());

        if (alarmHelper != null) {
            alarmHelper.onCreate();
        }
        // The reporter and rpcClient must exist before initComponents and any click. rpcClient
        // serves cancel, upgrade and alarmCallBack, while emergency-info and emergencyCall
        // requests build their own factory.
        reporter = new SafetyOneAlarmReporter(getActivity());
        rpcClient = new RpcServiceFactory(getActivity());
        initComponents();
    }

    /**
     * Registers four hooks in order: the phone-state listener, the connectivity receiver, the
     * logout listener and the AppStateMonitor callback. releaseRecording undoes the first three in
     * onDestroy, and onDestroyView removes the callback.
     */
    private void initComponents() {
        registerPhoneState();
        registerNetReceiver();
        loginStateListener = new LoginStateListener();
        LoginFacade.getListenerManager().addLogoutListener(loginStateListener);
        // AppStateMonitor is set up with the application before getInstance is used on the next
        // lines.
        AppStateMonitor.init(getActivity().getApplication());
        recordStateCallback = new RecordStatusListener();
        AppStateMonitor.getInstance().addCallback(recordStateCallback);
    }

    /**
     * Builds a one-line summary of uid, city, phone and business id for the debug log in onCreate,
     * or "unknown" without a provider.
     */
    private String getUserDebugInfo() {
        if (userInfo == null) {
            return "unknown";
        }
        StringBuilder sb = new StringBuilder();

        sb.append("uid = ").append(userInfo.getUid())
                .append(",cityId = ").append(userInfo.getCityId())
                .append(",phone = ").append(userInfo.getPhone())
                .append(",bizid = ").append(userInfo.getBusinessId());

        return sb.toString();
    }

    /**
     * With no provider the screen counts as Chinese. Otherwise the fragment must be attached and
     * the language must equal "zh-CN" exactly, so a value like "zh-TW" counts as neither Chinese
     * nor English.
     */
    private boolean isChineseLocale() {
        if (userInfo == null) {
            return true;
        } else {
            return isAdded() && userInfo.getLanguage(getActivity()).equals("zh-CN");
        }
    }

    /**
     * The counterpart check for "en-US"; with no provider it returns false, so layouts take their
     * default (centered, number shown) form.
     */
    private boolean isEnglishLocale() {
        if (userInfo == null) {
            return false;
        } else {
            return isAdded() && userInfo.getLanguage(getActivity()).equals("en-US");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FINISH_NOTIFY receiver is registered per view with the view's context and
        // unregistered in onDestroyView, so a view created again registers a fresh receiver.
        View view = inflater.inflate(R.layout.safety_one_alarm_fragment, container, false);
        finishReceiver = new FinishNotifyReceiver();
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(finishReceiver, new IntentFilter("FINISH_NOTIFY"));
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The local receiver is unregistered while the view still exists. GDPoliceManager
        // is released together with the view.
        if (getView() != null) {
            LocalBroadcastManager.getInstance(getView().getContext()).unregisterReceiver(finishReceiver);
        }
        // The callback was added in onCreate, not onCreateView, so if the view is created again
        // without a new onCreate it is not added back.
        AppStateMonitor.getInstance().removeCallback(recordStateCallback);
        GDPoliceManager.getInstance().release();
        super.onDestroyView();
    }

    /**
     * Wires every view, reads the arguments and starts the first data load; it must run after the
     * layout is inflated because setRecordingUi and later handlers use the views found here.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }

        // getApolloValue returns "" whenever the toggle is off, so an empty result here falls back
        // to the string resources when title and subtitle are set.
        final String titleTextInApollo = getApolloValue("onecar_alarm_text_control_share", "MainTitle", "");
        final String contentTextInApollo = getApolloValue("onecar_alarm_text_control_share", "SubTitle", "");
        getApolloValue("onecar_alarm_text_control_share", "Description", "");

        titleBar = view.findViewById(R.id.title_bar);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        titleBar.setPadding(0, SafetyUtils.getStatusBarHeight(getActivity()), 0, 0);
        titleBar.setTitle(R.string.one_alarm_title);
        titleBar.setRightText(getString(R.string.alarm_function_description));

        // Preferences named after the class's simple name; they hold the last debug choice under
        // the same key as the remote toggle.
        final SharedPreferences preferences = DialogTracker.getSharedPreferences(view.getContext(), getClass().getSimpleName(), 0);
        // Tapping the title flips the stored debug flag only while the remote debug toggle is on;
        // when it is off, a tap forces debug off. If nothing is stored yet, the manager's current
        // state is the starting value, so a stored false becomes true on the next tap and is
        // applied at once.
        titleBar.getMiddleTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SafetyUtils.isToggleOn("safety_guangdong_debug_entrence", false)) {
                    GDPoliceManager.getInstance().setDebug(false);
                    return;
                }
                boolean debug = !preferences.getBoolean("safety_guangdong_debug_entrence", GDPoliceManager.getInstance().isDebug());
                preferences.edit().putBoolean("safety_guangdong_debug_entrence", debug).apply();
                GDPoliceManager.getInstance().setDebug(debug);
                Toast.makeText(v.getContext(), debug ? "线下环境" : "正式环境", Toast.LENGTH_SHORT).show();
            }
        });

        // On open, the stored debug choice is applied again and announced with a toast, but only
        // while the debug toggle is on.
        if (SafetyUtils.isToggleOn("safety_guangdong_debug_entrence", false)) {
            boolean debug = preferences.getBoolean("safety_guangdong_debug_entrence", GDPoliceManager.getInstance().isDebug());
            GDPoliceManager.getInstance().setDebug(debug);
            Toast.makeText(view.getContext(), debug ? "线下环境" : "正式环境", Toast.LENGTH_SHORT).show();
        }

        // Opens the function-description page. It prefers the server's introduceLink when that is
        // a network URL and otherwise falls back to fixed short links.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that ClickUtils reports as too quick, so only one page opens.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                SafetyUserInfoProvider userInfoProvider = ServiceLoader.load(SafetyUserInfoProvider.class).get();
                Map<String, Object> params = new HashMap<>();
                // Every tracking event in this class sends is_common as 2 for the regional layout
                // and 1 for the standard one.
                params.put("is_common", isCommon ? 2 : 1);
                OmegaSDK.trackEvent("sos_intro_click", params);
                String tripCityId = "";
                String appId = "";
                String language = "";
                if (userInfoProvider != null) {
                    if (tripInfo != null) {
                        tripCityId = tripInfo.getTripCityId();
                    }

                    language = userInfo == null? "" : userInfo.getLanguage(getContext());
                    appId = userInfo == null? "" : userInfo.getAppId();
                    final String introLink = emgInfo == null? null : emgInfo.introduceLink;
                    // Adds only the query parameters the link lacks. A link that already has appid
                    // keeps its own value, lang is added only for app type 1, and both spellings
                    // trip_cityid and trip_cityId are added when tripCityId is non-empty.
                    if (!TextUtils.isEmpty(introLink) && URLUtil.isNetworkUrl(introLink)) {
                        Uri uri = Uri.parse(introLink);
                        Uri.Builder builder = Uri.parse(introLink).buildUpon();
                        if (TextUtils.isEmpty(uri.getQueryParameter("appid"))) {
                            builder.appendQueryParameter("appid", appId);
                        }
                        if (userInfo.getAppType() == 1 && TextUtils.isEmpty(uri.getQueryParameter("lang"))) {
                            builder.appendQueryParameter("lang", language);
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("trip_cityid")) && !StringUtils2.isEmpty(tripCityId)) {
                            builder.appendQueryParameter("trip_cityid", tripCityId);
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("trip_cityId")) && !StringUtils2.isEmpty(tripCityId)) {
                            builder.appendQueryParameter("trip_cityId", tripCityId);
                        }
                        final Uri linkUri = builder.build();
                        userInfoProvider.openWebPage(getContext(), linkUri.toString(), getString(R.string.alarm_function_description), "module_one_alarm");
                        return;
                    }
                    // Fallback link chosen in steps: a base link, replaced for city id 357 or else
                    // for isCommon. App type 1 then replaces both with links that carry lang and
                    // appid, plus the two trip city parameters when they are known.
                    String url = "https://short.example/D9yS?appid=" + appId;
                    if (userInfo.getCityId() == 357) {
                        url = "https://short.example/Fqvr?appid=" + appId;
                    } else if (isCommon) {
                        url = "https://short.example/WjN?appid=" + appId;
                    }
                    if (userInfo.getAppType() == 1) {
                        url = "https://short.example/FX8D?lang=" + language + "&appid=" + appId;
                        if (isCommon) {
                            url = "https://short.example/P81ib?lang=" + language + "&appid=" + appId;
                        }
                        if (tripInfo != null && !StringUtils2.isEmpty(tripCityId)) {
                            url = url + "&trip_cityid=" + tripCityId + "&trip_cityId=" + tripCityId;
                        }
                    }

                    userInfoProvider.openWebPage(getContext(), url, getString(R.string.alarm_function_description), "module_one_alarm");
                }
            }
        });
        // The back arrow shares handleExit with the system back press, so both ask before leaving
        // during a recording.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });

        alarmTitleView = view.findViewById(R.id.tv_alarm_title);
        alarmTitleView.setText(TextUtils.isEmpty(titleTextInApollo) ? getString(R.string.alarm_title) : titleTextInApollo);
        // English text is left-aligned; every other language is centered.
        alarmTitleView.setGravity(isEnglishLocale() ? Gravity.LEFT : Gravity.CENTER);

        alarmWarningView = view.findViewById(R.id.tv_alarm_warning);
        alarmWarningView.setText(TextUtils.isEmpty(contentTextInApollo) ? getString(R.string.alarm_warning) : contentTextInApollo);
        alarmWarningView.setGravity(isEnglishLocale() ? Gravity.LEFT : Gravity.CENTER);

        carInfoView = view.findViewById(R.id.ll_alarm_car_info);
        carInfoErrorView = view.findViewById(R.id.ll_alarm_car_info_error_wrapper);

        subCarInfoView = view.findViewById(R.id.ll_alarm_sub_car_info);
        subLocationInfoView = view.findViewById(R.id.ll_alarm_sub_location_info);
        todoTitle = view.findViewById(R.id.ll_alarm_todo_title);
        addContactView = view.findViewById(R.id.ll_alarm_todo_add_contact);
        smsView = view.findViewById(R.id.ll_alarm_todo_sms);
        smsIcon = view.findViewById(R.id.ll_alarm_todo_sms_icon);
        serviceView = view.findViewById(R.id.ll_alarm_todo_service);
        serviceIcon = view.findViewById(R.id.ll_alarm_todo_service_icon);
        recordView = view.findViewById(R.id.ll_alarm_todo_record);
        recordIcon = view.findViewById(R.id.ll_alarm_todo_record_icon);
        centerButton = view.findViewById(R.id.ll_alarm_center_button);
        centerNotice = view.findViewById(R.id.ll_alarm_center_notice);

        rootScrollView = view.findViewById(R.id.ns_scroll_view_root);
        startRecordTitle = view.findViewById(R.id.ll_alarm_start_record_title);
        recordLayout = view.findViewById(R.id.ll_alarm_record_layout);
        topLine = view.findViewById(R.id.line_start_record_top);
        bottomLine = view.findViewById(R.id.line_start_record_bottom);
        startRecordWarning = view.findViewById(R.id.ll_alarm_start_record_warming);
        // The resource default reaches the view only when the toggle is on and the param is
        // missing; with the toggle off getApolloValue returns an empty string.
        startRecordWarning.setText(getApolloValue("onecar_alarm_text_control_share", "RecordEffectTitle", getActivity().getString(R.string.alarm_recording_content)));
        startRecordButton = view.findViewById(R.id.ll_alarm_start_record_btn);
        // setCompoundDrawables uses the drawable's own bounds, so the left icon is sized here to a
        // 6dp square before being set back.
        Drawable[] buttonDrawables = startRecordButton.getCompoundDrawables();
        int padding2 = (int) DisplayUtils.dpToPx(getContext(), 6);
        if (buttonDrawables != null && buttonDrawables.length > 0 && buttonDrawables[0] !=null) {
            buttonDrawables[0].setBounds(0, 0, padding2, padding2);
            startRecordButton.setCompoundDrawables(buttonDrawables[0], null, null, null);
        }
        startRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordButtonClick();
            }
        });
        recordingTime = view.findViewById(R.id.ll_alarm_recording_time);
        // Same resizing for the timer's icon, at 10dp.
        Drawable[] drawables = recordingTime.getCompoundDrawables();
        int padding = (int) DisplayUtils.dpToPx(getContext(), 10);
        if (drawables != null && drawables.length > 0 && drawables[0] != null) {
            drawables[0].setBounds(0, 0, padding, padding);
            recordingTime.setCompoundDrawables(drawables[0], null, null, null);
        }
        waveView = view.findViewById(R.id.ll_alarm_recording_src);
        stopRecordButton = view.findViewById(R.id.ll_alarm_recording_stop_btn);
        Drawable[] stopButtonDrawables = stopRecordButton.getCompoundDrawables();
        if (stopButtonDrawables != null && stopButtonDrawables.length > 0 && stopButtonDrawables[0] != null) {
            stopButtonDrawables[0].setBounds(0, 0, padding2, padding2);
            stopRecordButton.setCompoundDrawables(stopButtonDrawables[0], null, null, null);
        }
        // Tracks the stop tap with pid, business id and order id from RecordParams, then stops;
        // stopRecording itself does nothing if recording was never set up.
        stopRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("pid", LoginFacade.getLoginStore().getPid());
                params.put("business_id", RecordParams.businessId);
                params.put("order_id", RecordParams.orderId);
                params.put("is_common", isCommon ? 2 : 1);

                OmegaSDK.trackEvent("sos_recordcloase_ck", params);
                stopRecording();
            }
        });

        // Starts in the idle state (start button shown, timer and wave hidden); this has to come
        // after every recording view above is found.
        setRecordingUi(true);

        carInfoText = view.findViewById(R.id.tv_car_info);
        locationInfoText = view.findViewById(R.id.tv_location_info);
        smsLayout = view.findViewById(R.id.ll_alarm_sms);
        callView = view.findViewById(R.id.ll_alarm_call);
        call110View = view.findViewById(R.id.tv_alarm_call_110);
        // The number is appended for every language except English; handleEmgInfoResponse later
        // replaces it with the server's callPolice value.
        final String call110 = getString(R.string.alarm_call_110) + (isEnglishLocale() ? "" : getString(R.string.police_call_number));
        ApolloLogger.log("Call Number:" + call110);
        call110View.setText(call110);
        daijiaoCallCarView = view.findViewById(R.id.tv_daijiao_call_car);
        smsImage = view.findViewById(R.id.iv_alarm_sms);
        sms110View = view.findViewById(R.id.tv_alarm_sms_110);
        locationTipView = view.findViewById(R.id.tv_location_tip);
        historyOrderTip = view.findViewById(R.id.history_order_tip);

        // Default call action, dialing the server number when present and otherwise the resource
        // number; handleEmgInfoResponse replaces this listener once a callPolice value arrives.
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (emgInfo != null && !StringUtils2.isEmpty(emgInfo.callPolice)) {
                    callPolice(emgInfo.callPolice, getActivity());
                } else {
                    callPolice(getContext().getString(R.string.police_call_number), getActivity());
                }
            }
        });

        safetyManager.getServiceConfig();
        // Without arguments no fields are filled and no request is sent, so the screen keeps its
        // initial layout. A missing int or double argument reads as 0, and dataType is kept as
        // text, e.g. 3 becomes "3".
        if (getArguments() != null) {
            token = getArguments().getString("token");
            product = getArguments().getInt("product");
            orderId = getArguments().getString("oid");
            appVersion = SystemUtil.getVersionName(view.getContext());
            dataType = getArguments().getInt("dataType") + "";
            longitude = getArguments().getDouble("lng");
            latitude = getArguments().getDouble("lat");
            daijiaToken = getArguments().getString("daijiaToken");
            daijiaPid = getArguments().getString("daijiaPid");
            networkType = SystemUtil.getNetworkType();
            channel = getArguments().getString("channel");
            language = getArguments().getString("lang");
            mapType = getArguments().getString("maptype");
            imei = SystemUtil.getIMEI();

            /* 设置业务参数 */
            RecordParams.init(token, product, orderId, language);

            // A logged-in user gets the emergency info at once; otherwise the login prompt is
            // shown, and a successful login fetches it through LoginSuccessListener.
            if (LoginFacade.getLoginStore().isLoggedIn()) {
                requestEmgInfo();
            } else {
                showLoginUi();
            }
        }
    }

    /**
     * Asks for confirmation only while a recording runs and recording is enabled in settings; in
     * every other case the activity finishes at once.
     */
    private void handleExit() {
        if (recording && RecordSetting.getInstance().isRecordEnabled()) {
            showRecordDialog(true);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Switches the page to the regional police layout. Passing null (after a failed init) turns
     * isCommon off, yet the layout is still shown with the standard call labels.
     */
    @SuppressLint("StringFormatInvalid")
    private void updateGuangdongPoliceView(final SafetyOneAlarmEmgInfoResponse response) {
        // isCommon is updated before the view check, so a late callback still changes the mode
        // used by tracking and callPolice even when nothing is drawn.
        isCommon = (response != null && response.result != null && !TextUtils.isEmpty(response.result.alarmPageRegion));
        if (getView() == null || isDetached()) {
            return;
        }
        if (!isCommon) {
            smsView.setText(R.string.upload_info_for_police_check);
        }

        // The regional mode hides the whole recording section and its separator lines.
        if (isCommon) {
            recordLayout.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            startRecordTitle.setVisibility(View.GONE);
        }
        try {
            // Reserves 145dp at the bottom for Chinese and 88dp otherwise. The cast assumes
            // RelativeLayout params, and any exception is only logged, leaving the margin
            // unchanged.
            int defaultHeight = isChineseLocale() ? 145 : 88;
            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootScrollView.getLayoutParams();
            rootLayoutParams.bottomMargin = (int) DisplayUtils.dpToPx(getContext(), defaultHeight);
            rootScrollView.setLayoutParams(rootLayoutParams);
        } catch (Exception e) {
            ApolloLogger.log("do here now:" + e.getMessage());
        }

        // The standard call and SMS row is replaced by the regional block.
        callView.setVisibility(View.GONE);
        smsLayout.setVisibility(View.GONE);

        getView().findViewById(R.id.ll_alarm_police_guangdong).setVisibility(View.VISIBLE);

        View policeCallView = getView().findViewById(R.id.ll_alarm_police_call_guangdong);

        // Only the Chinese layout gets the separate call button; its label and number use the
        // server's callPolice when present and the resource number otherwise.
        if (isChineseLocale()) {
            policeCallView.setVisibility(View.VISIBLE);
            policeCallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String callNumber = getContext().getString(R.string.police_call_number);
                    if (emgInfo != null && !StringUtils2.isEmpty(emgInfo.callPolice)) {
                        callNumber = emgInfo.callPolice;
                    }
                    callPolice(callNumber, getActivity());
                }
            });

            TextView policeCallText = getView().findViewById(R.id.tv_alarm_police_call_guangdong);
            String callNumber = getString(R.string.police_call_number);
            if (emgInfo != null && !StringUtils2.isEmpty(emgInfo.callPolice)) {
                callNumber = emgInfo.callPolice;
            }
            policeCallText.setText(getString(R.string.alarm_call_110) + callNumber);
        } else {
            policeCallView.setVisibility(View.GONE);
        }
        TextView todoSubtitle = getView().findViewById(R.id.ll_alarm_todo_subtitle);
        todoSubtitle.setVisibility(View.VISIBLE);
        // The subtitle's format is filled with the region name from emgInfo.
        todoSubtitle.setText(String.format(getString(R.string.alarm_guangdong_subtitle), emgInfo.alarmPageRegion));

        // Dialing the passenger comes before the video alarm. isVideoAlarmEnabled always returns
        // true, so the video path depends only on isCommon.
        getView().findViewById(R.id.guangdong_call_police_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean showVideoAlarm = isVideoAlarmEnabled() && isCommon;
                final boolean isDaijiaoCallCar = emgInfo.callCarInfo != null
                    && emgInfo.callCarInfo.isDaiJiaoAvaliable()
                    && emgInfo.callCarInfo.isPassengerPhoneAvalibale();
                if (isDaijiaoCallCar) {
                    dialNumber(emgInfo.callCarInfo.passengerPhone, getActivity());
                    Map<String, Object> params = new HashMap<>();
                    params.put("is_common", isCommon ? 2 : 1);
                    OmegaSDK.trackEvent("sos_callrider_ck", params);
                } else if (showVideoAlarm) {
                    checkVideoPermission((FragmentActivity) v.getContext(), true);
                }
            }
        });
        View selfHelpView = getView().findViewById(R.id.guangdong_call_police_self);
        // alarmPageId 2 sends the self-help confirmation to VideoAlarmApi instead of the form.
        final boolean showSelfService = response != null && response.result != null && response.result.alarmPageId == 2;
        selfHelpView.setVisibility(View.VISIBLE);
        // Outside Chinese the self-help button turns into a plain call button with the call icon
        // and white text.
        if (!isChineseLocale()) {
            selfHelpView.setBackgroundResource(R.drawable.one_alarm_call_bg);
            selfHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String callNumber = getContext().getString(R.string.police_call_number);
                    if (emgInfo != null && !StringUtils2.isEmpty(emgInfo.callPolice)) {
                        callNumber = emgInfo.callPolice;
                    }
                    callPolice(callNumber, getActivity());
                }
            });
            ((ImageView) getView().findViewById(R.id.iv_alarm_call_self)).setImageResource(R.drawable.ic_alarm_call);
            TextView alarmCallSeltText = getView().findViewById(R.id.tv_alarm_call_110_self);
            alarmCallSeltText.setTextColor(getResources().getColor(R.color.white));
            alarmCallSeltText.setText(getString(R.string.one_alarm_call_guandong));
        } else {
            // In Chinese the button opens a confirmation dialog that shows the region. Its confirm
            // action works only in isCommon mode and then starts VideoAlarmApi or the self-help
            // form.
            selfHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelfServiceConfirmDialog dialog = new SelfServiceConfirmDialog();
                    Bundle args = new Bundle();
                    args.putCharSequence("alarmPageRegion", emgInfo.alarmPageRegion);
                    dialog.setArguments(args);
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View confirmView) {
                            if (isCommon) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("is_common", isCommon ? 2 : 1);
                                Omega.trackEvent("sos_gd_form_ck", params);

                                if (showSelfService) {
                                    trackClick("saga_internetpolice_h5alarm_btn_ck");
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        VideoAlarmApi.start(activity);
                                    }
                                } else {
                                    GDPoliceManager.getInstance().openSelfHelpForm(confirmView.getContext(), gdParam, new FormCallback() {
                                        @Override
                                        public void onResult(FormResult formResultModule) {
                                            // Shares the one-second guard with the video-call
                                            // callback, so two results within a second report only
                                            // once.
                                            if (isRepeatClick()) {
                                                return;
                                            }

                                            // The form result is passed on as a JSON string in the
                                            // extinfo field; a put that fails only leaves that key
                                            // out.
                                            JSONObject extInfo = new JSONObject();
                                            try {
                                                extInfo.put("reportStyle", formResultModule.getReportStyle());
                                                extInfo.put("caseId", formResultModule.getCaseId());
                                                extInfo.put("caseNo", formResultModule.getCaseNo());
                                                extInfo.put("type", formResultModule.getType());
                                                extInfo.put("extend", formResultModule.getExtend());
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }

                                            // Reported as "selfHelpAlarm"; the callback is empty,
                                            // and retries are handled inside emergencyCall.
                                            emergencyCall(orderId, "selfHelpAlarm", token, daijiaToken, daijiaPid, product, longitude, latitude, "", networkType, channel, appVersion, mapType, imei, language, "", extInfo.toString(), new RpcCallbacks.RpcCallback<SafetyOneAlarmCallResponse>() {
                                                @Override
                                                public void onFailure(IOException reason) {
                                                }

                                                @Override
                                                public void onSuccess(SafetyOneAlarmCallResponse response) {
                                                }
                                            });
                                        }

                                        // Both the form's error and the SDK's error jump to the UI
                                        // thread before showing the timeout toast, since they may
                                        // arrive on another thread.
                                        @Override
                                        public void onError(GDError e) {
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showShort(confirmView.getContext(), R.string.guangdong_self_service_time_out);
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("is_common", isCommon ? 2 : 1);
                                                    Omega.trackEvent("form_sdkError_sw", params);
                                                }
                                            });
                                        }
                                    }, new SdkCallback() {
                                        @Override
                                        public void onError(GDError e) {
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showShort(confirmView.getContext(), R.string.guangdong_self_service_time_out);
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("is_common", isCommon ? 2 : 1);
                                                    Omega.trackEvent("form_sdkError_sw", params);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                                }
                            }
                        }
                    });
                    dialog.show(getFragmentManager(), "selfServicePoliceConfirmDialog");
                }
            });
        }
    }

    /**
     * Without consent the consent dialog comes first, and its positive button leads back to
     * checkRecordPermission.
     */
    private void onRecordButtonClick() {
        if (!RecordParams.authorized) {
            showRecordDialog(false);
        } else {
            checkRecordPermission();
        }
    }

    /**
     * Below API 23, or for an app targeting below 23, checkSelfPermission reports the install-time
     * grant, so AudioPermissionUtil makes a further check before recording starts. When the check
     * reports denied, PermissionHelper gets a second look; then the runtime request uses code 0,
     * or the denied dialog shows on old systems.
     */
    private void checkRecordPermission() {
        Context context = getActivity();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (context.getApplicationInfo().targetSdkVersion < 23 || Build.VERSION.SDK_INT < 23) {
                if (AudioPermissionUtil.hasRecordPermission(context)) {
                    trackRecordStart(true);
                    startRecording();
                } else {
                    PermissionDialogHelper.showDeniedDialog(getActivity(), Manifest.permission.RECORD_AUDIO, null);
                }
            } else {
                trackRecordStart(true);
                startRecording();
            }
        } else {
            if (PermissionHelper.hasPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                // This path starts recording without sending the start tracking event.
                startRecording();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                } else {
                    trackRecordStart(false);
                    PermissionDialogHelper.showDeniedDialog(getActivity(), Manifest.permission.RECORD_AUDIO, null);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the microphone request from checkRecordPermission; the length check guards
        // against an empty result after a cancel.
        if (requestCode == 0 && permissions.length > 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackRecordStart(true);
                startRecording();
            } else {
                trackRecordStart(false);
                PermissionDialogHelper.showDeniedDialog(getActivity(), permissions[0], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        // Code 10086 comes from checkVideoPermission. Checking again with requestPermission false
        // shows a denied dialog for what is still missing instead of asking again.
        if (requestCode == 10086) {
            checkVideoPermission((FragmentActivity) callView.getContext(), false);
        }
    }

    /**
     * mic is 1 when the microphone is granted and 0 when it is refused.
     */
    private void trackRecordStart(boolean is_authorize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pid", LoginFacade.getLoginStore().getPid());
        params.put("business_id", RecordParams.businessId);
        params.put("order_id", RecordParams.orderId);
        params.put("mic", is_authorize ? 1 : 0);
        params.put("is_common", isCommon ? 2 : 1);

        OmegaSDK.trackEvent("sos_recordstart_ck", params);
    }

    /**
     * Does nothing when recording is off in settings. The UI and the recording flag switch first
     * on the main thread, and the recorder itself starts on a pool thread.
     */
    private void startRecording() {
        if (!RecordSetting.getInstance().isRecordEnabled()) {
            return;
        }

        setRecordingUi(false);

        if (!serviceIconAdjusted) {
            ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) serviceIcon.getLayoutParams();
            iconParams.bottomMargin = (int) DisplayUtils.dpToPx(getContext(), 6);
            serviceIcon.setLayoutParams(iconParams);
        }

        recording = true;

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Listeners are installed only on the first start. They hold the fragment
                    // through weak references, so the recorder singleton does not keep a destroyed
                    // fragment alive.
                    if (!audioInitialized) {
                        AudioRecordManager.get().setBusinessAlias("flash");
                        AudioRecordManager.get().setDurationListener(new RecordTimeListener(SafetyOneAlarmFragment.this));
                        AudioRecordManager.get().setErrorListener(new RecordErrorListener(SafetyOneAlarmFragment.this));
                        AudioRecordManager.get().setUploadListener(new UploadHelper.UploadListener() {
                            @Override
                            public void onFailure(UploadTask uploadTask, int type, Throwable throwable) {
                                logger.error("UploadListener  errorCode = " + type, throwable);
                                // Upload failure type 8 makes the manager resume its upload tasks;
                                // other types are only logged.
                                if (type == 8) {
                                    try {
                                        AudioRecordManager.get().resumeUploadTasks();
                                        logger.warn("retry uploadTask when request failed");
                                    } catch (Exception ex) {
                                        logger.error("UploadListener retry uploadTask", ex);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(UploadTask uploadTask) {

                            }
                        });
                        audioInitialized = true;
                        logger.debug("AudioRecordManager.get().setBusinessAlias()");
                    }
                    AudioRecordManager.get().startRecord();
                    logger.debug("AudioRecordManager.get().startRecord()");
                } catch (Exception ex) {
                    logger.error("AudioRecordManager.get().startRecord()", ex);
                }
            }
        });
    }

    /**
     * Does nothing unless recording was set up and is enabled. After stopping, the pending uploads
     * are resumed so the finished audio is sent.
     */
    private void stopRecording() {
        if (audioInitialized && RecordSetting.getInstance().isRecordEnabled()) {
            setRecordingUi(true);

            recording = false;

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AudioRecordManager.get().stopRecord();
                        AudioRecordManager.get().resumeUploadTasks();
                        logger.debug("AudioRecordManager.get().stopRecord() & resumeUploadTasks");
                    } catch (Exception ex) {
                        logger.error("AudioRecordManager.get().stopRecord() & resumeUploadTasks", ex);
                    }
                }
            });
        }
    }

    /**
     * true puts the idle layout in place (title, warning, start button); false shows the timer
     * from "00:00", the stop button and a restarted wave.
     */
    private void setRecordingUi(boolean isStop) { // 停止录音
        if (isStop) {
            startRecordWarning.setVisibility(View.VISIBLE);
            startRecordButton.setVisibility(View.VISIBLE);
            startRecordTitle.setText(getActivity().getString(R.string.alarm_record_title));

            waveView.stopWave();
            recordingTime.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            stopRecordButton.setVisibility(View.GONE);
        } else { // 开始录音
            recordingTime.setText("00:00");
            recordingTime.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);
            stopRecordButton.setVisibility(View.VISIBLE);
            startRecordTitle.setText(getActivity().getString(R.string.alarm_start_recording_title));

            startRecordWarning.setVisibility(View.GONE);
            startRecordButton.setVisibility(View.GONE);

            waveView.resetWave();
            waveView.startWave();
        }
    }

    /**
     * Serves two dialogs. Exit mode confirms leaving while recording, and the positive button
     * stops and finishes. Consent mode asks to allow recording, tracks the choice as
     * record_authorize_ck 1 or 0, and the positive button starts SafetyUploadService before
     * checking permission.
     */
    private void showRecordDialog(final boolean isExit) {
        if (getActivity() == null)
            return;
        String negativeText, positiveText, title, context;
        if (isExit) {
            negativeText = getActivity().getString(R.string.alarm_dialog_exit_cancel);
            positiveText = getActivity().getString(R.string.alarm_dialog_exit_enable);
            title = getActivity().getString(R.string.alarm_dialog_exit_title);
            context = getActivity().getString(R.string.alarm_dialog_exit_context);
        } else {
            negativeText = getActivity().getString(R.string.alarm_dialog_cancel);
            positiveText = getActivity().getString(R.string.alarm_dialog_enable);
            // The consent message comes from remote config, with the same empty-string behavior as
            // getApolloValue elsewhere.
            context = getApolloValue("onecar_alarm_text_control_share", "RecordDescription", getActivity().getString(R.string.alarm_dialog_content));
            title = getActivity().getString(R.string.alarm_dialog_title);
        }

        new FreeDialog.Builder(getActivity())
                .addButton(
                        new FreeDialogParam.Button.Builder(negativeText)
                                .setTextColor(getActivity().getResources().getColor(R.color.color_007AFF))
                                .setGravity(Gravity.CENTER)
                                .setOnClickListener(new FreeDialogParam.OnClickListener() {
                                    @Override
                                    public void onClick(FreeDialog dialog, View view) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        if (!isExit) {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("pid", LoginFacade.getLoginStore().getPid());
                                            map.put("business_id", RecordParams.businessId);
                                            map.put("order_id", RecordParams.orderId);
                                            map.put("record_authorize_ck", 0);
                                            map.put("is_common", isCommon ? 2 : 1);
                                            OmegaSDK.trackEvent("is_authorize", map);
                                        }
                                    }
                                })
                                .build()
                )
                .addButton(
                        new FreeDialogParam.Button.Builder(positiveText)
                                .setTextColor(getActivity().getResources().getColor(R.color.color_007AFF))
                                .setGravity(Gravity.CENTER)
                                .setOnClickListener(new FreeDialogParam.OnClickListener() {
                                    @Override
                                    public void onClick(FreeDialog dialog, View view) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        if (isExit) {
                                            stopRecording();
                                            getActivity().finish();
                                        } else {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("pid", LoginFacade.getLoginStore().getPid());
                                            map.put("business_id", RecordParams.businessId);
                                            map.put("order_id", RecordParams.orderId);
                                            map.put("record_authorize_ck", 1);
                                            map.put("is_common", isCommon ? 2 : 1);
                                            OmegaSDK.trackEvent("is_authorize", map);
                                            SafetyUploadService.start(getActivity());
                                            checkRecordPermission();
                                        }
                                    }
                                })
                                .build()
                )
                .setTitle(title)
                .setTitleStyle(2)
                .setTitleColor(getActivity().getResources().getColor(R.color.black))
                .setTitleGravity(Gravity.CENTER)
                .setMessage(context)
                .setMessageColor(getActivity().getResources().getColor(R.color.color_4A4A4A))
                .setMessageTextSize(12)
                .setCancelable(false)
                .setMessageGravity((isExit) ? Gravity.CENTER : Gravity.LEFT)
                .setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ll_alarm_dialog_bg))
                .build()
                .show(getFragmentManager(), "record dialog");

        // The impression is tracked only for the consent dialog, after show has been called.
        if (!isExit) {
            Map<String, Object> map = new HashMap<>();
            map.put("pid", LoginFacade.getLoginStore().getPid());
            map.put("business_id", RecordParams.businessId);
            map.put("order_id", RecordParams.orderId);
            map.put("is_common", (isCommon ? 2 : 1));
            OmegaSDK.trackEvent("record_authorize_sw", map);
        }
    }

    /**
     * Hides every action row when the list is null or empty. Otherwise entries map by position: 0
     * to the SMS row, 1 to service, 2 to record, and later entries are ignored. With two entries
     * the record row keeps whatever visibility it had.
     */
    private void showAlarmActions(SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult actionWrapper) {
        if (actionWrapper == null || actionWrapper.alarmAction == null || actionWrapper.alarmAction.size() == 0) {
            recordIcon.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            serviceIcon.setVisibility(View.GONE);
            serviceView.setVisibility(View.GONE);
            smsView.setVisibility(View.GONE);
            addContactView.setVisibility(View.GONE);
            smsIcon.setVisibility(View.GONE);
            todoTitle.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(actionWrapper.alarmActionTitle)) {
            todoTitle.setText(actionWrapper.alarmActionTitle);
        }
        todoTitle.setVisibility(View.VISIBLE);
        for (int i = 0; i < actionWrapper.alarmAction.size(); i++) {

            if (i == 0) {
                showSmsAction(actionWrapper.alarmAction.get(i));
            }
            if (i == 1) {
                showServiceAction(actionWrapper.alarmAction.get(i));
            }
            if (i == 2) {
                showRecordAction(actionWrapper.alarmAction.get(i));
            }
        }
    }

    /**
     * Shows the third action's title and icon; the link text appears only when both actionUrl and
     * actionTitle are non-empty.
     */
    private void showRecordAction(AlarmAction action) {
        if (recordIcon == null || recordView == null || !isAdded()) {
            return;
        }

        recordIcon.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);

        recordView.setText(SafetyUtils.formatText(action.title));

        // The default icon is shown while loading and when the load fails.
        Glide.with(getContext()).load(action.icon).placeholder(R.drawable.police_alarm_tip_default_icon).error(R.drawable.police_alarm_tip_default_icon).into(recordIcon);
        if (!StringUtils2.isEmpty(action.actionUrl) && !StringUtils2.isEmpty(action.actionTitle)) {
            TextView addContactRecordText = getView().findViewById(R.id.ll_alarm_todo_add_contact_record);
            addContactRecordText.setVisibility(View.VISIBLE);
            addContactRecordText.setText(action.actionTitle);
            addContactRecordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SafetyUserInfoProvider userInfoProvider = ServiceLoader.load(SafetyUserInfoProvider.class).get();
                    if (userInfoProvider != null) {
                        String language = userInfo == null? "" : userInfo.getLanguage(getContext());
                        String appId = userInfo == null? "" : userInfo.getAppId();
                        // The query is added with "?". E.g. actionUrl X, language "en-US", appId A
                        // gives "X?lang=en-US&appid=A"; a known trip city 5 gives
                        // "X?trip_cityid=5&trip_cityId=5&lang=en-US&appid=A".
                        String recordContactUrl = action.actionUrl + "?lang=" + language + "&appid=" + appId;
                        if (tripInfo != null && !StringUtils2.isEmpty(tripInfo.getTripCityId())) {
                            recordContactUrl = action.actionUrl + "?trip_cityid=" + tripInfo.getTripCityId() + "&trip_cityId=" + tripInfo.getTripCityId() + "&lang=" + language + "&appid=" + appId;
                        }

                        userInfoProvider.openWebPage(getContext(), recordContactUrl, "", "");
                    }
                }
            });
        }
    }

    /**
     * Second action row; its link is built the same way as the record row's, and the icon is
     * loaded after the click wiring.
     */
    private void showServiceAction(AlarmAction action) {
        if (serviceIcon == null || serviceView == null || !isAdded()) {
            return;
        }

        serviceIcon.setVisibility(View.VISIBLE);
        serviceView.setVisibility(View.VISIBLE);
        serviceView.setText(SafetyUtils.formatText(action.title));

        if (!StringUtils2.isEmpty(action.actionUrl) && !StringUtils2.isEmpty(action.actionTitle)) {
            TextView addContactServiceText = getView().findViewById(R.id.ll_alarm_todo_add_contact_service);
            addContactServiceText.setVisibility(View.VISIBLE);
            addContactServiceText.setText(action.actionTitle);
            addContactServiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafetyUserInfoProvider userInfoProvider = ServiceLoader.load(SafetyUserInfoProvider.class).get();
                    if (userInfoProvider != null) {
                        String language = userInfo == null? "" : userInfo.getLanguage(getContext());
                        String appId = userInfo == null? "" : userInfo.getAppId();
                        String servicetUrl = action.actionUrl + "?lang=" + language + "&appid=" + appId;
                        if (tripInfo != null && !StringUtils2.isEmpty(tripInfo.getTripCityId())) {
                            servicetUrl = action.actionUrl + "?trip_cityid=" + tripInfo.getTripCityId() + "&trip_cityId=" + tripInfo.getTripCityId() + "&lang=" + language + "&appid=" + appId;
                        }

                        userInfoProvider.openWebPage(getContext(), servicetUrl, "", "");
                    }
                }
            });
        }

        Glide.with(getContext()).load(action.icon).placeholder(R.drawable.police_alarm_tip_default_icon).error(R.drawable.police_alarm_tip_default_icon).into(serviceIcon);
    }

    /**
     * First action row; it needs smsView, addContactView and smsIcon and an attached fragment, and
     * its link is built like the other rows'.
     */
    private void showSmsAction(AlarmAction action) {
        if (smsView == null || !isAdded() || addContactView == null || smsIcon == null) {
            return;
        }

        smsView.setVisibility(View.VISIBLE);
        smsIcon.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmpty(action.actionUrl) && !StringUtils2.isEmpty(action.actionTitle)) {
            addContactView.setVisibility(View.VISIBLE);
            addContactView.setText(action.actionTitle);
            addContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafetyUserInfoProvider userInfoProvider = ServiceLoader.load(SafetyUserInfoProvider.class).get();
                    if (userInfoProvider != null) {
                        String language = userInfo == null? "" : userInfo.getLanguage(getContext());
                        String appId = userInfo == null? "" : userInfo.getAppId();
                        String sosUrl = action.actionUrl + "?lang=" + language + "&appid=" + appId;
                        if (tripInfo != null && !StringUtils2.isEmpty(tripInfo.getTripCityId())) {
                            sosUrl = action.actionUrl + "?trip_cityid=" + tripInfo.getTripCityId() + "&trip_cityId=" + tripInfo.getTripCityId() + "&lang=" + language + "&appid=" + appId;
                        }
                        userInfoProvider.openWebPage(getContext(), sosUrl, "", "");
                    }
                }
            });
        }
        Glide.with(getContext()).load(action.icon).placeholder(R.drawable.police_alarm_tip_default_icon).error(R.drawable.police_alarm_tip_default_icon).into(smsIcon);
        smsView.setText(SafetyUtils.formatText(action.title));
    }

    /**
     * Returns quietly when detached. The lang argument is filled from getAppId() and cityId is
     * sent as text, and each call builds its own RPC factory.
     */
    private void requestEmgInfo() {
        if (!isAdded()) return;

        String lang = userInfo == null? "" : userInfo.getAppId();
        String cityId = userInfo == null? "" : (userInfo.getCityId() + "");
        logger.debug("in OnAlarm activity ,begin getCurEmgInfo...");
        RpcServiceFactory rpcClientLocal = new RpcServiceFactory(getActivity());

        // extraParams from the service config are copied into a new map, so the request does not
        // change the shared config map.
        final Map<String, Object> extInfoM = new HashMap<>();
        if (safetyManager.getServiceConfig().extraParams != null) {
            extInfoM.putAll(safetyManager.getServiceConfig().extraParams);
        }
        rpcClientLocal.newRpcService(SafetyOneAlarmService.class, safetyManager.getServiceConfig().emgInfoUrl).getCurEmgInfo(
                token,
                product,
                orderId,
                appVersion,
                dataType,
                longitude,
                latitude,
                daijiaToken,
                daijiaPid,
                channel,
                language,
                mapType,
                imei,
                lang,
                cityId,
                System.currentTimeMillis(),
                extInfoM,
                new RpcCallbacks.RpcCallback<SafetyOneAlarmEmgInfoResponse>() {
                    @Override
                    public void onSuccess(SafetyOneAlarmEmgInfoResponse info) {
                        logger.debug("in OnAlarm activity ,getCurEmgInfo success,info = " + info);
                        // recordInfo goes into RecordParams before handling, because
                        // handleEmgInfoResponse reads RecordParams.isRecordAvailable to decide on
                        // the recording section.
                        if (info != null &&
                                info.result != null && info.result.recordInfo != null) {
                            RecordParams.setRecordInfo(info.result.recordInfo);
                        }
                        handleEmgInfoResponse(info);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.debug("in OnAlarm activity ,getCurEmgInfo fail,info = " + e.getMessage());
                        // A transport failure arrives as null, which handleEmgInfoResponse shows
                        // as the network error state.
                        handleEmgInfoResponse(null);
                    }
                }
        );
    }

    /**
     * Three outcomes: null shows the network error, a result fills the page, and no result with
     * errno 1001 shows the login prompt. Any other errno without a result changes nothing but the
     * final car-info check.
     */
    private void handleEmgInfoResponse(final SafetyOneAlarmEmgInfoResponse response) {
        if (response != null) {
            emgInfo = response.result;
            if (emgInfo != null) {

                carInfoErrorView.setVisibility(View.GONE);
                carInfoView.setVisibility(View.VISIBLE);

                callView.setVisibility(View.VISIBLE);
                final String callPolice = emgInfo.callPolice;
                // A server number turns the title into number plus tip outside English, puts it on
                // the call label, and replaces the call listener.
                if (!TextUtils.isEmpty(callPolice) && isAdded()) {
                    titleBar.setTitle(isEnglishLocale() ? getContext().getString(R.string.one_alarm_title) : callPolice + getContext().getString(R.string.call_police_tip));

                    if (isAdded()) {
                        call110View.setText(getString(R.string.alarm_call_110) + (isEnglishLocale() ? "" : callPolice));
                    }

                    callView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPolice(callPolice, getActivity());
                        }
                    });
                }
                // isAvailble gates the driver and location rows. The location row gets a 16dp top
                // margin only when the driver row is shown above it.
                if (emgInfo.isAvailble()) {
                    final String driverInfo = isValidString(emgInfo.driverName)
                            ? emgInfo.driverName : emgInfo.daijiaDriverName;

                    final String addrInfo = emgInfo.addrInfo;
                    addressInfo = addrInfo;

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subLocationInfoView.getLayoutParams();
                    int topMargin = (int) DisplayUtils.dpToPx(subLocationInfoView.getContext(), emgInfo.isDriverAvailble() ? 16 : 0);
                    layoutParams.topMargin = topMargin;
                    subLocationInfoView.setLayoutParams(layoutParams);

                    subCarInfoView.setVisibility(emgInfo.isDriverAvailble() ? View.VISIBLE : View.GONE);
                    historyOrderTip.setVisibility(emgInfo.isHistoryOrder ? View.VISIBLE : View.GONE);


                    // carInfoText shows emgInfo.driverInfo; isStringAvailble decides whether it
                    // and the address are shown at all.
                    carInfoText.setVisibility(emgInfo.isStringAvailble(emgInfo.driverInfo)
                            ? View.VISIBLE : View.GONE);
                    carInfoText.setText(emgInfo.driverInfo);

                    locationInfoText.setVisibility(emgInfo.isStringAvailble(addrInfo)
                            ? View.VISIBLE : View.GONE);

                    locationInfoText.setText(addrInfo);

                    if (StringUtils2.isEmpty(addrInfo)) {
                        subLocationInfoView.setVisibility(View.GONE);
                    } else {
                        subLocationInfoView.setVisibility(View.VISIBLE);
                    }

                    // The recording section needs both RecordParams.isRecordAvailable and the
                    // app_sos_recording toggle. The wave starts at once even though recording has
                    // not begun.
                    Toggle mToggle = Apollo.getToggle("app_sos_recording");
                    if (RecordParams.isRecordAvailable() && mToggle != null && mToggle.isEnabled()) {
                        recordLayout.setVisibility(View.VISIBLE);
                        topLine.setVisibility(View.VISIBLE);
                        bottomLine.setVisibility(View.VISIBLE);
                        startRecordTitle.setVisibility(View.GONE);
                        waveView.resetWave();
                        waveView.startWave();
                    } else {
                        recordLayout.setVisibility(View.GONE);
                        topLine.setVisibility(View.GONE);
                        bottomLine.setVisibility(View.GONE);
                        startRecordTitle.setVisibility(View.GONE);
                    }
                }
                // With address info, alarmPageId picks the regional path: 1 uses GDPoliceManager,
                // 2 uses VideoAlarmApi. Any other id on this path shows neither the actions nor
                // the SMS button.
                if (emgInfo.isAddressInfoOK()) {
                    if (emgInfo.alarmPageId == 1) {
                        gdParam.setAddress(emgInfo.addressInfo.address);
                        gdParam.setCity(emgInfo.addressInfo.city);
                        gdParam.setProvince(emgInfo.addressInfo.province);
                        // gdParam has to be complete before init; the source code depends on app
                        // type, and the timeout is 60.
                        gdParam.setPhone(userInfo.getPhone());
                        gdParam.setTimeout(60);
                        gdParam.setSource(userInfo.getAppType() == 0 ? "301" : "501");
                        gdParam.setLatitude(emgInfo.addressInfo.latitude);
                        gdParam.setLongitude(emgInfo.addressInfo.longitude);
                        // The provider reads lat and lng from the arguments each time it is asked
                        // and the address parts from emgInfo.
                        GDPoliceManager.getInstance().setAddressProvider(new GDPoliceManager.AddressProvider() {
                            @Override
                            public GDAddress getAddress() {
                                return new GDAddress(
                                        getArguments().getDouble("lat"),
                                        getArguments().getDouble("lng"),
                                        emgInfo.addressInfo.address,
                                        emgInfo.addressInfo.city,
                                        emgInfo.addressInfo.province);
                            }
                        });
                        // Init reports back on an SDK thread, so both outcomes go to the UI thread
                        // and check isAdded first. An error passes null, which turns isCommon off.
                        GDPoliceManager.getInstance().init(alarmTitleView.getContext(), userInfo.getPhone(), gdParam, new SdkCallback() {
                            @Override
                            public void onSuccess() {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            showAlarmActions(emgInfo);
                                            updateGuangdongPoliceView(response);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(GDError e) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            showAlarmActions(emgInfo);
                                            updateGuangdongPoliceView(null);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    if (emgInfo.alarmPageId == 2) {
                        // The params object reads the user provider lazily, so VideoAlarmApi
                        // receives the values current at the time it asks.
                        VideoAlarmApi.init(titleBar.getContext(), new VideoAlarmParams() {
                            @Override
                            public String getUid() {
                                return userInfo.getUid();
                            }

                            @Override
                            public String getPhone() {
                                return userInfo.getPhone();
                            }

                            @Override
                            public String getProductId() {
                                return "" + userInfo.getProductId(titleBar.getContext());
                            }

                            @Override
                            public String getAppId() {
                                return userInfo.getAppId();
                            }

                            @Override
                            public String getLanguage() {
                                return userInfo.getLanguage(titleBar.getContext());
                            }

                            @Override
                            public String getUserName() {
                                return userInfo.getUserName();
                            }

                            @Override
                            public String getToken() {
                                return userInfo.getToken();
                            }

                            @Override
                            public int getRole() {
                                return userInfo.getRole();
                            }

                            @Override
                            public int getCityId() {
                                return userInfo.getCityId();
                            }

                            @Override
                            public String getCity() {
                                return emgInfo.addressInfo.city;
                            }

                            @Override
                            public int getBusinessId() {
                                return userInfo.getBusinessId();
                            }

                            @Override
                            public int getSceneType() {
                                return 0;
                            }

                            @Override
                            public String getPid() {
                                return "" + userInfo.getPid(titleBar.getContext());
                            }

                            @Override
                            public String getAddress() {
                                return emgInfo.addressInfo.address;
                            }
                        });
                        // Unlike page 1, page 2 shows the actions and the regional layout at once,
                        // without waiting for an SDK callback.
                        showAlarmActions(emgInfo);
                        updateGuangdongPoliceView(response);
                        trackClick("saga_internetpolice_videoalarm_btn_sw");
                    }
                } else {
                    // The standard path; updateSmsButton also sets callCarInfo, which the next
                    // block reads.
                    showAlarmActions(emgInfo);

                    updateSmsButton(emgInfo);
                }
                // For a chauffeur-type order the title and location tip change; the push text is
                // added with a 12dp top margin only when it is present.
                if (callCarInfo != null && callCarInfo.isDaiJiaoAvaliable()) {
                    if (callCarInfo.isCallCarPushAvaliable()) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) alarmTitleView.getLayoutParams();
                        int top = (int) DisplayUtils.dpToPx(alarmTitleView.getContext(), 12);
                        layoutParams.setMargins(0, top, 0, 0);
                        alarmTitleView.setLayoutParams(layoutParams);

                        daijiaoCallCarView.setVisibility(View.VISIBLE);
                        daijiaoCallCarView.setText(callCarInfo.callCarPush);
                    }

                    alarmTitleView.setText(R.string.alarm_title_daijiao);
                    alarmTitleView.setTextSize(2, 18);
                    locationTipView.setText(R.string.alarm_car_location_tip);
                }

            } else if (response.errno == 1001) {
                showLoginUi();
            }

        } else {
            showNetErrorUi();
        }

        // Applied last, on every path including errors, so the display config can always hide the
        // car row.
        if (!safetyManager.getDisplayConfig().showCarInfo) {
            subCarInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses what the second button does, in priority order: SMS when supported and video is off,
     * then calling the passenger, then video. As isVideoAlarmEnabled is always true, video is
     * chosen exactly when isCommon is set.
     */
    private void updateSmsButton(final SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult response) {

        final boolean showVideoAlarm = isVideoAlarmEnabled() && isCommon;
        final boolean showSmsAlarm = response.isSmsSupport() && !showVideoAlarm;

        callCarInfo = response.callCarInfo;
        final boolean isDaijiaoCallCar = callCarInfo != null
                && callCarInfo.isDaiJiaoAvaliable()
                && callCarInfo.isPassengerPhoneAvalibale();

        if (showSmsAlarm) {
            smsImage.setImageResource(R.drawable.ic_alarm_sms);
            sms110View.setText(R.string.alarm_sms_110);
        } else {
            if (isDaijiaoCallCar) {
                smsImage.setImageResource(R.drawable.ic_call_passenger);
                sms110View.setText(R.string.call_passenger);
            } else if (showVideoAlarm) {
                smsImage.setImageResource(R.drawable.ll_alarm_video);
                sms110View.setText(R.string.alarm_video);
            }
        }

        // With a second button, the call button is anchored right of the placeholder with a 5.5dp
        // gap. Without one it spans from the parent's left edge, with its left margin set equal to
        // its right margin.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) callView.getLayoutParams();
        if (showSmsAlarm || isDaijiaoCallCar || showVideoAlarm) {
            layoutParams.leftToRight = R.id.alarm_place_holder;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.leftMargin = (int) DisplayUtils.dpToPx(callView.getContext(), 5.5f);

            smsLayout.setVisibility(View.VISIBLE);
            smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click follows the same priority the label used. SMS shows the option
                    // dialog when options exist and otherwise sends alarmSms to alarmPhoneList.
                    if (showSmsAlarm) {
                        if (response.alarmSmsOptions != null) {
                            showSmsOptionDialog(response);
                        } else {
                            sendEmergenceSms(response.alarmPhoneList, response.alarmSms);
                        }
                    } else if (isDaijiaoCallCar) {
                        dialNumber(callCarInfo.passengerPhone, getActivity());
                        Map<String, Object> params = new HashMap<>();
                        params.put("is_common", isCommon ? 2 : 1);
                        OmegaSDK.trackEvent("sos_callrider_ck", params);
                    } else if (showVideoAlarm) {
                        checkVideoPermission((FragmentActivity) v.getContext(), true);
                    }
                }
            });
        } else {
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.leftMargin = layoutParams.rightMargin;

            smsLayout.setVisibility(View.GONE);
        }

        callView.setLayoutParams(layoutParams);
    }

    /**
     * The chosen option's index is tracked and picks the SMS text from alarmSmsOptions; the phone
     * list stays the same for every option.
     */
    private void showSmsOptionDialog(final SafetyOneAlarmEmgInfoResponse.SafetyOneAlarmEmgInfoResponseResult response) {
        smsOptionDialog = new SmsOptionDialog();
        smsOptionDialog.setOptions(response.alarmSmsOptions);
        smsOptionDialog.show(getFragmentManager(), "smsOptionDialog");

        smsOptionDialog.setOnOptionSelectedListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer index) {
                Map<String, Object> params = new HashMap<>();
                params.put("city_id", userInfo == null? "" : userInfo.getCityId() + "");
                params.put("order_id", orderId);
                params.put("option_id", index);
                EventTracker.trackEvent("sos_smc_confirm", params);
                sendEmergenceSms(response.alarmPhoneList, response.alarmSmsOptions[index].smsContent);
                return null;
            }
        });
    }

    /**
     * Treats the literal text "null" as empty, so the code falls back to daijiaDriverName in that
     * case too.
     */
    public boolean isValidString(String str) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            return false;
        }
        return true;
    }

    /**
     * On API 19 to 22 only the microphone is checked, through AudioPermissionUtil. Elsewhere
     * camera and microphone are both checked at runtime. With everything granted, page 1 starts
     * the GD video call and page 2 starts VideoAlarmApi.
     */
    private void checkVideoPermission(final FragmentActivity activity, boolean requestPermission) {
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            if (AudioPermissionUtil.hasRecordPermission(activity)) {
                if (emgInfo != null && emgInfo.alarmPageId == 1) {
                    startVideoAlarm(activity);
                } else if (emgInfo != null && emgInfo.alarmPageId == 2) {
                    trackClick("saga_internetpolice_videoalarm_btn_ck");
                    VideoAlarmApi.start(activity);
                }
            } else {
                PermissionDialogHelper.showDeniedDialog(activity, Manifest.permission.RECORD_AUDIO, null);
            }
        } else {
            int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int recordPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                    recordPermission == PackageManager.PERMISSION_GRANTED) {
                if (emgInfo != null && emgInfo.alarmPageId == 1) {
                    startVideoAlarm(activity);
                } else if (emgInfo != null && emgInfo.alarmPageId == 2) {
                    trackClick("saga_internetpolice_videoalarm_btn_ck");
                    VideoAlarmApi.start(activity);
                }
            } else {
                // Each missing permission fills its own slot, e.g. camera granted and microphone
                // missing gives the microphone only in the second slot.
                String requiredPermissions[] = new String[]{"", ""};
                if (cameraPermission != PackageManager.PERMISSION_GRANTED)
                    requiredPermissions[0] = Manifest.permission.CAMERA;
                if (recordPermission != PackageManager.PERMISSION_GRANTED)
                    requiredPermissions[1] = Manifest.permission.RECORD_AUDIO;
                // The first attempt asks with code 10086 on API 23 and up. The check after the
                // result passes false and shows a denied dialog, camera first, so it never asks in
                // a loop.
                if (requestPermission) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(requiredPermissions, 10086);
                    } else {
                        PermissionDialogHelper.showDeniedDialog(getActivity(), Manifest.permission.RECORD_AUDIO, null);
                    }
                } else {
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        PermissionDialogHelper.showDeniedDialog(activity, Manifest.permission.CAMERA, null);
                    } else if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                        PermissionDialogHelper.showDeniedDialog(activity, Manifest.permission.RECORD_AUDIO, null);
                    }
                }
            }
        }
    }

    /**
     * Tracks which permissions are granted, reports "videoAlarm" to the server at once, then
     * registers call callbacks before starting the call.
     */
    private void startVideoAlarm(final Context context) {
        HashMap<String, Object> params = new HashMap<>();
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int recordPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

        params.put("is_camera_authorize", cameraPermission == PackageManager.PERMISSION_GRANTED ? 1 : 0);
        params.put("is_record_authorize", recordPermission == PackageManager.PERMISSION_GRANTED ? 1 : 0);
        params.put("is_common", isCommon ? 2 : 1);
        EventTracker.trackEvent("sos_gd_video_ck", params);

        //发起视频报警
        sendEmergencyCall(orderId, "videoAlarm", token, daijiaToken, daijiaPid, product, longitude, latitude, "", networkType, channel, appVersion, mapType, imei, language, "", "");
        GDPoliceManager.getInstance().setVideoCallCallback(new VideoCallManager.StartCallCallBackExternal() {
            @Override
            public void onStartCallFailed(int code, String errorMsg) {
            }

            @Override
            public void onCallAnswered(String s) {
                // Answered calls send alarmCallBack type 1 with the case number from the call,
                // guarded by the one-second repeat check; unanswered calls send type 2.
                if (isRepeatClick()) {
                    return;
                }

                JSONObject extInfo = new JSONObject();
                try {
                    extInfo.put("reportStyle", "spbj");
                    extInfo.put("caseId", "");
                    extInfo.put("caseNo", s);
                    extInfo.put("type", "1");
                    extInfo.put("extend", "");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                alarmCallBack("videoAlarm", 1, "", extInfo.toString());
            }

            @Override
            public void onCallNotAnswered(int code ) {
                alarmCallBack("videoAlarm", 2, "", "");
            }

            @Override
            public void onStartCallSucceed() {
            }
        });
        GDPoliceManager.getInstance().startVideoCall(context, gdParam, new SdkCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(GDError e) {
                // The start error may arrive off the main thread, so the timeout toast and
                // tracking run on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showShort(context, R.string.guangdong_police_time_out);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("is_common", isCommon ? 2 : 1);
                        Omega.trackEvent("camera_sdkError_sw", params);
                    }
                });
            }
        });
    }

    /**
     * Error state: the car area turns into a refresh prompt and all action rows hide. Refresh
     * shows the car area again and repeats the request after 500 ms.
     */
    private void showNetErrorUi() {
        carInfoErrorView.setVisibility(View.VISIBLE);
        carInfoView.setVisibility(View.GONE);
        todoTitle.setVisibility(View.GONE);
        addContactView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        smsIcon.setVisibility(View.GONE);
        serviceView.setVisibility(View.GONE);
        serviceIcon.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
        recordIcon.setVisibility(View.GONE);
        centerButton.setText(R.string.refresh);
        centerNotice.setText(R.string.ll_alarm_center_notice_net);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carInfoErrorView.setVisibility(View.GONE);
                carInfoView.setVisibility(View.VISIBLE);
                subCarInfoView.setVisibility(View.GONE);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestEmgInfo();
                    }
                }, 500);
            }
        });
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
    }

    /**
     * Login state: same layout as the network error, but the button registers LoginSuccessListener
     * before opening login, so the page reloads once login succeeds.
     */
    private void showLoginUi() {
        carInfoErrorView.setVisibility(View.VISIBLE);
        carInfoView.setVisibility(View.GONE);
        todoTitle.setVisibility(View.GONE);
        addContactView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        smsIcon.setVisibility(View.GONE);
        serviceView.setVisibility(View.GONE);
        serviceIcon.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
        recordIcon.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        centerButton.setText(R.string.login);
        centerNotice.setText(R.string.ll_alarm_center_notice_login);
        loginSuccessListener = new LoginSuccessListener();
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginFacade.getListenerManager().addLoginListener(loginSuccessListener);
                LoginFacade.getLoginAction().goLogin(v.getContext());
            }
        });
    }

    /**
     * Dials without an "emg_" prefix while the server gets the number unchanged, e.g. "emg_123"
     * dials "123". The reporter is set up first, and any throwable there is ignored so the alarm
     * still goes out.
     */
    private void callPolice(final String phone, Activity activity) {
        String networkType = SystemUtil.getNetworkType();
        callSource = "alarm";

        String dialPhone = phone.startsWith("emg_") ? phone.substring(4) : phone;
        try {
            reporter.setCallStateListener(new SafetyOneAlarmReporter.CallStateListener() {
                @Override
                public void onCallUpgraded(final String emgCallId, final int status) {
                    performUpgradeEmgCall(emgCallId, "alarm", "", status);
                }

                @Override
                public void onCallCanceled(final String emgCallId, final int status) {
                    performCancelCall(emgCallId, "alarm", "", status);
                }
            });
            reporter.register();
            reporter.setStatus(SafetyOneAlarmReporter.Status.STATUS_PRECALL);
        } catch (Throwable t) {
        }
        // Every call tap reports "alarm" first; in isCommon mode the alarm form replaces the
        // dialer and its result goes to alarmCallBack as type 1.
        sendEmergencyCall(orderId, "alarm", token, daijiaToken, daijiaPid, product, longitude, latitude, "", networkType, channel, appVersion, mapType, imei, language, phone, "");
        // Standard mode opens the dialer. With isCommon set, the alarm form opens instead, and its
        // result is reported through alarmCallBack.
        if (!isCommon) {
            dialNumber(dialPhone, activity);
        } else {
            GDPoliceManager.getInstance().openAlarmForm(activity, gdParam, new FormCallback() {
                @Override
                public void onResult(FormResult formResultModule) {
                    if (isRepeatClick()) {
                        return;
                    }

                    JSONObject extInfo = new JSONObject();
                    try {
                        extInfo.put("reportStyle", formResultModule.getReportStyle());
                        extInfo.put("caseId", formResultModule.getCaseId());
                        extInfo.put("caseNo", formResultModule.getCaseNo());
                        extInfo.put("type", formResultModule.getType());
                        extInfo.put("extend", formResultModule.getExtend());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    alarmCallBack("alarm", 1, "", extInfo.toString());
                }

                @Override
                public void onError(GDError e) {
                }
            });
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void dialNumber(String number, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /**
     * Joins the numbers with ";" and drops the last separator, e.g. ["a","b"] becomes "smsto:a;b".
     * The report and the launch happen only when some app can handle the intent, and the tracked
     * order is 1 or 0 to match.
     */
    private void sendEmergenceSms(final String[] phone, final String smsBody) {
        if (!isAdded()) return;

        StringBuffer sb = new StringBuffer();
        for (String s : phone) {
            sb.append(s).append(";");
        }
        sb.deleteCharAt(sb.lastIndexOf(";"));
        Uri smsUri = Uri.parse("smsto:" + sb.toString());
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra("sms_body", smsBody);
        ComponentName component = sendIntent.resolveActivity(getActivity().getPackageManager());
        logger.debug("in OnAlarm activity ,sendEmergenceSms ,phone = " + phone + ",sms_body = " + smsBody);
        if ((component != null)) {
            sendEmergencyCall(orderId, "smsAlarm", token,
                    daijiaToken,
                    daijiaPid,
                    product,
                    longitude,
                    latitude,
                    "",
                    networkType,
                    channel,
                    appVersion,
                    mapType,
                    imei,
                    language,
                    "110",
                    ""
            );
            DialogTracker.startActivity(this, sendIntent);

            Map<String, Object> params = new HashMap<>();
            params.put("location", TextUtils.isEmpty(addressInfo) ? 0 : 1);
            params.put("order", 1);
            params.put("is_common", isCommon ? 2 : 1);
            OmegaSDK.trackEvent("sos_smc_click", params);
        } else {

            Map<String, Object> params = new HashMap<>();
            params.put("location", TextUtils.isEmpty(addressInfo) ? 0 : 1);
            params.put("order", 0);
            params.put("is_common", isCommon ? 2 : 1);
            OmegaSDK.trackEvent("sos_smc_click", params);
        }
    }

    /**
     * With the toggle enabled it returns the experiment param, or defaultValue when that param is
     * missing; with the toggle disabled it returns "" and ignores defaultValue.
     */
    public String getApolloValue(String toggleKey, String key, String defaultValue) {
        Toggle toggle = Apollo.getToggle(toggleKey);
        logger.debug("in OnAlarm activity ,getApolloExperimentValue ,toggleKey = " + toggleKey + ",mToggle = " + toggle.isEnabled());
        if (toggle.isEnabled()) {
            return toggle.getExperiment().getParam(key, defaultValue);
        } else {
            return "";
        }
    }

    /**
     * 发送紧急呼叫
     *
     * @param oid       订单信息
     * @param caller    呼叫身份
     * @param token     用户身份信息
     */
    private void emergencyCall(final String oid, final String caller, String token, String daijiaToken, String daijiaPid, int product, double longitude, double latitude, String fileName,
                               String networkType, String channel, String appVersion, String mapType, String imei, String language, String phoneNumber, String extinfo, final RpcCallbacks.RpcCallback<SafetyOneAlarmCallResponse> callback) {
        // Tracking map shared by both outcomes; it starts with the caller and gains succ, errno
        // and is_common.
        final Map<String, Object> params = new HashMap<>();
        params.put("caller", caller);

        final String appId = userInfo == null ? "" : userInfo.getAppId();
        final String cityIdStr = userInfo == null ? "" :
                ("" + userInfo.getCityId());

        logger.debug("in OnAlarm activity ,emergencyCall ,oid = " + oid + ",caller = " + caller);

        SafetyAlarmManager.ServiceConfig session = safetyManager.getServiceConfig();

        Map<String, Object> globalParams = new HashMap<>();
        if (session.extraParams != null) {
            globalParams.putAll(session.extraParams);
        }

        // A detached fragment ends the call before any RPC or tracking, and callback is never
        // called.
        if (getActivity() == null || getActivity().getApplicationContext() == null) {
            logger.debug(" fragment is detached");
            return;
        }

        RpcServiceFactory rpcClientLocal = new RpcServiceFactory(getActivity());
        SafetyOneAlarmService helperService = rpcClientLocal.newRpcService(SafetyOneAlarmService.class, safetyManager.getServiceConfig().emergencyCallUrl);
        helperService.emergencyCall(oid == null ? "" : oid,
                caller,
                token,
                daijiaToken,
                daijiaPid,
                product,
                longitude,
                latitude,
                fileName,
                networkType,
                channel,
                appVersion,
                mapType,
                imei,
                language,
                phoneNumber,
                appId,
                cityIdStr,
                System.currentTimeMillis(),
                emgInfo == null ? 0 : emgInfo.alarmPageId,
                extinfo,
                globalParams,
                new RpcCallbacks.RpcCallback<SafetyOneAlarmCallResponse>() {

                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse response) {
                        // The caller's callback runs first. The emergencyId is then handed to the
                        // reporter so later upgrade and cancel calls can name this alarm.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                        logger.debug("in OnAlarm activity ,emergencyCall  onSuccess,SafetyOneAlarmCallResponse = " + response);
                        Map<String, Object> occ = new HashMap<>();
                        occ.put("location", TextUtils.isEmpty(addressInfo) ? 0 : 1);
                        occ.put("order", 1);
                        occ.put("is_common", isCommon ? 2 : 1);
                        OmegaSDK.trackEvent("sos_occ_click", occ);
                        params.put("succ", "1");
                        params.put("is_common", isCommon ? 2 : 1);
                        params.put("errno", response.errno);
                        Omega.trackEvent("sos_smc_ck_return", params);
                        SafetyOneAlarmCallResponse.SafetyOneAlarmCallResponseResult callResponseResult = response.result;
                        if (callResponseResult != null) {
                            logger.debug("emergencyCall: emergencyId:" + callResponseResult.emergencyId);
                            reporter.setEmergencyId(callResponseResult.emergencyId);
                        }
                    }

                    @Override
                    public void onFailure(IOException reason) {
                        logger.debug("in OnAlarm activity ,emergencyCall  fail,e = " + reason.getMessage());
                        // sos_occ_click failure is tracked only while retryCount is 1, so only the
                        // first failure counts.
                        if (retryCount == 1) {
                            Map<String, Object> occ = new HashMap<>();
                            occ.put("location", TextUtils.isEmpty(addressInfo) ? 0 : 1);
                            occ.put("order", 0);
                            occ.put("is_common", isCommon ? 2 : 1);
                            OmegaSDK.trackEvent("sos_occ_click", occ);
                        }
                        params.put("succ", "0");
                        params.put("errno", "-1");
                        params.put("is_common", isCommon ? 2 : 1);
                        Omega.trackEvent("sos_smc_ck_return", params);

                        // retryCount is only incremented, never reset, so every emergencyCall
                        // together gets three attempts: failures at 1 and 2 retry, and a failure
                        // at 3 stops. Retries pass a null callback, so the original callback hears
                        // nothing on failure.
                        if ((retryCount < maxRetryCount)) {
                            retryCount++;
                            emergencyCall(oid, caller, token, daijiaToken,
                                    daijiaPid,
                                    product, longitude, latitude, fileName, networkType, channel,
                                    appVersion, mapType, imei, language, phoneNumber, extinfo, null);
                        }
                    }
                });
    }

    /**
     * Fire-and-forget form of emergencyCall with no callback.
     */
    private void sendEmergencyCall(String oid, String caller, String token, String daijiaToken, String daijiaPid, int product, double longitude, double latitude, String fileName,
                                   String networkType, String channel, String appVersion, String mapType, String imei, String language, String phoneNumber, String extInfo) {

        emergencyCall(oid, caller, token, daijiaToken, daijiaPid, product, longitude, latitude, fileName, networkType, channel, appVersion, mapType, imei, language, phoneNumber, extInfo, null);
    }

    /**
     * Ignores an empty id. Each cancel gets a fresh counter, and throwables from building the
     * request are logged.
     */
    private void performCancelCall(String emergencyId, String caller, String description, int status) {
        logger.debug("performCancelCall sessionId:" + emergencyId);
        if (TextUtils.isEmpty(emergencyId)) return;
        final AtomicInteger counter = new AtomicInteger(0);
        try {
            cancelEmergencyCall(emergencyId, caller, description, status, counter);
        } catch (Throwable t) {
            logger.warn("cancelEmergencyCall failed, err = " + t.getMessage());
        }
    }

    /**
     * In isCommon mode it runs only while callSource is "alarm", and clearing callSource here
     * means a retry in that mode stops at this check. In standard mode every attempt goes through.
     */
    private void cancelEmergencyCall(final String emergencyId, String caller, String description, final int status, final AtomicInteger counter) {
        if (isCommon && !callSource.equals("alarm")) {
            return;
        }

        callSource = "";

        String appId = userInfo == null ? "" : userInfo.getAppId();
        String cityId = userInfo == null ? "" : (userInfo.getCityId() + "");
        logger.debug("in OnAlarm activity, onCallCanceled, oid = " + orderId + ", caller = " + caller);

        String order = orderId == null ? "" : orderId;

        SafetyAlarmManager.ServiceConfig session = safetyManager.getServiceConfig();
        Map<String, Object> p = new HashMap();
        if (session.extraParams != null) {
            p.putAll(session.extraParams);
        }
        String minPId = safetyManager.getServiceConfig().cancelCallUrl;
        rpcClient.newRpcService(SafetyOneAlarmService.class, minPId).cancelEmergencyCall(
                emergencyId,
                caller,
                token,
                product,
                description,
                order,
                status,
                daijiaToken,
                daijiaPid,
                longitude,
                latitude,
                networkType,
                channel,
                appVersion,
                mapType,
                imei,
                language,
                appId,
                cityId,
                System.currentTimeMillis(),
                p,
                new RpcCallbacks.RpcCallback<SafetyOneAlarmCallResponse>() {

                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse response) {
                        logger.debug("cancelEmergencyCall success, response = " + response);
                    }

                    @Override
                    public void onFailure(IOException reason) {
                        logger.warn("cancelEmergencyCall failed, err: " + reason.getMessage());
                        // Counter 0 to 1 and 1 to 2 retry, and the third failure stops, giving at
                        // most three attempts.
                        if (counter.incrementAndGet() < maxRetryCount) {
                            try {
                                cancelEmergencyCall(emergencyId, caller, description, status, counter);
                            } catch (Exception t) {
                                logger.warn("cancelEmergencyCall failed, err = " + t.getMessage());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reports the outcome of a form or video call with the shared rpcClient; the response is
     * ignored, with no retry.
     */
    private void alarmCallBack(String caller, int type, String description, String extInfo) {
        SafetyAlarmManager.ServiceConfig session = safetyManager.getServiceConfig();
        String minPId = session.callBackUrl;
        rpcClient.newRpcService(SafetyOneAlarmService.class, minPId).alarmCallBack(
                orderId,
                caller,
                token,
                isCommon ? "1" : "0",
                daijiaToken,
                daijiaPid,
                type,
                description,
                extInfo,
                product,
                longitude,
                latitude,
                "",
                networkType,
                channel,
                appVersion,
                mapType,
                imei,
                language,
                new RpcCallbacks.RpcCallback<SafetyOneAlarmCallResponse>() {

                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse response) {

                    }

                    @Override
                    public void onFailure(IOException reason) {

                    }
                }
        );
    }

    /**
     * Mirrors performCancelCall for upgrades, with its own counter and no callSource check.
     */
    private void performUpgradeEmgCall(String emergencyId, String caller, String description, int status) {
        logger.debug("performUpgradeEmgCall sessionId:" + emergencyId);
        if (TextUtils.isEmpty(emergencyId)) return;
        final AtomicInteger counter = new AtomicInteger(0);
        try {
            upgradeEmgCall(emergencyId, caller, description, status, counter);
        } catch (Throwable t) {
            logger.warn("performUpgradeEmgCall failed, err = " + t.getMessage());
        }
    }

    /**
     * Same retry pattern as cancel: at most three attempts, counted with the counter passed in.
     */
    private void upgradeEmgCall(final String emergencyId, String caller, String description, final int status, final AtomicInteger counter) {
        String appId = userInfo == null ? "" : userInfo.getAppId();
        String cityId = userInfo == null ? "" : (userInfo.getCityId() + "");
        logger.debug("in OnAlarm activity, onUpgradeEmgCall, oid = " + orderId + ", caller = " + caller);

        String order = orderId == null ? "" : orderId;

        SafetyAlarmManager.ServiceConfig session = safetyManager.getServiceConfig();
        Map<String, Object> p = new HashMap();
        if (session.extraParams != null) {
            p.putAll(session.extraParams);
        }
        String minPId = safetyManager.getServiceConfig().upgradeCallUrl;
        rpcClient.newRpcService(SafetyOneAlarmService.class, minPId).upgradeEmgCall(
                status,
                emergencyId,
                caller,
                token,
                product,
                description,
                order,
                daijiaToken,
                daijiaPid,
                longitude,
                latitude,
                networkType,
                channel,
                appVersion,
                mapType,
                imei,
                language,
                appId,
                cityId,
                System.currentTimeMillis(),
                p,
                new RpcCallbacks.RpcCallback<SafetyOneAlarmCallResponse>() {

                    @Override
                    public void onSuccess(SafetyOneAlarmCallResponse response) {
                        logger.debug("onUpgradeEmgCall success, response = " + response);
                    }

                    @Override
                    public void onFailure(IOException reason) {
                        logger.warn("onUpgradeEmgCall failed, err: " + reason.getMessage());
                        if (counter.incrementAndGet() < maxRetryCount) {
                            try {
                                upgradeEmgCall(emergencyId, caller, description, status, counter);
                            } catch (Exception t) {
                                logger.warn("onUpgradeEmgCall failed, err = " + t.getMessage());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reporter start and stop are tied to the fragment's visibility.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (alarmHelper != null) {
            alarmHelper.onStart();
        }
        reporter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (alarmHelper != null) {
            alarmHelper.onResume();
        }
        // The wave animation runs only while visible: restarted here and stopped in onPause.
        if (waveView.getVisibility() == View.VISIBLE) {
            waveView.resetWave();
            waveView.startWave();
        }
    }

    /**
     * Runs when the phone goes idle; it resumes only when the recorder is not running and this
     * fragment paused it for a call.
     */
    private void onResumeRecord() {
        if (!RecordSetting.getInstance().isRecordEnabled()) {
            return;
        }

        boolean isPause = AudioRecordManager.get().isRecording();
        logger.debug("onResumeRecord isPauseRecord status ==  " + isPause);
        if (!isPause) {
            if (recordPausedByCall) {
                recordPausedByCall = false;
                AudioRecordManager.get().resumeRecord();
                logger.debug("onResumeRecord be called");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alarmHelper != null) {
            alarmHelper.onPause();
        }
        if (waveView.getVisibility() == View.VISIBLE) {
            waveView.stopWave();
        }
    }

    /**
     * Runs when a call rings or goes off-hook; it pauses a running recording and sets
     * recordPausedByCall.
     */
    private void onPauseRecord() {
        if (!RecordSetting.getInstance().isRecordEnabled()) {
            return;
        }

        boolean isRecording = AudioRecordManager.get().isRecording();
        logger.debug("onPauseRecord() isRecording status = " + isRecording);
        if (isRecording) {
            recordPausedByCall = true;
            AudioRecordManager.get().pauseRecord();
            logger.debug("AudioRecordManager.get().pauseRecord()");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (alarmHelper != null) {
            alarmHelper.onStop();
        }
        reporter.onStop();
    }

    /**
     * releaseRecording unhooks the listeners and receivers; the login listener is removed only if
     * showLoginUi created one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmHelper != null) {
            alarmHelper.onDestroy();
        }
        releaseRecording();
        if (loginSuccessListener != null) {
            LoginFacade.getListenerManager().removeLoginListener(loginSuccessListener);
        }
        reporter.onDestroy();
    }

    private void releaseRecording() {
        // The phone-state listener, the logout listener and the network receiver are always
        // removed. Everything after them runs only when recording is enabled.
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (loginStateListener != null) {
            LoginFacade.getListenerManager().removeLogoutListener(loginStateListener);
        }

        if (netChangeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }

        if (!RecordSetting.getInstance().isRecordEnabled()) {
            return;
        }

        // The error listener is cleared before stopping, so errors raised by the stop do not reach
        // this fragment.
        AudioRecordManager.get().setErrorListener(null);

        try {
            RecordNotificationHelper.cancel(RecordSetting.getInstance().getAppContext());
            AudioRecordManager.get().stopRecord();
            AudioRecordManager.get().resumeUploadTasks();
            logger.debug("AudioRecordManager.get().stopRecord()");
        } catch (Exception ex) {
            logger.error("AudioRecordManager.get().stopRecord()", ex);
        }
    }

    /**
     * Turns seconds into mm:ss without capping minutes, e.g. 59 gives "00:59", 125 gives "02:05"
     * and 3700 gives "61:40".
     */
    public static String formatTime(final int second) {
        if (second < 60) {
            String minuteText = "00";
            String secondText = String.format("%1$02d", second);

            return minuteText + ":" + secondText;
        } else {
            int min = second / 60;
            int sec = second % 60;

            if (min > 0) {
                String minuteText = String.format("%1$02d", min);
                String secondText = String.format("%1$02d", sec);

                return minuteText + ":" + secondText;
            } else {
                return String.valueOf(second);
            }
        }
    }

    /**
     * The listener is created only once and reused; it maps idle to resume, and ringing or
     * off-hook to pause.
     */
    private void registerPhoneState() {
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                onResumeRecord();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                            case TelephonyManager.CALL_STATE_RINGING:
                                onPauseRecord();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Returns true so the host does not also handle the press; handleExit decides whether to
     * finish.
     */
    @Override
    public boolean onBackPressed() {
        handleExit();
        return true;
    }

    /**
     * Returns quietly when detached. The receiver is registered on the activity and unregistered
     * in releaseRecording.
     */
    private void registerNetReceiver() {
        if (getActivity() == null) return;
        netChangeReceiver = new NetChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Holds the fragment weakly because the recorder keeps its listeners. Error codes 5 to 8 put
     * the UI back in the idle state on the main thread; other codes are only logged.
     */
    private static final class RecordErrorListener implements AudioRecorder.ErrorListener {
        WeakReference<SafetyOneAlarmFragment> fragmentRef;

        RecordErrorListener(SafetyOneAlarmFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int errorCode) {
            SafetyOneAlarmFragment.logger.warn("RecordError errorCode " + errorCode);

            if (errorCode == 5 || errorCode == 6
                    || errorCode == 7 || errorCode == 8) {

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SafetyOneAlarmFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.setRecordingUi(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * recordTime is in milliseconds. Reaching 10800000 stops the recording; otherwise the label
     * shows whole seconds, e.g. 65400 ms becomes "01:05".
     */
    private static final class RecordTimeListener implements AudioRecorder.DurationListener {
        WeakReference<SafetyOneAlarmFragment> fragmentRef;

        RecordTimeListener(SafetyOneAlarmFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDurationChanged(final int recordTime) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SafetyOneAlarmFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        // stop automatically after three hours
                        if (recordTime >= 10800000) {
                            fragment.stopRecording();
                        } else {
                            fragment.recordingTime.setText(SafetyOneAlarmFragment.formatTime(recordTime / 1000));
                        }
                    }
                }
            });
        }
    }

    /**
     * Logging out during a recording stops it.
     */
    final class LoginStateListener implements LoginListeners.LogoutListener {
        @Override
        public void onLogout() {
            if (recording) {
                stopRecording();
            }
        }

    }

    /**
     * Removes itself after either outcome. On success it takes the new token for both token and
     * daijiaToken, reads daijiaPid from KdLoginManager and requests the emergency info again.
     */
    final class LoginSuccessListener implements LoginListeners.LoginListener {
        @Override
        public void onSuccess(Activity activity, String phone) {
            LoginFacade.getListenerManager().removeLoginListener(this);
            token = LoginFacade.getLoginStore().getToken();
            daijiaToken = LoginFacade.getLoginStore().getToken();
            daijiaPid = KdLoginManager.getInstance().getPid(activity);
            requestEmgInfo();
        }

        @Override
        public void onCancel() {
            LoginFacade.getListenerManager().removeLoginListener(this);
        }
    }

    /**
     * A local FINISH_NOTIFY broadcast makes the page reload its emergency info.
     */
    final class FinishNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestEmgInfo();
        }
    }

    /**
     * Static, so it keeps no fragment reference. It resumes uploads on a pool thread when the
     * network is available and both uploading and recording are enabled in settings.
     */
    public static class NetChangeBroadcastReceiver extends BroadcastReceiver {

        boolean initialized;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean isAvailable = NetworkUtils2.isNetworkAvailable(context);
                // the first broadcast arrives right after registering and is skipped
                if (!initialized) {
                    initialized = true;
                    return;
                }

                if (isAvailable && RecordSetting.getInstance().isUploadEnabled() && RecordSetting.getInstance().isRecordEnabled()) {
                    logger.debug("net status changed");
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            logger.debug("------NetChangeBroadcastReceiver-----");
                            // The business alias is set again before resuming, because this path
                            // can run before startRecording has set it.
                            AudioRecordManager.get().setBusinessAlias("flash");
                            AudioRecordManager.get().resumeUploadTasks();
                        }
                    });
                }
                initialized = true;
            }
        }
    }

    /**
     * Syncs the recording flag with the recorder. State 0 during an active recording shows a
     * warning toast and a notification that reopens SafetyOneAlarmActivity; every other case
     * removes that notification.
     */
    private final class RecordStatusListener implements AppStateMonitor.RecordStateCallback {
        @Override
        public void onStateChanged(int type) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            recording = AudioRecordManager.get().isRecording();
            if (recording && type == 0 && RecordSetting.getInstance().isRecordEnabled()) {
                ToastHelper.showLong(activity, activity.getString(R.string.alarm_background_warming_content));
                RecordNotificationHelper.show(activity
                        , activity.getString(R.string.alarm_notify_title)
                        , activity.getString(R.string.alarm_notify_content)
                        , SafetyOneAlarmActivity.class);
            } else {
                RecordNotificationHelper.cancel(activity);
            }
        }
    }

    /**
     * One-second guard: a call at t=5000 sets the next allowed time to 6000, so a call at 5500
     * returns true and one at 6000 returns false.
     */
    private boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();

        if (currentTime < nextEnableMs) {
            return true;
        }

        nextEnableMs = currentTime + 1000;
        return false;
    }

    /**
     * Adds phone, address and the address city to the event when a user provider exists; otherwise
     * the event is sent with no params.
     */
    private void trackClick(String eventId) {
        if (userInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("phone_num", userInfo.getPhone());
            params.put("address", userInfo.getAddress());
            params.put("city_name", (emgInfo == null || emgInfo.addressInfo == null)
                    ? "" : emgInfo.addressInfo.city);

            Omega.trackEvent(eventId, params);
        } else {
            Omega.trackEvent(eventId);
        }
    }

    /**
     * Earliest time in milliseconds when isRepeatClick lets the next event through; 0 lets the
     * first one pass.
     */
    private long nextEnableMs = 0l;

    /**
     * Always true, so callers that combine it with isCommon depend only on isCommon.
     */
    private boolean isVideoAlarmEnabled() {
        return true;
    }
}
