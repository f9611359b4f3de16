/*
 * Stand-in for the Face++ liveness SDK's detector (com.megvii.livenessdetection.Detector): its
 * action and failure kinds and its version. No detection runs here.
 */
package com.megvii.livenessdetection;

public class Detector {

    public enum DetectionType {
        NONE, DONE, BLINK, MOUTH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN,
        AIMLESS
    }

    public enum DetectionFailedType {
        NOTVIDEO, ACTIONBLEND, TIMEOUT, MASK, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, FACENOTCONTINUOUS
    }

    public static String getVersion() {
        return "stand-in";
    }
}
