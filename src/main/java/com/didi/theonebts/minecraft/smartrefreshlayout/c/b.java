/*
 * Single callback that receives the h layout it came from.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.c;

import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;

/**
 * 单一监听：只设它时下拉刷新回调它；与 {@link d} 同设时，它只收上拉加载。
 */
public interface b {

    void a(h refreshLayout);
}
