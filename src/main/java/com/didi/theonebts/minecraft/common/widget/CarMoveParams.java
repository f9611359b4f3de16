/*
 * Single-method interface, so it can be written as a lambda.
 */
package com.didi.theonebts.minecraft.common.widget;

/**
 * McLoadMoreRecyclerView 滑到底部时的加载更多回调，page 为将要加载的页码。
 */
public interface CarMoveParams {

    void onLoadMore(int page);
}
