/*
 * Reports whether payment code runs against the test environment.
 */
package com.didi.sdk.payment;

/**
 * 给支付提供环境标志的接口
 * 当前设置了线上，则不是测试环境
 */

public interface EnvFlagProvider {
    boolean isTestEnv();
}
