package com.didi.theonebts.minecraft.smartrefreshlayout.a;

/**
 * 刷新头部（下拉刷新）。
 */
public interface e extends f {
}
