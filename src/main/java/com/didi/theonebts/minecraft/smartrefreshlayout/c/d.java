/*
 * Its one method b receives the h layout whose refresh fired.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.c;

import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;

/**
 * 下拉刷新监听。
 */
public interface d {

    void b(h refreshLayout);
}
