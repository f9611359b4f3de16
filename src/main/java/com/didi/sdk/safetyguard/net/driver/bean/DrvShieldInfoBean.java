/*
 * Serializable shield entry extending BaseShieldBean with a color, a status text, a display
 * duration, a scene id, content and an animation type.
 */
package com.didi.sdk.safetyguard.net.driver.bean;

import com.didi.sdk.safetyguard.net.BaseShieldBean;

import java.io.Serializable;

public class DrvShieldInfoBean extends BaseShieldBean implements Serializable {
    public String color;
    public String shieldStatus;
    public int showDuration;
    public int sceneId;
    public String content;
    public int animationType; //动画效果
}
