/*
 * Apart from None and ReleaseToTwoLevel, each refresh state has a matching load state.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.constant;

/**
 * 刷新布局的状态：下拉/上拉、释放、刷新中/加载中、结束。
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    ReleaseToTwoLevel,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
