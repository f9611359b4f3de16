/*
 * Stand-in for the video alarm SDK's call model (com.didi.saga.videoalarm.ui.viewmodel.VideoAlarmViewModel). The
 * call requests go to the app's backend through ICallMgrService (add, state, disconnect); the video itself would
 * run on an RTC engine, which is not here: the call is WAITING once the backend took it, CHATTING when
 * remoteJoined() is called (the operator answers; a test does it), HANGUP_BY_REMOTE when the backend's state says
 * the alarm is closed (checked every 3 s while the call lasts), HANGUP after hangUp().
 */
package com.didi.saga.videoalarm.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.didi.saga.videoalarm.biz.SgVideoCallStatus;
import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.net.model.SgBaseModel;
import com.didi.saga.videoalarm.net.model.VideoCallModel;
import com.didi.saga.videoalarm.net.model.VideoCallStatus;
import com.didi.saga.videoalarm.net.svc.ICallMgrService;
import com.didi.saga.videoalarm.ui.model.ViewState;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.rpc.k;

import java.io.IOException;

public class VideoAlarmViewModel extends ViewModel {
    private static final long STATE_INTERVAL = 3000L;

    private final MutableLiveData<ViewState> viewState = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICallMgrService service;
    private Activity activity;
    private VideoCallModel call;
    private boolean ended;

    private final Runnable stateCheck = new Runnable() {
        @Override
        public void run() {
            checkState();
        }
    };

    public LiveData<ViewState> getViewState() {
        return viewState;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    private ICallMgrService service() {
        if (service == null) {
            Context context = VideoAlarmManager.getInstance().getContext();
            service = new com.didichuxing.foundation.rpc.l(context).a(ICallMgrService.class, HttpRpcClient.localBase());
        }
        return service;
    }

    public void startCall(View hangUpButton) {
        ended = false;
        VideoAlarmManager.User user = VideoAlarmManager.getInstance().getUser();
        service().callOut(user.getUid(), "", 0, user.getPhone(), 0, 0, "", "", "", 1, "",
                new k.a_2<SgBaseModel<VideoCallModel>>() {
                    @Override
                    public void a(SgBaseModel<VideoCallModel> result) {
                        if (result != null && result.isSuccess() && result.data != null && result.data.result) {
                            call = result.data;
                            viewState.setValue(new ViewState(SgVideoCallStatus.WAITING, call));
                            handler.postDelayed(stateCheck, STATE_INTERVAL);
                        } else {
                            viewState.setValue(new ViewState(SgVideoCallStatus.WAITING_ERROR, result != null ? result.data : null));
                        }
                    }

                    @Override
                    public void a(IOException e) {
                        viewState.setValue(new ViewState(SgVideoCallStatus.WAITING_ERROR, null));
                    }
                });
    }

    /** The operator answered the video call (the RTC engine would tell). */
    public void remoteJoined() {
        if (call != null && !ended) {
            viewState.setValue(new ViewState(SgVideoCallStatus.CHATTING, call));
        }
    }

    private void checkState() {
        if (call == null || ended) {
            return;
        }
        service().checkStatus(sessionId(), call.videoCallId, "", new k.a_2<SgBaseModel<VideoCallStatus>>() {
            @Override
            public void a(SgBaseModel<VideoCallStatus> result) {
                if (ended) {
                    return;
                }
                if (result != null && result.isSuccess() && result.data != null && result.data.alarmClose) {
                    ended = true;
                    viewState.setValue(new ViewState(SgVideoCallStatus.HANGUP_BY_REMOTE, call));
                } else {
                    handler.postDelayed(stateCheck, STATE_INTERVAL);
                }
            }

            @Override
            public void a(IOException e) {
                if (!ended) {
                    handler.postDelayed(stateCheck, STATE_INTERVAL);
                }
            }
        });
    }

    public void hangUp() {
        handler.removeCallbacks(stateCheck);
        if (call == null || ended) {
            ended = true;
            return;
        }
        ended = true;
        service().hangUpCall(sessionId(), call.videoCallId, "", "", "", "", new k.a_2<SgBaseModel<VideoCallModel>>() {
            @Override
            public void a(SgBaseModel<VideoCallModel> result) {
                viewState.setValue(new ViewState(SgVideoCallStatus.HANGUP, call));
            }

            @Override
            public void a(IOException e) {
                viewState.setValue(new ViewState(SgVideoCallStatus.HANGUP, call));
            }
        });
    }

    public void release() {
        handler.removeCallbacks(stateCheck);
    }

    private int sessionId() {
        try {
            return Integer.parseInt(call.sessionId);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
