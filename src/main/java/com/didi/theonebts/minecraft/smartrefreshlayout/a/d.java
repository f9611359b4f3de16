package com.didi.theonebts.minecraft.smartrefreshlayout.a;

/**
 * 加载尾部（上拉加载）。
 */
public interface d extends f {

    /** 设置是否已没有更多数据，返回是否接受 */
    boolean a(boolean noMoreData);
}
