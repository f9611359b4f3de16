/*
 * Runs one video call screen. onCreate reads the queue type and user data from the intent,
 * registers with the call manager and asks for permissions. Once they are granted, initViews
 * either shows an incoming-call prompt or starts an outgoing call. Call manager callbacks,
 * broadcast receivers and the phone-state listener post messages to two handlers: CallHandler, on
 * its own HandlerThread, accepts the call and fires the wait timeout, while UiHandler, on the main
 * looper, changes views and ends the activity. Videos are one main view plus a row of small views,
 * tracked through streamItems and mainStreamId. onDestroy hands the end-state flags to
 * videoRelease and then tears everything down.
 */
package com.privinex.ui.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.apm.DialogTracker;
import com.privinex.call.CallReason;
import com.privinex.chat.ChatClient;
import com.privinex.chat.ChatManager;
import com.privinex.chat.ChatMessage;
import com.privinex.chat.MediaDefines;
import com.privinex.chat.MediaStream;
import com.privinex.log.Logger;
import com.privinex.ui.BaseActivity;
import com.privinex.ui.PajfVideoHelper;
import com.privinex.ui.R;
import com.privinex.ui.utils.NetworkUtils;
import com.privinex.ui.utils.PermissionHelper;
import com.superrtc.mediamanager.EMediaDefines;

import imip.com.csd.custom.CustomVideoView;
import imip.com.csd.manager.VideoCallManager;
import imip.com.csd.util.PreferencesUtil;
import imip.com.csd.util.StreamItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 此类是 视频通话Activity
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener,
        PajfVideoHelper.ApplicationCallBack, PermissionHelper.PermissionCallback, VideoCallManager.CallManagerDelegate, VideoCallManager.PajfCallBack, VideoCallManager.MessageListener,
        VideoCallManager.StartCallCallBack, VideoCallManager.VisitorWaitListener {

    /**
     * Static flag that other code can read. It is false from onCreate until the end of onDestroy.
     */
    public static boolean closed = true;


    ConstraintLayout rootView;

    Dialog cameraErrorDialog;
    Dialog confirmExitDialog;

    ImageView acceptButton;
    ImageView hangUpButton;

    LinearLayout acceptContainer;
    LinearLayout hangUpContainer;
    TextView hangUpText;

    TextView waitingNumberDesc;
    TextView waitingTitleDesc;
    Chronometer waitingChronometer;

    TextView remoteTitle;
    TextView remoteDesc;

    ImageView minimizeButton;

    LinearLayout speakerContainer;
    ImageView speakerButton;

    LinearLayout microphoneContainer;
    ImageView microphoneButton;

    LinearLayout shareScreenContainer;
    ImageView shareScreenButton;

    LinearLayout cameraContainer;
    ImageView cameraButton;

    LinearLayout switchCameraContainer;
    ImageView switchCameraButton;
    TextView emergencyDesc;

    Chronometer videoTimer;

    FrameLayout mainVideoLayout;
    CustomVideoView mainVideoView;
    LinearLayout smallVideosLayout;
    CustomVideoView localVideoView;
    /**
     * Despite its name, this holds every view in the small row, including the local preview when
     * it sits there. releaseVideoViews walks it to release each surface.
     */
    private List<CustomVideoView> remoteVideoViews = new ArrayList<>();
    /**
     * Maps a remote stream id to its StreamItem and current view. addVideoView fills it,
     * removeStream drops one entry, and releaseVideoViews clears it. The local preview never has
     * an entry here.
     */
    private Map<String, StreamItem> streamItems = new HashMap<>();

    private boolean speakerOn = false;
    private boolean cameraOff = false;
    private boolean microphoneMuted = false;
    private boolean sharing = false;

    /**
     * incomingCallReceiver is registered only for outgoing calls, in initViews. headsetReceiver
     * stays null until the join broadcast reports success.
     */
    private IncomingCallReceiver incomingCallReceiver = new IncomingCallReceiver();
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    private HeadsetPlugReceiver headsetReceiver = null;

    /**
     * Read from the intent extra "isComingCall" in initViews. onDestroy uses it again to decide
     * whether incomingCallReceiver must be unregistered.
     */
    private boolean comingCall = false;

    protected Vibrator vibrator;
    protected Ringtone ringtone;
    private String pendingStreamId = null;

    private int maxParticipants = Integer.MAX_VALUE;
    /**
     * Set when the app goes to the background while sharing. onAppInForeground then shows the
     * share dialog again and clears this flag.
     */
    private boolean inBackground = false;
    private boolean videoOff = false;
    protected AudioManager audioManager;
    /**
     * Flipped by taps on the main video during a call, and set false by HIDE_CONTROLS 5 s after
     * the call connects.
     */
    private boolean controlsVisible = true;
    /**
     * Set by UiHandler message 19, which fires 5 s after the call starts, when the call is still
     * not connected. showWaitingCall resets it.
     */
    private boolean remoteWaitTimedOut = false;
    /**
     * Set when the 180 s waiting timeout fires. END_ACTIVITY uses it to pick the toast text, and
     * onDestroy passes it to videoRelease and then resets it.
     */
    private boolean tooManyPeople = false;
    /**
     * Set when the user confirms the share dialog, and cleared once PUBLISH_DESKTOP has been
     * handled.
     */
    private boolean shareRequested = false;
    /**
     * startCallFailed, joinFailed and connectingTimedOut each choose the toast that END_ACTIVITY
     * shows. Each is cleared when it is used.
     */
    private boolean startCallFailed = false;
    private boolean joinFailed = false;
    private boolean connectingTimedOut = false;

    /**
     * Static call state. UI_ON_JOIN_SUCCESS sets it true and releaseVideoViews sets it false. It
     * gates the emergency text, the exit dialog and surface rebinding in onRestart.
     */
    public static boolean inCall;
    /**
     * Static id of the remote stream shown in the main view, or null while the local preview is
     * main.
     */
    public static String mainStreamId;

    /**
     * Started in the constructor so that its looper exists before CallHandler is built on it.
     * onDestroy quits it after clearing both handlers.
     */
    HandlerThread callHandlerThread = new HandlerThread("callHandlerThread");
    CallHandler callHandler;
    UiHandler uiHandler;

    OrientationListener orientationListener;
    int orientationMode;
    private CallStateListener callStateListener;
    private CameraManager cameraManager;
    private CameraManager.AvailabilityCallback cameraCallback;
    /**
     * Default value, which onCreate replaces with the intent extra "KEY_QUEUE_TYPE". It is passed
     * to startCall and to the capture-image message.
     */
    private String queueType = "32639925";
    /**
     * Default value, which onCreate replaces with "KEY_USER_DATA". It is parsed as JSON for the
     * "videoSessionUUID" key in onCreate and showInCall.
     */
    private String userData = "{\"pingan\":\"ceshi\"}";
    /**
     * Updated by the camera availability callback, which runs on uiHandler. onResume reads it.
     */
    private boolean cameraAvailable = false;
    /**
     * Set by onCallEnd, then passed to videoRelease in onDestroy and reset there.
     */
    private boolean callEnded = false;
    /**
     * Read from the "EXPIRE" extra. When it is positive, showWaitingCall schedules NO_REPLY after
     * that many seconds; for example, 30 gives a delay of 30000 ms.
     */
    int expireSeconds = -1;
    /**
     * The hang-up button and back press clear this so that the next END_ACTIVITY finishes without
     * a toast. That message then sets it back to true.
     */
    private boolean allowEndDialog = true;
    /**
     * Read from the "PROVINCE" extra. updateProviderText formats it into the provider text when it
     * is non-empty.
     */
    private String province = null;

    public VideoActivity() {
        // getLooper blocks until the started thread has prepared its looper, so the thread must be
        // started before CallHandler is created.
        this.callHandlerThread.start();
        this.callHandler = new CallHandler(callHandlerThread.getLooper());
        this.uiHandler = new UiHandler(Looper.getMainLooper());
        orientationListener = null;
        orientationMode = 1;
        cameraManager = null;
        cameraCallback = null;
    }

    /**
     * 通话页面的大小视频点击事件
     */
    private void swapVideoView(CustomVideoView videoView) {
        // Does nothing for a view that is not in the small row. Three cases follow: the clicked
        // view is the local preview, the main view is local, or both views are remote.
        int index = smallVideosLayout.indexOfChild(videoView);
        if (index == -1) {
            return;
        }
        // 本地和远端切换
        if (videoView.isLocal() == true) {
            // Here the local preview was clicked, so the main view holds a remote stream, and its
            // tag must carry that stream's id.
            String streamId = (String) mainVideoView.getTag();
            if (streamId == null) {
                throw new RuntimeException("Remote view should have stream id");
            }

            // participantItem is the remote stream now in the main view. The main view is released
            // and both slots are cleared, and the local surface is detached before the views are
            // rebuilt.
            StreamItem participantItem = streamItems.get(streamId);
            mainVideoView.release();
            mainVideoLayout.removeAllViews();
            smallVideosLayout.removeViewAt(index);
            remoteVideoViews.remove(videoView);
            VideoCallManager.getInstance().setLocalView(null);

            // Add the current remote view to small view
            CustomVideoView customVideoView = new CustomVideoView(this, false);
            customVideoView.setTag(participantItem.stream.streamId);
            customVideoView.setLocal(false);
            customVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swapVideoView((CustomVideoView) view);
                }
            });
            participantItem.videoView = customVideoView;
            participantItem.videoView.setLabel("远程");
            remoteVideoViews.add(index, customVideoView);
            smallVideosLayout.addView(customVideoView, index);
            // Makes the small surface draw above the main video surface, so the row stays visible
            // over it.
            customVideoView.getSurfaceView().setZOrderMediaOverlay(true);
            VideoCallManager.getInstance().setRemoteView(participantItem.stream.streamId, customVideoView.getSurfaceView());
            // Rebuilds the local preview as the main view. That path also sets mainStreamId to
            // null.
            addVideoView((StreamItem) null, true, true, -1);
            return;
        }

        // Here the local preview is in the main view and a remote small view was clicked.
        if (mainVideoView.isLocal() == true) {
            // Remove view from small video layout
            mainVideoView.release();
            mainVideoLayout.removeAllViews();
            smallVideosLayout.removeViewAt(index);
            remoteVideoViews.remove(videoView);
            VideoCallManager.getInstance().setLocalView(null);

            // The local preview goes back into the small row at the clicked index. For example,
            // clicking index 1 keeps the row order unchanged.
            addVideoView((StreamItem) null, true, false, index);

            // Display remote
            String remoteStreamId = (String) videoView.getTag();
            if (remoteStreamId == null) {
                throw new RuntimeException("Remote view should have stream id");
            }
            StreamItem remoteItem = streamItems.get(remoteStreamId);
            // A new main-sized view is built for the clicked remote stream and bound with
            // setRemoteView. mainStreamId now names that stream.
            CustomVideoView remoteView = new CustomVideoView(this, true);
            remoteView.setTag(remoteItem.stream.streamId);
            remoteView.setLocal(false);
            remoteItem.videoView = remoteView;
            remoteItem.videoView.setLabel("远程");
            mainStreamId = remoteItem.stream.streamId;
            mainVideoView = remoteView;
            mainVideoLayout.addView(remoteView);
            VideoCallManager.getInstance().setRemoteView(remoteItem.stream.streamId, remoteView.getSurfaceView());
            return;
        }

        // Original remote
        String streamId = (String) videoView.getTag();
        if (streamId == null) {
            throw new RuntimeException("Remote view should have stream id");
        }

        final StreamItem item = streamItems.get(streamId);

        final String originalStreamId = (String) mainVideoView.getTag();
        final StreamItem originalStreamItem = streamItems.get(originalStreamId);

        if (streamId == null) {
            throw new RuntimeException("Remote view should have stream id");
        }

        item.videoView = mainVideoView;
        item.videoView.setTag(streamId);
        mainStreamId = streamId;
        // The clicked stream is rebound to the main surface 500 ms later, through the view's
        // message queue.
        mainVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoCallManager.getInstance().setRemoteView(streamId, item.videoView.getSurfaceView());
            }
        }, 500);
        smallVideosLayout.removeViewAt(index);
        remoteVideoViews.remove(videoView);

        // Unsubscribe
        VideoCallManager.getInstance().unSubscribe(originalStreamItem.stream, new VideoCallManager.PajfCallBack() {
            @Override
            public void onSuccess() {
                VideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addVideoView(originalStreamItem, false, false, index);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 显示对方或者本人视频
     *
     * @param item       视频流
     * @param isLocal    是否是本地的视频
     * @param isMainView 是否是大视频
     * @param posInOrder 在小视频列表中的位置，小于0时添加到末尾
     */
    private void addVideoView(StreamItem item, boolean isLocal, boolean isMainView, int posInOrder) {
        // Remote streams need an item, and the local preview must be passed null. Each mismatch
        // throws.
        if (isLocal == false) {
            if (item == null) {
                throw new RuntimeException("Remote stream can not be null");
            }
            final String streamId = item.stream.streamId;
            // The stream id is stored as the view tag, which swapVideoView, removeStream and
            // onRestart later read back.
            CustomVideoView videoView = new CustomVideoView(this, isMainView);
            videoView.setTag(streamId);
            videoView.setLocal(isLocal);
            item.videoView = videoView;
            item.videoView.setLabel("远程");
            // A main view updates mainStreamId and mainVideoView. A small view goes to the end of
            // the row when posInOrder is negative, and otherwise at that index.
            if (isMainView) {
                mainStreamId = streamId;
                mainVideoView = item.videoView;
                mainVideoLayout.addView(videoView);
            } else {
                remoteVideoViews.add(videoView);
                if (posInOrder >= 0) {
                    smallVideosLayout.addView(videoView, posInOrder);
                } else {
                    smallVideosLayout.addView(videoView);
                }
                item.videoView.getSurfaceView().setZOrderMediaOverlay(true);
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        swapVideoView((CustomVideoView) view);
                    }
                });
            }
            // Stored before subscribing so that later swaps and removals can find the item by the
            // tag's id.
            streamItems.put(streamId, item);
            // The remote view is made visible before subscribing.
            item.videoView.setVisibility(View.VISIBLE);
            // Subscribes the stream straight to this view's surface. All three callbacks are
            // empty, so a failed subscribe leaves the view in place.
            VideoCallManager.getInstance().subscribe(item.stream, item.videoView.getSurfaceView(), new VideoCallManager.PajfCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            // The local preview has a null tag and no streamItems entry. The call manager renders
            // into it through setLocalView.
            if (item != null) {
                throw new RuntimeException("Local has no stream");
            }
            CustomVideoView customVideoView = new CustomVideoView(this, isMainView);
            customVideoView.setTag(null);
            customVideoView.setLocal(isLocal);
            customVideoView.setLabel("本地");
            if (isMainView) {
                mainStreamId = null;
                mainVideoView = customVideoView;
                mainVideoLayout.addView(customVideoView);
            } else {
                remoteVideoViews.add(customVideoView);
                if (posInOrder >= 0) {
                    smallVideosLayout.addView(customVideoView, posInOrder);
                } else {
                    smallVideosLayout.addView(customVideoView);
                }
                customVideoView.getSurfaceView().setZOrderMediaOverlay(true);
                customVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        swapVideoView((CustomVideoView) view);
                    }
                });
            }
            // Kept so that the camera toggle and showInCall can hide or show the local surface.
            localVideoView = customVideoView;
            VideoCallManager.getInstance().setLocalView(customVideoView.getSurfaceView());
        }
    }

    /**
     * 移除视频流，大视频被移除时用第一个远端小视频顶替
     */
    private void removeStream(String streamId) {
        // The id must already be in streamItems. Only the view's position changes below.
        StreamItem item = streamItems.get(streamId);
        CustomVideoView videoView = item.videoView;
        final int index = smallVideosLayout.indexOfChild(videoView);

        // A small view is taken out of the row and its surface released.
        if (index >= 0) {
            smallVideosLayout.removeViewAt(index);
            videoView.getSurfaceView().release();
            remoteVideoViews.remove(videoView);
        } else if (mainVideoView == videoView) {
            int n = smallVideosLayout.getChildCount();
            for (int i = 0; i < n; i++) {
                final CustomVideoView remoteView = (CustomVideoView) smallVideosLayout.getChildAt(i);
                final String tag = (String) remoteView.getTag();
                if (tag != null && remoteView.isLocal() != true && tag.equals(streamId) != true) {
                    smallVideosLayout.removeView(remoteView);
                    remoteVideoViews.remove(remoteView);
                    final StreamItem remoteItem = streamItems.get(tag);
                    remoteItem.videoView = mainVideoView;
                    mainStreamId = tag;
                    mainVideoView.setTag(tag);
                    mainVideoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoCallManager.getInstance().setRemoteView(tag, remoteItem.videoView.getSurfaceView());
                        }
                    }, 500);
                    break;
                }
            }

        }
        // The entry is dropped in every case, including when the view was in neither slot.
        streamItems.remove(streamId);
    }

    /**
     * 点击分享弹框的点击事件
     */
    View.OnClickListener shareDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK dismisses the dialog and posts PUBLISH_DESKTOP, which starts or stops sharing
            // depending on the current sharing flag. Cancel only dismisses.
            int id = v.getId();
            if (id == R.id.gd_video_ok_tv) {
                if (shareScreenDialog != null) {
                    shareScreenDialog.dismiss();
                }
                shareRequested = true;
                uiHandler.sendEmptyMessage(UiHandler.PUBLISH_DESKTOP);
            } else if (id == R.id.gd_video_cancel_tv) {
                if (shareScreenDialog != null) {
                    shareScreenDialog.dismiss();
                }
            }

        }
    };

    /**
     * 显示分享屏幕的弹框
     */
    Dialog shareScreenDialog;

    /**
     * The parameter hides the field of the same name. It is true only for a request from the far
     * side, which comes through SHARE_DESKTOP, and only changes the wording. Any dialog that is
     * showing is replaced.
     */
    private void showShareScreenDialog(boolean inBackground) {
        if (shareScreenDialog != null && shareScreenDialog.isShowing() == true) {
            shareScreenDialog.dismiss();
        }
        shareScreenDialog = new Dialog(this);
        shareScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareScreenDialog.setContentView(R.layout.gd_video_share_screen_dialog);

        TextView messageTv = shareScreenDialog.findViewById(R.id.gd_video_input_common_message_et);
        TextView okTv = shareScreenDialog.findViewById(R.id.gd_video_ok_tv);
        TextView cancelTv = shareScreenDialog.findViewById(R.id.gd_video_cancel_tv);

        String message = "";
        String okString = "";
        String cancelString = "";

        // While not sharing, the text offers to start, and a request from the far side gets a
        // reject label. While sharing, the text offers to stop.
        if (this.sharing == false) {
            message = inBackground ? "对方邀请您共享屏幕，确认开启？" : "开启共享后，对方将可以观看您的当前屏幕";
            okString = "确认开启";
            cancelString = inBackground ? "拒绝" : "取消";
        } else {
            message = "关闭共享后，对方将无法观看您的当前屏幕";
            okString = "确认关闭";
            cancelString = "取消";
        }

        messageTv.setText(message);
        okTv.setText(okString);
        cancelTv.setText(cancelString);

        okTv.setOnClickListener(shareDialogClickListener);
        cancelTv.setOnClickListener(shareDialogClickListener);
        DialogTracker.show(shareScreenDialog);
    }


    /**
     * 确认退出
     *
     * @param showOptions 为 true 时显示返回提示文案
     */
    private void showConfirmExitDialog(boolean showOptions) {
        // true comes from the back press and sets the return texts. false, from the hang-up
        // button, keeps the texts from the layout.
        if (confirmExitDialog != null && confirmExitDialog.isShowing() == true) {
            confirmExitDialog.dismiss();
        }
        confirmExitDialog = new Dialog(this);
        confirmExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmExitDialog.setContentView(R.layout.gd_video_confirm_exit_dialog);

        TextView messageTv = confirmExitDialog.findViewById(R.id.gd_video_input_common_message_et);
        TextView okTv = confirmExitDialog.findViewById(R.id.gd_video_ok_tv);
        TextView cancelTv = confirmExitDialog.findViewById(R.id.gd_video_cancel_tv);

        if (showOptions) {
            messageTv.setText(R.string.gd_video_return_desc);
            okTv.setText(R.string.gd_video_confirm_return);
            cancelTv.setText(R.string.gd_video_cancel);
        }

        okTv.setOnClickListener(exitDialogClickListener);
        cancelTv.setOnClickListener(exitDialogClickListener);
        DialogTracker.show(confirmExitDialog);
    }

    /**
     * 确定退出点击事件，取消关闭弹框
     */
    View.OnClickListener exitDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // OK posts END_ACTIVITY. The hang-up and back paths have already cleared
            // allowEndDialog, so no toast appears.
            if (id == R.id.gd_video_ok_tv) {
                if (confirmExitDialog != null) {
                    confirmExitDialog.dismiss();
                }
                uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
            } else if (id == R.id.gd_video_cancel_tv) {
                if (confirmExitDialog != null) {
                    confirmExitDialog.dismiss();
                }
            }

        }
    };
    /**
     * Set when the phone goes off-hook during the call. onDestroy passes it to videoRelease and
     * resets it.
     */
    private boolean phoneCallInterrupted = false;

    /**
     * 初始化界面
     */
    private void initViews() {

        // Runs once permissions are granted, or directly on older API levels. It binds views and
        // listeners, then starts either the incoming or the outgoing flow.
        emergencyDesc = findViewById(R.id.gd_video_emergency_desc);
        emergencyDesc.setVisibility(View.GONE);

        acceptButton = findViewById(R.id.gd_video_accept_button_iv);
        hangUpButton = findViewById(R.id.gd_video_hang_up_button_iv);

        acceptContainer = findViewById(R.id.gd_video_accept_call_container_ll);
        hangUpContainer = findViewById(R.id.gd_video_hang_up_call_container_ll);

        acceptButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        hangUpText = findViewById(R.id.gd_video_hang_up_text_tv);
        if (getIntent() != null) {
            province = getIntent().getStringExtra("PROVINCE");
        }

        waitingNumberDesc = findViewById(R.id.gd_video_waiting_number_desc_tv);
        waitingTitleDesc = findViewById(R.id.gd_video_waiting_title_desc_tv);
        if (getIntent() != null) {
            String location = getIntent().getStringExtra("LOCATION");
            if (location != null) {
                waitingTitleDesc.setText(location);
            }
        }
        waitingChronometer = findViewById(R.id.gd_video_waiting_call_chronometer);
        waitingChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The long elapsed time is cast to int before the division by 1000. For example,
                // 7400 ms gives 7 seconds.
                int seconds = (int) (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                chronometer.setText(getString(R.string.gd_video_waiting_desc) + Integer.toString(seconds) + "s");
                // Cycles one to three dots. For example, 7 s gives 7 % 3 + 1 = 2 dots, and 8 s
                // gives 3.
                int dots = seconds % 3 + 1;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < dots; i++) {
                    sb.append('.');
                }
                String desc = getString(R.string.gd_video_waiting_desc_cn) + sb.toString()
                        + getString(R.string.gd_video_waiting_desc_en) + sb.toString();
                waitingNumberDesc.setText(desc);
            }
        });

        remoteTitle = findViewById(R.id.gd_video_remote_title_tv);
        remoteDesc = findViewById(R.id.gd_video_remote_desc_tv);

        minimizeButton = findViewById(R.id.gd_video_minimize_video);
        minimizeButton.setOnClickListener(this);

        speakerContainer = findViewById(R.id.gd_video_toggle_speaker_container_ll);
        speakerButton = findViewById(R.id.gd_video_toggle_speaker_button_iv);
        speakerButton.setOnClickListener(this);

        microphoneContainer = findViewById(R.id.gd_video_mute_microphone_container_ll);
        microphoneButton = findViewById(R.id.gd_video_mute_microphone_button_iv);
        microphoneButton.setOnClickListener(this);

        shareScreenContainer = findViewById(R.id.gd_video_share_screen_container_ll);
        shareScreenButton = findViewById(R.id.gd_video_share_screen_button_iv);
        shareScreenButton.setOnClickListener(this);

        cameraContainer = findViewById(R.id.gd_video_toggle_camera_container_ll);
        cameraButton = findViewById(R.id.gd_video_toggle_camera_button_iv);
        cameraButton.setOnClickListener(this);

        switchCameraContainer = findViewById(R.id.gd_video_switch_camera_container_ll);
        switchCameraButton = findViewById(R.id.gd_video_switch_camera_button_iv);
        switchCameraButton.setOnClickListener(this);

        videoTimer = findViewById(R.id.gd_video_video_timer);

        mainVideoLayout = findViewById(R.id.gd_video_main_video_fl);
        mainVideoLayout.setOnClickListener(this);

        smallVideosLayout = findViewById(R.id.gd_video_small_videos_container_ll);

        comingCall = getIntent().getBooleanExtra("isComingCall", false);
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));

        // Registered for both call directions. onDestroy unregisters it and catches the exception
        // when it was never registered.
        IntentFilter filter1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkReceiver, filter1);

        if (comingCall) {
            showIncomingCall();
        } else {
            // Registered only for outgoing calls. Priority 1000 puts it early in an ordered
            // broadcast, and onReceive then aborts the broadcast.
            IntentFilter intentFilter = new IntentFilter(VideoCallManager.getInstance().getIncomingCallBroadcastAction());
            intentFilter.setPriority(1000);
            this.registerReceiver(incomingCallReceiver, intentFilter);
            showWaitingCall();
            // startCall runs in both the success and the error callback, so a failed prepare still
            // starts the call. The start result comes back through onStartCallSucceed or
            // onStartCallFailed.
            ChatClient.getInstance().getVideoManager().prepare(new VideoCallManager.PajfValueCallback() {
                @Override
                public void onSuccess(Object o) {
                    VideoCallManager.getInstance().startCall(getApplicationContext(), videoOff, queueType, true, null, userData, VideoActivity.this, -1);
                }

                @Override
                public void onError(int i, String s) {
                    VideoCallManager.getInstance().startCall(getApplicationContext(), videoOff, queueType, true, null, userData, VideoActivity.this, -1);
                }
            });
        }
    }

    /**
     * A non-empty province is formatted into the second provider string. Otherwise the plain
     * provider string is used.
     */
    private void updateProviderText() {
        if (!TextUtils.isEmpty(province)) {
            String tempString = String.format(getString(R.string.gd_video_provider_desc2), province);
            hangUpText.setText(tempString);
        } else {
            hangUpText.setText(R.string.gd_video_provider_desc);
        }
    }

    /**
     * 显示等待接通，并开始等待超时计时
     */
    private void showWaitingCall() {
        // Hides every in-call control and the accept button, and shows the waiting chronometer
        // with the main layout.
        remoteTitle.setVisibility(View.GONE);
        remoteDesc.setVisibility(View.GONE);
        acceptContainer.setVisibility(View.GONE);

        minimizeButton.setVisibility(View.GONE);

        speakerContainer.setVisibility(View.GONE);
        microphoneContainer.setVisibility(View.GONE);
        shareScreenContainer.setVisibility(View.GONE);
        cameraContainer.setVisibility(View.GONE);
        switchCameraContainer.setVisibility(View.GONE);
        videoTimer.setVisibility(View.GONE);

        mainVideoLayout.setVisibility(View.VISIBLE);
        smallVideosLayout.setVisibility(View.GONE);

        updateProviderText();

        waitingChronometer.setVisibility(View.VISIBLE);
        // Resetting the base and restarting makes the waiting count begin from 0 s.
        waitingChronometer.setBase(SystemClock.elapsedRealtime());
        waitingChronometer.stop();
        waitingChronometer.start();

        // Gives the outgoing call 180000 ms, which is 3 minutes, to connect. After that the call
        // ends with the too-many-people message, unless showInCall has removed this timeout.
        this.callHandler.sendEmptyMessageDelayed(CallHandler.TIMEOUT_VIDEO_CALL_TIME, 180000);
        remoteWaitTimedOut = false;
        // The emergency text appears after 1 s unless the call has connected by then.
        uiHandler.sendEmptyMessageDelayed(UiHandler.SHOW_EMERGENCY_MSG, 1000);

        if (expireSeconds > 0) {
            uiHandler.sendEmptyMessageDelayed(UiHandler.NO_REPLY, expireSeconds * 1000);
        }
        // The local preview becomes the main view while waiting. Remote streams that arrive before
        // the call connects therefore go into the small row.
        this.addVideoView((StreamItem) null, true, true, -1);
    }

    /**
     * 显示接听通话
     */
    private void showIncomingCall() {
        // Stops the waiting chronometer and shows the caller texts with the accept button. No
        // timeout is scheduled and no local preview is added on this path.
        waitingNumberDesc.setVisibility(View.GONE);
        waitingTitleDesc.setVisibility(View.GONE);
        waitingChronometer.setVisibility(View.GONE);
        waitingChronometer.setBase(SystemClock.elapsedRealtime());
        waitingChronometer.stop();

        minimizeButton.setVisibility(View.GONE);

        speakerContainer.setVisibility(View.GONE);
        microphoneContainer.setVisibility(View.GONE);
        shareScreenContainer.setVisibility(View.GONE);
        cameraContainer.setVisibility(View.GONE);
        switchCameraContainer.setVisibility(View.GONE);
        videoTimer.setVisibility(View.GONE);

        mainVideoLayout.setVisibility(View.VISIBLE);
        smallVideosLayout.setVisibility(View.GONE);

        updateProviderText();

        remoteTitle.setVisibility(View.VISIBLE);
        remoteDesc.setVisibility(View.VISIBLE);
        acceptContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 正在通话中
     */
    private void showInCall() {
        emergencyDesc.setVisibility(View.GONE);
        remoteTitle.setVisibility(View.GONE);
        remoteDesc.setVisibility(View.GONE);
        acceptContainer.setVisibility(View.GONE);
        updateProviderText();
        waitingNumberDesc.setVisibility(View.GONE);
        waitingTitleDesc.setVisibility(View.GONE);

        waitingChronometer.setVisibility(View.GONE);
        waitingChronometer.setBase(SystemClock.elapsedRealtime());
        waitingChronometer.stop();

        // The camera icon and local surface follow videoOff, which was read from the
        // "KEY_VIDEO_OFF" extra.
        if (videoOff) {
            cameraOff = true;
            cameraButton.setImageResource(R.drawable.gd_video_camera_close);
            if (localVideoView != null) {
                localVideoView.hideSurfaceView();
            }
        } else {
            cameraOff = false;
            cameraButton.setImageResource(R.drawable.gd_video_camera_open);
            if (localVideoView != null) {
                localVideoView.showSurfaceView();
            }
        }

        switchCameraContainer.setVisibility(View.VISIBLE);
        videoTimer.setVisibility(View.VISIBLE);

        mainVideoLayout.setVisibility(View.VISIBLE);
        smallVideosLayout.setVisibility(View.VISIBLE);

        // The call timer restarts from zero, and the controls flag is cleared 5 s later.
        videoTimer.setBase(SystemClock.elapsedRealtime());
        videoTimer.stop();
        videoTimer.start();
        uiHandler.sendEmptyMessageDelayed(UiHandler.HIDE_CONTROLS, 5000);
        // Cancels the 180 s waiting timeout and any pending NO_REPLY now that the call has
        // connected.
        this.callHandler.removeMessages(CallHandler.TIMEOUT_VIDEO_CALL_TIME);
        this.uiHandler.removeMessages(UiHandler.NO_REPLY);

        // Reports the answer with the session UUID from userData. It passes null when the JSON
        // does not parse or has no "videoSessionUUID" key.
        if (this.userData != null) {
            try {
                JSONObject json = new JSONObject(this.userData);
                String uuid = json.getString("videoSessionUUID");
                Logger.log("PajfVideo", "Video Answered, UUID:" + uuid);
                VideoCallManager.getInstance().doOnCallAnswered(uuid);
            } catch (Exception e) {
                VideoCallManager.getInstance().doOnCallAnswered(null);
            }
        }
    }

    /**
     * 取消来电震动振铃
     */
    private void stopRinging() {
        // Each part is stopped only when it exists and is active.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * 相机被占用
     */
    private void showCameraErrorDialog() {
        // Reuses the exit dialog layout with cancel hidden. OK only dismisses it.
        if (cameraErrorDialog != null && cameraErrorDialog.isShowing() == true) {
            cameraErrorDialog.dismiss();
        }
        cameraErrorDialog = new Dialog(this);
        cameraErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraErrorDialog.setContentView(R.layout.gd_video_confirm_exit_dialog);

        TextView messageTv = cameraErrorDialog.findViewById(R.id.gd_video_input_common_message_et);
        TextView okTv = cameraErrorDialog.findViewById(R.id.gd_video_ok_tv);
        TextView cancelTv = cameraErrorDialog.findViewById(R.id.gd_video_cancel_tv);

        cancelTv.setVisibility(View.GONE);
        messageTv.setText(R.string.gd_video_camera_error_desc);
        okTv.setText(R.string.gd_video_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraErrorDialog != null) {
                    cameraErrorDialog.dismiss();
                }
            }
        });
        DialogTracker.show(cameraErrorDialog);
    }

    /**
     * 挂断电话释放资源
     */
    private void releaseVideoViews() {
        // Releases the main and small surfaces, empties both layouts and the stream map, detaches
        // the local surface, and clears inCall. onDestroy calls it after videoRelease has read
        // inCall.
        if (mainVideoView != null) {
            mainVideoView.release();
        }
        if (mainVideoLayout != null) {
            mainVideoLayout.removeAllViews();
        }
        if (remoteVideoViews != null) {
            for (CustomVideoView remoteVideoView : remoteVideoViews) {
                remoteVideoView.release();
            }
            remoteVideoViews.clear();
        }
        if (smallVideosLayout != null) {
            smallVideosLayout.removeAllViews();
        }
        if (streamItems != null) {
            streamItems.clear();
        }
        VideoCallManager.getInstance().setLocalView(null);
        inCall = false;
    }


    /**
     * 挂断
     */
    private void finishCall() {
        // Marks the video manager as no longer in video. On API 21 and later, finishAndRemoveTask
        // also drops the task from recents.
        ChatClient.getInstance().getVideoManager().setInVideo(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    Dialog networkAbortDialog;

    /**
     * 网络断开弹框，15秒内未恢复则结束通话
     */
    private void showNetworkAbortDialog() {
        // The dialog cannot be cancelled by back or by an outside tap. The close button is shown
        // only during a call.
        if (networkAbortDialog != null && networkAbortDialog.isShowing() == true) {
            networkAbortDialog.dismiss();
        }
        networkAbortDialog = new Dialog(this);
        networkAbortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        networkAbortDialog.setContentView(R.layout.gd_video_confirm_exit_dialog);
        networkAbortDialog.setCancelable(false);
        networkAbortDialog.setCanceledOnTouchOutside(false);

        TextView messageTv = networkAbortDialog.findViewById(R.id.gd_video_input_common_message_et);
        messageTv.setText(R.string.gd_video_network_abort);

        TextView okTv = networkAbortDialog.findViewById(R.id.gd_video_ok_tv);
        okTv.setText(R.string.gd_video_ok);

        TextView cancelTv = networkAbortDialog.findViewById(R.id.gd_video_cancel_tv);
        okTv.setOnClickListener(networkDialogClickListener);

        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setText(R.string.gd_video_hang_up);
        cancelTv.setOnClickListener(networkDialogClickListener);

        FrameLayout button = networkAbortDialog.findViewById(R.id.gd_video_close_dialog);
        if (inCall == true) {
            button.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(networkDialogClickListener);
        DialogTracker.show(networkAbortDialog);

        // If connectivity does not return within 15 s, the call ends with the timeout message.
        // NetworkChangeReceiver cancels this when the network returns.
        connectingTimedOut = true;
        uiHandler.sendEmptyMessageDelayed(UiHandler.END_ACTIVITY, 15000);
    }

    /**
     * 网络弹框的点击事件
     */
    View.OnClickListener networkDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // OK opens wireless settings and leaves the dialog open. Cancel ends the call, and the
            // close button only dismisses.
            if (id == R.id.gd_video_ok_tv) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                VideoActivity.this.startActivity(intent);
            } else if (id == R.id.gd_video_cancel_tv) {
                finishCall();
            } else if (id == R.id.gd_video_close_dialog) {
                if (networkAbortDialog != null && networkAbortDialog.isShowing() == true) {
                    networkAbortDialog.dismiss();
                }
            }

        }
    };
    View.OnClickListener permissionDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK opens this app's settings page. In every case the call then finishes.
            int id = v.getId();
            if (id == R.id.gd_video_ok_tv) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                VideoActivity.this.startActivity(intent);
            }
            VideoActivity.this.finishCall();
            if (confirmExitDialog != null) {
                confirmExitDialog.dismiss();
            }

        }
    };

    Dialog permissionDialog;

    /**
     * 权限未授予的提示弹框
     */
    private void showPermissionDialog() {
        // The dialog cannot be cancelled, cancel is hidden, and OK is its only exit.
        if (permissionDialog != null && permissionDialog.isShowing() == true) {
            permissionDialog.dismiss();
        }
        permissionDialog = new Dialog(this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(R.layout.gd_video_confirm_exit_dialog);
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);

        TextView messageTv = permissionDialog.findViewById(R.id.gd_video_input_common_message_et);
        messageTv.setText(R.string.gd_video_open_permission);

        TextView okTv = permissionDialog.findViewById(R.id.gd_video_ok_tv);
        okTv.setText(R.string.gd_video_ok);

        TextView cancelTv = permissionDialog.findViewById(R.id.gd_video_cancel_tv);
        okTv.setOnClickListener(permissionDialogClickListener);

        cancelTv.setVisibility(View.GONE);
        DialogTracker.show(permissionDialog);
    }

    @Override
    public void onPermissionsGranted() {
        // Skips building the views when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        initViews();
    }

    @Override
    public void onPermissionsDenied() {
        showPermissionDialog();
    }

    final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A type of 0 shows the network dialog. Any other value dismisses it and removes every
            // pending END_ACTIVITY, including the 70 s disconnect one from onNotice.
            int networkType = NetworkUtils.getNetworkType(context);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (networkType == 0) {
                    VideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNetworkAbortDialog();
                        }
                    });
                } else {
                    VideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (networkAbortDialog != null && networkAbortDialog.isShowing() == true) {
                                networkAbortDialog.dismiss();
                            }
                            connectingTimedOut = false;
                            uiHandler.removeMessages(UiHandler.END_ACTIVITY);
                        }
                    });
                }
            }
        }
    }

    final class IncomingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A true result joins on the call thread and starts listening for headset plugs. Only
            // this path registers the headset receiver. A false result marks joinFailed and ends
            // the call.
            boolean result = intent.getBooleanExtra("result", false);
            if (result == true) {
                callHandler.sendEmptyMessage(CallHandler.PR_JOIN_MESSAGE);
                if (headsetReceiver == null) {
                    headsetReceiver = new HeadsetPlugReceiver();
                }
                VideoActivity.this.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            } else {
                joinFailed = true;
                uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
            }
            // Stops this ordered broadcast from reaching receivers with lower priority.
            this.abortBroadcast();
        }
    }

    final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // The headset plug broadcast is sticky, so registering delivers the current
                    // state at once. State 1 turns the speaker off and state 0 turns it on.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        VideoActivity.this.closeSpeaker();
                    } else if (state == 0) {
                        VideoActivity.this.openSpeaker();
                    }
                    break;

                default:
                    break;


            }
        }
    }

    protected void openSpeaker() {
        try {
            // Communication mode is set before the speaker is changed. If a call throws, it is
            // printed and the flag and icon stay as they were.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            if (audioManager.isSpeakerphoneOn() == false) {
                audioManager.setSpeakerphoneOn(true);
            }
            speakerOn = true;
            speakerButton.setImageResource(R.drawable.gd_video_speaker_on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void closeSpeaker() {
        try {
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                speakerOn = false;
                speakerButton.setImageResource(R.drawable.gd_video_speaker_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is empty. onCreate enables the listener when orientation can be detected, and
     * onDestroy disables it.
     */
    final class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(final int rotation) {
        }
    }

    final class CallStateListener extends PhoneStateListener {
        public boolean callInProgress = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing only records that a phone call is active. Going off-hook ends the video call
            // and marks it as interrupted by a phone call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                callInProgress = true;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                phoneCallInterrupted = true;
                uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
                callInProgress = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                callInProgress = false;
            }
        }
    }

    ;


    /**
     * Runs on callHandlerThread, so acceptCall is started off the main thread. Its results are
     * handed to uiHandler for view work.
     */
    private final class CallHandler extends Handler {
        private final static int PR_JOIN_MESSAGE = 2;
        private final static int PR_LEAVE_MESSAGE = 3;
        private final static int TIMEOUT_VIDEO_CALL_TIME = 4;

        public CallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                // Posted 180 s after the waiting view appears. It marks tooManyPeople so that
                // END_ACTIVITY shows that message.
                case TIMEOUT_VIDEO_CALL_TIME:
                    tooManyPeople = true;
                    uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
                    break;
                case PR_LEAVE_MESSAGE:
                    uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
                    return;
                case PR_JOIN_MESSAGE: {
                    // Accepts with the user name stored in preferences. Success shows the in-call
                    // view and an error ends the activity, both through uiHandler.
                    String adminUserName = PreferencesUtil.getUserName(VideoActivity.this.getApplicationContext());
                    VideoCallManager.getInstance().acceptCall(adminUserName, new VideoCallManager.PajfCallBack() {
                        @Override
                        public void onSuccess() {
                            uiHandler.sendEmptyMessage(UiHandler.UI_ON_JOIN_SUCCESS);
                        }

                        @Override
                        public void onError(int i, String s) {
                            uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    break;

                }
            }
        }
    }

    /**
     * Runs on the main looper, so every case may touch views. Message 19 has no named constant;
     * onStartCallSucceed posts it directly.
     */
    private final class UiHandler extends Handler {
        private final static int END_ACTIVITY = 13;
        private final static int ADD_ONE_PARTICIPANT = 11;
        private final static int REMOVE_ONE_PARTICIPANT = 12;
        private final static int UI_ON_JOIN_SUCCESS = 10;
        private final static int SHOW_EMERGENCY_MSG = 40;
        private final static int HIDE_CONTROLS = 17;
        private final static int SHARE_DESKTOP = 16;
        private final static int PUBLISH_DESKTOP = 14;
        private final static int SHARE_STATUS_CHANGED = 15;
        private final static int TIME_REMAINING = 18;
        private final static int NO_REPLY = 21;
        private final static int DESTROYED = 20;

        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                // Posted by onCallEnd. It shows the remote-ended toast and finishes without going
                // through END_ACTIVITY.
                case DESTROYED:
                    Toast.makeText(VideoActivity.this.getApplicationContext(), R.string.gd_video_end_call_remote_desc, Toast.LENGTH_SHORT).show();
                    finishCall();
                    break;
                case TIME_REMAINING:
                    if (inCall) {
                        return;
                    }
                    break;
                // Posted 5 s after the call starts. It marks remoteWaitTimedOut only if the call
                // is still not connected.
                case 19:
                    if (inCall) {
                        return;
                    }
                    remoteWaitTimedOut = true;
                    break;
                case NO_REPLY:
                    // Posted after expireSeconds while waiting. It reports the unanswered call and
                    // does not end it.
                    VideoCallManager.getInstance().doOnCallNotAnswered(expireSeconds);
                    break;

                // Flags are checked in a fixed order. tooManyPeople wins and is not cleared here,
                // while each of the others is cleared when used. For example, if startCallFailed
                // and joinFailed are both set, the start error shows and joinFailed stays set.
                // With no flag set, the connecting time-out text is shown.
                case END_ACTIVITY:
                    if (allowEndDialog) {
                        int resId = R.string.gd_video_connecting_time_out;
                        if (tooManyPeople) {
                            resId = R.string.gd_video_too_many_people_desc;
                        } else if (connectingTimedOut) {
                            resId = R.string.gd_video_connecting_timeout_desc;
                            connectingTimedOut = false;
                        } else if (startCallFailed) {
                            resId = R.string.gd_video_error_start_video_desc;
                            startCallFailed = false;
                        } else if (joinFailed) {
                            resId = R.string.gd_video_error_joint_video_desc;
                            joinFailed = false;
                        }
                        Toast.makeText(VideoActivity.this.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    } else {
                        // A user-started end skips the toast once, then restores the default for
                        // any later end.
                        allowEndDialog = true;
                    }
                    VideoActivity.this.finishCall();
                    break;

                case HIDE_CONTROLS:
                    controlsVisible = false;
                    break;

                // While sharing, the window is unpublished. Otherwise it is published only when no
                // subscribed stream is a desktop stream; for example, one remote desktop stream
                // gives a count of 1 and nothing is published. The sharing flag flips in
                // onSuccess, not here.
                case PUBLISH_DESKTOP: {
                    if (sharing) {
                        VideoCallManager.getInstance().unPublishWindow(VideoActivity.this);
                    } else {
                        int subscribeCount = 0;
                        for (Map.Entry<String, StreamItem> entry : streamItems.entrySet()) {
                            StreamItem item = entry.getValue();
                            if (item != null) {
                                MediaStream stream = item.stream;
                                if (stream != null && stream.streamType == EMediaDefines.EMediaStreamType.EMSTREAM_TYPE_DESKTOP) {
                                    subscribeCount++;
                                }
                            }
                        }
                        if (subscribeCount <= 0) {
                            VideoCallManager.getInstance().publishWindow(VideoActivity.this, VideoActivity.this);
                        }
                    }
                    shareRequested = false;
                }
                break;


                case SHARE_DESKTOP:
                    showShareScreenDialog(true);
                    break;

                case SHARE_STATUS_CHANGED:
                    if (sharing) {
                        shareScreenButton.setImageResource(R.drawable.gd_video_share_on);
                    } else {
                        shareScreenButton.setImageResource(R.drawable.gd_video_share_off);
                    }
                    break;

                // The first stream fills an empty main layout, and later ones go to the small row.
                // For an incoming call, the first remote stream therefore becomes the main view.
                case ADD_ONE_PARTICIPANT: {
                    MediaStream stream = (MediaStream) (message.obj);
                    StreamItem newStreamItem = new StreamItem();
                    newStreamItem.stream = stream;
                    int mainViewCount = mainVideoLayout.getChildCount();
                    if (mainViewCount > 0) {
                        addVideoView(newStreamItem, false, false, -1);
                    } else {
                        addVideoView(newStreamItem, false, true, -1);
                    }
                }
                break;

                case REMOVE_ONE_PARTICIPANT: {
                    String streamId = (String) (message.obj);
                    removeStream(streamId);
                }
                break;
                // Marks the call live and cancels the emergency text and the ringing before
                // switching the view. A wired headset keeps the speaker off and any other output
                // turns it on.
                case UI_ON_JOIN_SUCCESS:
                    inCall = true;
                    uiHandler.removeMessages(SHOW_EMERGENCY_MSG);
                    VideoActivity.this.stopRinging();
                    showInCall();
                    if (audioManager.isWiredHeadsetOn() == true) {
                        closeSpeaker();
                    } else {
                        openSpeaker();
                    }
                    break;
                // Ignored once the call has connected, because the in-call view hides this text.
                case SHOW_EMERGENCY_MSG:
                    if (inCall == true) {
                        return;
                    }
                    emergencyDesc.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the video manager as in video before anything else. finishCall clears the mark.
        ChatClient.getInstance().getVideoManager().setInVideo(true);

        // Get parameters
        if (getIntent() != null) {
            // Both extras are required, and a missing one throws before any view is set up.
            queueType = getIntent().getStringExtra("KEY_QUEUE_TYPE");
            if (queueType == null) {
                throw new RuntimeException("queueType can not be null");
            }
            userData = getIntent().getStringExtra("KEY_USER_DATA");
            if (userData == null) {
                throw new RuntimeException("userData can not be null");
            }
        }
        closed = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gd_video_activity_video);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Reads the expiry in seconds. -1 means no NO_REPLY message is scheduled.
        expireSeconds = getIntent().getIntExtra("EXPIRE", -1);

        this.videoOff = getIntent().getBooleanExtra("KEY_VIDEO_OFF", false);
        // Both listeners are registered here and removed in onDestroy.
        VideoCallManager.getInstance().addCallManagerListener(this);
        VideoCallManager.getInstance().addMessageListener(this);
        this.audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        rootView = findViewById(R.id.gd_video_root_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Above API 22 the root view stays hidden until the permission request with code 100
        // succeeds. Older levels build the views at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            rootView.setVisibility(View.GONE);
            PermissionHelper.requestPermissions(this, 100, this);
        } else {
            rootView.setVisibility(View.VISIBLE);
            initViews();
        }
        orientationListener = new OrientationListener(this);
        if (orientationListener.canDetectOrientation() == true) {
            orientationListener.enable();
        }
        callStateListener = new CallStateListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager = ((CameraManager) getSystemService(Context.CAMERA_SERVICE));
            // Passing uiHandler makes the availability callbacks run on the main thread, so
            // onResume reads a field written on the same thread.
            cameraCallback = new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(String s) {
                    super.onCameraAvailable(s);
                    cameraAvailable = true;

                }

                @Override
                public void onCameraUnavailable(String s) {
                    super.onCameraUnavailable(s);
                    cameraAvailable = false;
                }
            };
            if (cameraManager != null) {
                cameraManager.registerAvailabilityCallback(cameraCallback, this.uiHandler);
            }
        }

        // Logs the session UUID, when userData holds one, for tracing the launch.
        if (userData != null) {
            try {
                JSONObject json = new JSONObject(userData);
                String uuid = json.getString("videoSessionUUID");
                Logger.log("PajfVideo", "Video Call Launched, UUID:" + uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows the settings dialog. An empty result array, as for an
        // interrupted request, also shows a toast before the dialog.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                boolean hasFailed = false;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasFailed = true;
                        break;
                    }
                }
                if (hasFailed == true) {
                    showPermissionDialog();
                } else {
                    rootView.setVisibility(View.VISIBLE);
                    initViews();
                }
            } else {
                Toast.makeText(this.getApplicationContext(), R.string.gd_video_allow_all_settings, Toast.LENGTH_SHORT).show();
                showPermissionDialog();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to the call, the main surface is rebound to the local preview or to the remote
        // stream in its tag. This happens 1000 ms later, on the view's queue.
        if (this.mainVideoView != null && VideoActivity.inCall == true) {
            this.mainVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isLocal = mainVideoView.isLocal();
                    if (isLocal == true) {
                        VideoActivity.mainStreamId = null;
                        localVideoView = mainVideoView;
                        VideoCallManager.getInstance().setLocalView(mainVideoView.getSurfaceView());
                    } else {
                        VideoActivity.mainStreamId = (String) mainVideoView.getTag();
                        VideoCallManager.getInstance().setRemoteView(mainStreamId, mainVideoView.getSurfaceView());
                    }
                }
            }, 1000);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the camera dialog on API 21 and later when a call is live and cameraAvailable is
        // true. A new dialog is built only when none is showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                VideoActivity.inCall == true &&
                this.cameraAvailable == true) {
            if (cameraErrorDialog == null || cameraErrorDialog.isShowing() == false) {
                showCameraErrorDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unchanged to the call manager.
        VideoCallManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Phone-state and camera callbacks are removed first so that neither posts to the handlers
        // during teardown.
        super.onDestroy();
        if (callStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cameraManager != null && cameraCallback != null) {
            cameraManager.unregisterAvailabilityCallback(this.cameraCallback);
        }
        this.orientationListener.disable();
        PreferencesUtil.setLastIMHangUpTime(this, System.currentTimeMillis());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before releaseVideoViews, which sets inCall false, so videoRelease still sees the
        // live call state. The flags are reset right after being passed.
        VideoCallManager.getInstance().videoRelease(inCall, phoneCallInterrupted, tooManyPeople, callEnded);
        phoneCallInterrupted = false;
        tooManyPeople = false;
        callEnded = false;
        releaseVideoViews();

        // The incoming-call receiver exists only for outgoing calls. IllegalArgumentException
        // covers receivers that were never registered, such as when initViews never ran.
        try {
            if (!comingCall) {
                if (incomingCallReceiver != null) {
                    unregisterReceiver(incomingCallReceiver);
                }
            }
            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Unregisters from the call manager and resets chat state, so later manager events no
        // longer reach this finished activity.
        VideoCallManager.getInstance().removeMessageListener(this);
        VideoCallManager.getInstance().removeCallManagerListener(this);
        VideoCallManager.getInstance().removeVisitorVideoWaitListener(this);
        ChatManager.getInstance().reset();
        ChatClient.getInstance().getChatManager().clearListeners();

        stopRinging();
        // Restores normal audio mode and unmutes the microphone for the rest of the device.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        // Pending messages are cleared before the thread quits, so no timeout or join runs after
        // destruction.
        this.callHandler.removeCallbacksAndMessages(null);
        this.uiHandler.removeCallbacksAndMessages(null);
        this.callHandlerThread.quit();
        // Any dialog still showing is dismissed before the window goes away.
        if (shareScreenDialog != null && shareScreenDialog.isShowing() == true) {
            shareScreenDialog.dismiss();
        }
        if (confirmExitDialog != null && confirmExitDialog.isShowing() == true) {
            confirmExitDialog.dismiss();
        }
        if (cameraErrorDialog != null && cameraErrorDialog.isShowing() == true) {
            cameraErrorDialog.dismiss();
        }
        if (networkAbortDialog != null && networkAbortDialog.isShowing() == true) {
            networkAbortDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing() == true) {
            permissionDialog.dismiss();
        }
        // Marks the screen as closed and then tells the helper that the call has ended.
        closed = true;
        PajfVideoHelper.getInstance().notifyVideoCallEnd();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Accept sends the accept action with code 1, then joins on the call thread just as the
        // incoming-call broadcast does.
        if (viewId == R.id.gd_video_accept_button_iv) {
            ChatManager.getInstance().sendCallAction(1, CallReason.REASON_ACCEPT, null);
            this.callHandler.sendEmptyMessage(CallHandler.PR_JOIN_MESSAGE);
        } else if (viewId == R.id.gd_video_hang_up_button_iv) {
            // During a call, hang-up asks for confirmation. Before the call connects, it ends at
            // once. Either way no toast is shown.
            allowEndDialog = false;
            if (inCall) {
                showConfirmExitDialog(false);
            } else {
                uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
            }
        } else if (viewId == R.id.gd_video_toggle_speaker_button_iv) {
            if (this.speakerOn) {
                closeSpeaker();
            } else {
                openSpeaker();
            }
        } else if (viewId == R.id.gd_video_mute_microphone_button_iv) {
            // Mute state is kept here and the voice is paused or resumed in the call manager. The
            // icon follows the flag.
            if (microphoneMuted) {
                VideoCallManager.getInstance().resumeVoice();
                microphoneMuted = false;
                microphoneButton.setImageResource(R.drawable.gd_video_microphone_on);
            } else {
                VideoCallManager.getInstance().pauseVoice();
                microphoneMuted = true;
                microphoneButton.setImageResource(R.drawable.gd_video_microphone_off);

            }
        } else if (viewId == R.id.gd_video_share_screen_button_iv) {
            showShareScreenDialog(false);

        } else if (viewId == R.id.gd_video_toggle_camera_button_iv) {
            // Needs localVideoView to be set, which addVideoView does for the local preview. The
            // camera pause and the hidden surface change together.
            if (!this.cameraOff) {
                VideoCallManager.getInstance().pauseVideo();
                cameraOff = true;
                cameraButton.setImageResource(R.drawable.gd_video_camera_close);
                localVideoView.hideSurfaceView();
            } else {
                VideoCallManager.getInstance().resumeVideo();
                cameraOff = false;
                cameraButton.setImageResource(R.drawable.gd_video_camera_open);
                localVideoView.showSurfaceView();
            }
        } else if (viewId == R.id.gd_video_switch_camera_button_iv) {
            VideoCallManager.getInstance().switchCamera();
        } else if (viewId == R.id.gd_video_minimize_video) {
            // 最小化按钮不做处理
        } else if (viewId == R.id.gd_video_main_video_fl) {
            // Taps on the main video flip the controls flag only while a call is live.
            if (inCall) {
                controlsVisible = !controlsVisible;
            }
        }
    }

    @Override
    public void onAppInBackground() {
        if (isFinishing()) {
            return;
        }
        // When sharing, PUBLISH_DESKTOP unpublishes the window, because sharing is true. The flag
        // makes the return to the foreground offer sharing again.
        boolean inBackground = false;
        if (sharing) {
            uiHandler.sendEmptyMessage(UiHandler.PUBLISH_DESKTOP);
            inBackground = true;
        }
        this.inBackground = inBackground;
    }

    @Override
    public void onAppInForeground() {
        if (isFinishing()) {
            return;
        }
        // Shows the share dialog once after a background trip that stopped sharing, then clears
        // the flag.
        if (inBackground) {
            showShareScreenDialog(false);
            inBackground = false;
        }
    }

    @Override
    public void onAddStream(MediaStream stream) {
        if (isFinishing()) {
            return;
        }
        // Stream events may come on any thread, so they are passed to uiHandler. Removal sends
        // only the stream id.
        Message message = new Message();
        message.what = UiHandler.ADD_ONE_PARTICIPANT;
        message.obj = stream;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        if (isFinishing()) {
            return;
        }
        Message message = new Message();
        message.what = UiHandler.REMOVE_ONE_PARTICIPANT;
        message.obj = stream.streamId;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onUpdateStream(MediaStream stream) {

    }

    @Override
    public void onSuccess() {
        if (isFinishing()) {
            return;
        }
        // Called after a publish or unpublish succeeds. Each success flips sharing and refreshes
        // the share icon.
        sharing = !sharing;
        uiHandler.sendEmptyMessage(UiHandler.SHARE_STATUS_CHANGED);
    }


    @Override
    public void onStartCallSucceed() {
        // Starts the chat session with the peer id from preferences and 5000. Message 19 is posted
        // 5 s later to record a slow connection.
        ChatClient.getInstance().getChatManager().startSession(PreferencesUtil.getToUserId(getApplicationContext()), 5000);
        ChatClient.getInstance().getChatManager().addListener((ChatManager.Listener) this);
        uiHandler.sendEmptyMessageDelayed(19, 5000);
    }

    @Override
    public void onStartCallFailed() {
        if (isFinishing()) {
            return;
        }
        // Marks the start failure so that END_ACTIVITY shows the start error before finishing.
        startCallFailed = true;
        uiHandler.sendEmptyMessage(UiHandler.END_ACTIVITY);
    }

    @Override
    public void onCallEnd(int statusCode, String message) {
        if (isFinishing()) {
            return;
        }
        // Records the remote end for videoRelease, then finishes through DESTROYED with its own
        // toast.
        callEnded = true;
        uiHandler.sendEmptyMessage(UiHandler.DESTROYED);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back only opens the exit dialog, with the return texts.
        allowEndDialog = false;
        showConfirmExitDialog(true);
    }


    @Override
    public void onError(int statusCode, String errorMessage) {

    }

    @Override
    public void onProgress(int progressCode, String progressMessage) {

    }

    @Override
    public void waitCount(int count) {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onNotice(MediaDefines.NoticeType type, String title, String content, Object extra) {
        // A camera picture request sends a capture message with the queue type and user data. A
        // disconnect ends the call after 70 s unless a reconnect removes every pending
        // END_ACTIVITY.
        if (type == MediaDefines.NoticeType.HMediaNoticeTakeCameraPicture) {
            VideoCallManager.getInstance().sendCaptureImageMessage(extra,
                    getApplicationContext(), queueType, userData);
        } else if (type == MediaDefines.NoticeType.HMediaNoticeDisconn) {
            uiHandler.sendEmptyMessageDelayed(UiHandler.END_ACTIVITY, 70000);
        } else if (type == MediaDefines.NoticeType.HMediaNoticeReconn) {
            uiHandler.removeMessages(UiHandler.END_ACTIVITY);
        }
    }

    @Override
    public void onMessage(List messages) {

    }

    @Override
    public void onCmdMessage(List<ChatMessage> messages) {
        if (isFinishing()) {
            return;
        }
        // Stops at the first message that carries a "shareScreen" attribute. It asks about sharing
        // only when not already sharing.
        for (ChatMessage msg : messages) {
            if (msg == null) {
                continue;
            }
            Map<String, Object> ext = msg.getAttributes();
            if (ext != null && ext.containsKey("shareScreen")) {
                if (!sharing) {
                    uiHandler.sendEmptyMessage(UiHandler.SHARE_DESKTOP);
                }
                break;
            }
        }
    }


    @Override
    public void onMessageSent() {

    }

    @Override
    public void onMessageStatusUpdate() {

    }
}
