/*
 * Stand-in for the video alarm SDK's screen state (com.didi.saga.videoalarm.ui.model.ViewState): the call's status
 * and the server's last answer about it.
 */
package com.didi.saga.videoalarm.ui.model;

import com.didi.saga.videoalarm.biz.SgVideoCallStatus;
import com.didi.saga.videoalarm.net.model.VideoCallModel;

public class ViewState {
    public SgVideoCallStatus status;
    public VideoCallModel response;

    public ViewState(SgVideoCallStatus status, VideoCallModel response) {
        this.status = status;
        this.response = response;
    }

    @Override
    public String toString() {
        return "ViewState{" + status + ", callId=" + (response != null ? response.videoCallId : null) + "}";
    }
}
