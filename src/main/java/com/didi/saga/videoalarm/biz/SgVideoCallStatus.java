/*
 * Video call states, each pairing an int code with a Chinese label; codes 0 to 4 are the normal
 * flow and negative codes are errors.
 */
package com.didi.saga.videoalarm.biz;

/**
 * 通话状态
 */
public enum SgVideoCallStatus {
    INIT(0, "初始化"),
    WAITING(1, "等待中"),
    CHATTING(2, "通话中"),
    HANGUP(3, "挂断"),
    HANGUP_BY_REMOTE(4, "对方挂断"),

    WAITING_ERROR(-1, "等待出错"),
    HANGUP_BY_ERROR(-2, "网络错误挂断");

    private int status;
    private String info;

    SgVideoCallStatus(int i, String s) {
        status = i;
        info = s;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
