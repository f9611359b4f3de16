/*
 * Contract for a view that switches between loading and content states.
 */
package com.didi.theonebts.minecraft.produce.controller;

public interface LoadingView {

    void setLoading(boolean loaded);

    void showLoading();

    void hideLoading();

    void showContent();
}
