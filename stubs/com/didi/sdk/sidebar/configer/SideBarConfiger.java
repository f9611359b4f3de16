/*
 * Stand-in for the shell's sidebar setting keys (com.didi.sdk.sidebar.configer.SideBarConfiger).
 */
package com.didi.sdk.sidebar.configer;

public class SideBarConfiger {
    public static final String SoundsSwitch = "sounds_switch";
    public static final String ShakeSwitch = "shake_switch";
    public static final String RoadConditionSwitch = "road_condition_switch";
    public static final String NOTICATION_SHAKE_STATE = "notication_shake_state";
    public static final String CAR_CAMERA_STATE = "car_camera_state";
}
