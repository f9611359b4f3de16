/*
 * Keeps one process-wide flag saying whether a verify card is showing.
 */
package com.didi.carmate.common.safe.verify;

/**
 * 核验卡片的展示状态：卡片展示期间为 true，关闭后复位，避免同一时间弹出两张卡片。
 */
public final class SafeVerifyState {

    public static boolean isShowing;

    private SafeVerifyState() {
    }
}
