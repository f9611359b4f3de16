/*
 * Stand-in for the video-call SDK's call manager (imip.com.csd.manager.VideoCallManager). There is no video-call
 * service here: a call is placed at once (StartCallCallBack.onStartCallSucceed) and waits; what the service would
 * do next (a remote stream joins, the call ends) is done by remoteStreamAdded/remoteStreamRemoved/callEnded, which a
 * test calls. Views, camera, microphone and screen sharing only keep their state.
 */
package imip.com.csd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.privinex.chat.ChatManager;
import com.privinex.chat.MediaDefines;
import com.privinex.chat.MediaStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCallManager {
    private static final VideoCallManager INSTANCE = new VideoCallManager();

    public interface PajfCallBack {
        void onSuccess();

        void onError(int code, String message);

        void onProgress(int code, String message);
    }

    public interface PajfValueCallback {
        void onSuccess(Object value);

        void onError(int code, String message);
    }

    public interface CallManagerDelegate {
        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onUpdateStream(MediaStream stream);

        void onCallEnd(int statusCode, String message);

        void onNotice(MediaDefines.NoticeType type, String title, String content, Object extra);
    }

    public interface MessageListener extends ChatManager.Listener {
    }

    public interface StartCallCallBack {
        void onStartCallSucceed();

        void onStartCallFailed();
    }

    public interface VisitorWaitListener {
        void waitCount(int count);
    }

    private final List<CallManagerDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<VisitorWaitListener> waitListeners = new CopyOnWriteArrayList<>();
    private final Map<String, SurfaceView> remoteViews = new HashMap<>();
    private final List<String> subscribed = new ArrayList<>();
    private SurfaceView localView;
    private boolean calling;
    private boolean answered;
    private boolean voicePaused;
    private boolean videoPaused;
    private boolean sharing;
    private String lastUserData;

    public static VideoCallManager getInstance() {
        return INSTANCE;
    }

    public String getIncomingCallBroadcastAction() {
        return "imip.com.csd.action.INCOMING_CALL";
    }

    public void startCall(Context context, boolean videoOff, String queueType, boolean record, String extra,
                          String userData, StartCallCallBack callBack, int timeout) {
        calling = true;
        answered = false;
        lastUserData = userData;
        if (callBack != null) {
            callBack.onStartCallSucceed();
        }
    }

    public void acceptCall(String adminUserName, PajfCallBack callBack) {
        answered = true;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void doOnCallAnswered(String uuid) {
        answered = true;
    }

    public void doOnCallNotAnswered(int expireSeconds) {
        answered = false;
    }

    public void setLocalView(SurfaceView view) {
        localView = view;
    }

    public void setRemoteView(String streamId, SurfaceView view) {
        remoteViews.put(streamId, view);
    }

    public void subscribe(MediaStream stream, SurfaceView view, PajfCallBack callBack) {
        subscribed.add(stream.streamId);
        remoteViews.put(stream.streamId, view);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void unSubscribe(MediaStream stream, PajfCallBack callBack) {
        subscribed.remove(stream.streamId);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void publishWindow(Activity activity, PajfCallBack callBack) {
        sharing = true;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void unPublishWindow(PajfCallBack callBack) {
        sharing = false;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void sendCaptureImageMessage(Object extra, Context context, String queueType, String userData) {
    }

    public void pauseVoice() {
        voicePaused = true;
    }

    public void resumeVoice() {
        voicePaused = false;
    }

    public void pauseVideo() {
        videoPaused = true;
    }

    public void resumeVideo() {
        videoPaused = false;
    }

    public void switchCamera() {
    }

    public void videoRelease(boolean inCall, boolean phoneCallInterrupted, boolean tooManyPeople, boolean callEnded) {
        calling = false;
        answered = false;
        sharing = false;
        localView = null;
        remoteViews.clear();
        subscribed.clear();
    }

    public void addCallManagerListener(CallManagerDelegate delegate) {
        delegates.add(delegate);
    }

    public void removeCallManagerListener(CallManagerDelegate delegate) {
        delegates.remove(delegate);
    }

    public void addMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addVisitorVideoWaitListener(VisitorWaitListener listener) {
        waitListeners.add(listener);
    }

    public void removeVisitorVideoWaitListener(VisitorWaitListener listener) {
        waitListeners.remove(listener);
    }

    /** The service: a remote participant's stream joined the call. */
    public void remoteStreamAdded(MediaStream stream) {
        for (CallManagerDelegate d : delegates) {
            d.onAddStream(stream);
        }
    }

    /** The service: a remote participant's stream left the call. */
    public void remoteStreamRemoved(MediaStream stream) {
        for (CallManagerDelegate d : delegates) {
            d.onRemoveStream(stream);
        }
    }

    /** The service: the call ended. */
    public void callEnded(int statusCode, String message) {
        for (CallManagerDelegate d : delegates) {
            d.onCallEnd(statusCode, message);
        }
    }

    public boolean isCalling() {
        return calling;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isVoicePaused() {
        return voicePaused;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public boolean isSharing() {
        return sharing;
    }

    public SurfaceView getLocalView() {
        return localView;
    }

    public String getLastUserData() {
        return lastUserData;
    }
}
