/*
 * Implemented by a page controller to report whether it is on top.
 */
package com.didi.carmate.common.dispatcher;

/**
 * 页面控制器是否处于最上层.
 */
public interface TopChecker {

    boolean isOnTop();
}
