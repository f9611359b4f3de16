/*
 * Tells startRecord which role's recorder should hear the start result.
 */
package com.didi.carmate.common.safe.recorder;

/**
 * 开始录音的参数：录音所属的角色（0 乘客，1 车主）。
 */
public class RecordParam {

    public final int role;

    public RecordParam(int role) {
        this.role = role;
    }
}
