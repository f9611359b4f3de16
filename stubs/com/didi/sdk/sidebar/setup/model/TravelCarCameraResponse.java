/*
 * Stand-in for the side-bar SDK's dash-camera state answer (com.didi.sdk.sidebar.setup.model):
 * code 0 on success, and the monitoring state (1 on, 2 off).
 */
package com.didi.sdk.sidebar.setup.model;

import java.io.Serializable;

public class TravelCarCameraResponse implements Serializable {
    public int code = -1;
    public String msg;
    public int monitorStatus;
}
