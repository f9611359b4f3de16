/*
 * Lets callbacks read the layout's root ViewGroup and its current RefreshState.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.a;

import android.view.ViewGroup;

import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;

/**
 * 刷新布局，回调里交给监听者。
 */
public interface h {

    ViewGroup getLayout();

    RefreshState getState();
}
