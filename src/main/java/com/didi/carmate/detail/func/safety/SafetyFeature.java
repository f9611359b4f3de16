/*
 * Namespace for SafetyCallback. Both ids default to null, so an implementer overrides only the ids
 * it has.
 */
package com.didi.carmate.detail.func.safety;

/**
 * 行程安全功能: 页面通过 SafetyCallback 提供当前行程的乘客/详情 id.
 */
public final class SafetyFeature {

    private SafetyFeature() {
    }

    public interface SafetyCallback {

        default String getPsgId() {
            return null;
        }

        default String getDetailId() {
            return null;
        }
    }
}
